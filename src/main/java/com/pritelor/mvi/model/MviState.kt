package com.pritelor.mvi.model

/**
 * The state of an MVI view, rendered as a whole
 */
interface MviState
