package com.pritelor.auth.data.model

/**
 * Result of a login email request
 */
data class SendEmailResult(val success: Boolean, val requestThrottled: Boolean = false)
