/*
 * Carries an image URL with its integer height and width.
 */
package com.pritelor.library.feature.discover.view.model.welcome

data class WelcomeImage(
    val url: String,
    val height: Int,
    val width: Int
)
