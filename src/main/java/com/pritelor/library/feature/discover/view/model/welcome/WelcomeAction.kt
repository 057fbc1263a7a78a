/*
 * Pairs a deep-link string with the label text for a welcome action.
 */
package com.pritelor.library.feature.discover.view.model.welcome

data class WelcomeAction(
    val deepLink: String,
    val text: String
)
