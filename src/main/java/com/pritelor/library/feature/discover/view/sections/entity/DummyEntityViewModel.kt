package com.pritelor.library.feature.discover.view.sections.entity

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.library.feature.schedule.view.model.DefaultEntityViewModel
import com.pritelor.library.feature.schedule.view.model.EntityViewModel

/** Entities of the previews of [EntityItem] */
internal object DummyEntityViewModel {
    fun speaker(title: String, subtitle: String?, pictureUrl: String?): EntityViewModel =
        DefaultEntityViewModel(title, pictureUrl, subtitle, ObjectIdentifier(ObjectType("speaker"), "1"))

    fun exhibitor(title: String, subtitle: String?, pictureUrl: String? = null): EntityViewModel =
        DefaultEntityViewModel(title, pictureUrl, subtitle, ObjectIdentifier(ObjectType("exhibitor"), "1"))
}
