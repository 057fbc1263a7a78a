/*
 * Screen view for an object's details screen, whose name and traits come from the DataObject that
 * the Nav resolves lazily on first use. The traits may hold null values when no object is found.
 */
package com.selbero.azimov.fragments.analytics

import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.canonicalType
import com.selbero.azimov.pojo.Nav

class DetailsScreenView(val nav: Nav): ScreenView {
    private val dataObject: DataObject? by lazy {
        nav.obj()
    }

    override fun getName() = getEventName()

    override fun getTitle() = nav.title

    override fun getPath() = nav.urlString(false)

    override fun getTraits() = buildMap<String, Any?> {
        put("objectId", dataObject?.serial)
        put("externalId", dataObject?.original_serial())
        put("objectSubType", dataObject?.detailsDisplayType)
        put("objectName", dataObject?.name())
    }

    private fun getEventName(): String {
        // With no object the name is empty, and no " details" suffix is added.
        val dataObject = dataObject ?: return ""
        val eventName = StringBuilder()

        val type = dataObject.detailsDisplayType
        // For types starting with et_, the text after the first underscore becomes the name with
        // underscores turned to spaces, so "et_poster_session" gives "poster session details";
        // other types use canonicalType().
        if (type.startsWith("et_")) {
            var subTypeName: String = type.substring(type.indexOf("_") + 1)
            subTypeName = subTypeName.replace("_", " ")
            eventName.append(subTypeName)
        } else {
            eventName.append(dataObject.canonicalType())
        }

        eventName.append(" details")

        return eventName.toString()
    }
}
