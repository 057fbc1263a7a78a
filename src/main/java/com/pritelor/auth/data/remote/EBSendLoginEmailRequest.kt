package com.pritelor.auth.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Request object for email login
 */
data class EBSendLoginEmailRequest(
        @SerializedName("event_code") val event: String,
        @SerializedName("email") val email: String)
