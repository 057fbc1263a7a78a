/*
 * Two image shape options; every closure in this package passes SQUARE.
 */
package com.pritelor.library.feature.discover.view.sections.entity

enum class ImageLayout {
    SQUARE,
    ROUND
}
