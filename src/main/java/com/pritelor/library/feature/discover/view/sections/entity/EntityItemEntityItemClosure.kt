/*
 * An (EntityViewModel) -> Unit that ignores its argument and does nothing.
 */
package com.pritelor.library.feature.discover.view.sections.entity

import com.pritelor.library.feature.schedule.view.model.EntityViewModel

internal object EntityItemEntityItemClosure : (EntityViewModel) -> Unit {
    override fun invoke(it: EntityViewModel) = Unit
}
