package com.pritelor.auth.domain.model

/**
 * A support link of the login screen
 * @property label the button text, null for the default text
 * @property url the web page opened by the link
 */
data class LoginV2SupportLink(val label: String?, val url: String)
