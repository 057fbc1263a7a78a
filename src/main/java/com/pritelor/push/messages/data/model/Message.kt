package com.pritelor.push.messages.data.model

/**
 * A push inbox message
 */
interface Message
