/*
 * Gives the content transform for animated content keyed by a nullable container view state, using
 * the shared default animation for every transition.
 */
package com.pritelor.library.feature.discover.view.discovermore

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExperimentalAnimationApi
import com.pritelor.library.feature.discover.view.common.defaultAnimation
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState

/**
 * Content transform
 */
@OptIn(ExperimentalAnimationApi::class)
internal object DiscoverMoreScreenDiscoverMoreScreenClosure5x1 : ((AnimatedContentScope<ContainerViewState?>) -> ContentTransform) {
    /**
     * The scope is not read, so the initial and target states never change the transition.
     */
    override fun invoke(p1: AnimatedContentScope<ContainerViewState?>): ContentTransform =
        defaultAnimation()
}
