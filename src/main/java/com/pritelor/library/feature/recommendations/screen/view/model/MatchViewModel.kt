package com.pritelor.library.feature.recommendations.screen.view.model

import com.selbero.azimov.enums.DataObjectType
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.Venue

/** A recommended object as a row of the matches list */
abstract class MatchViewModel(val dataObject: DataObject) {

    enum class MatchType { CELL, TILE, TAG }

    abstract val matchType: MatchType

    val dataObjectType: DataObjectType = DataObjectType.getFromShortType(dataObject.typeShort)

    val picturePlaceholderType = dataObject.placeholderType

    val pictureUrl: String? = dataObject.picture_url()

    val title: String? = dataObject.name()

    val subtitle: String? = dataObject.subtitle()

    /** A session's date and time */
    val formattedEventTime: String? = (dataObject as? Event)?.dateTimeFormatted

    /** A session's venue */
    val eventVenueName: String? = (dataObject as? Event)?.let { Venue(it.venueSerial()).name() }
}
