/*
 * Holds one cached composable lambda that wraps SessionDateLambda under a fixed key, so callers
 * reuse a single instance.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsSessionDate {
    @Suppress("UNCHECKED_CAST")
    internal val lambda1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1104135314,
            false,
            SessionDateLambda
        ) as Function2<Composer, Int, Unit>
}
