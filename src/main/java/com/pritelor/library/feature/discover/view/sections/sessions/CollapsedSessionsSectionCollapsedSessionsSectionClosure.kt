/*
 * Supplies the transition for an AnimatedContent driven by ContainerViewState. The file-level
 * opt-in is needed because AnimatedContentScope is experimental animation API.
 */
@file:OptIn(androidx.compose.animation.ExperimentalAnimationApi::class)

package com.pritelor.library.feature.discover.view.sections.sessions

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ContentTransform
import com.pritelor.library.feature.discover.view.common.defaultAnimation
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState

internal object CollapsedSessionsSectionCollapsedSessionsSectionClosure :

    Function1<AnimatedContentScope<ContainerViewState>, ContentTransform> {
    override fun invoke(
        scope: AnimatedContentScope<ContainerViewState>
    ): ContentTransform {
        // The scope is unused, so the transition never depends on the initial or target state.
        return defaultAnimation()
    }
}
