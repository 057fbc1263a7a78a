package com.pritelor.mvi.intent

/**
 * An intent (user action or event) handed to an MVI view model
 */
interface MviIntent
