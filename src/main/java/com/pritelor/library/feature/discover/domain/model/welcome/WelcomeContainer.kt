/*
 * Describes a Container with a subtitle, a background colour kept as text, and nested action and
 * image values that, as data classes, compare and copy by value.
 */
package com.pritelor.library.feature.discover.domain.model.welcome

import com.pritelor.library.feature.discover.domain.model.Container
import com.pritelor.library.feature.discover.view.model.container.ContainerType

data class WelcomeContainer(
    override val id: String,
    override val sortOrder: Int,
    override val title: String,
    override val type: ContainerType,
    val subtitle: String,
    val bgColor: String,
    val action: WelcomeAction,
    val image: WelcomeImage
) : Container {

    data class WelcomeAction(
        val text: String,
        val link: String
    )

    /**
     * Size fields are plain Ints, and no unit or range is enforced here.
     */
    data class WelcomeImage(
        val url: String,
        val height: Int,
        val width: Int
    )
}
