package com.pritelor.library.feature.discover.data.model.attendeejourney

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AttendeeJourneyActivitiesApiResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AttendeeJourneyActivitiesApiResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("activities")

  private val nullableListOfAttendeeJourneyActivityApiResponseAdapter:
      JsonAdapter<List<AttendeeJourneyActivityApiResponse>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AttendeeJourneyActivityApiResponse::class.java), emptySet(), "activitiesList")

  override fun toString(): String = "GeneratedJsonAdapter(AttendeeJourneyActivitiesApiResponse)"

  override fun fromJson(reader: JsonReader): AttendeeJourneyActivitiesApiResponse {
    var activitiesList: List<AttendeeJourneyActivityApiResponse>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> activitiesList = nullableListOfAttendeeJourneyActivityApiResponseAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttendeeJourneyActivitiesApiResponse(activitiesList = activitiesList)
  }

  override fun toJson(writer: JsonWriter, value_: AttendeeJourneyActivitiesApiResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("activities")
    nullableListOfAttendeeJourneyActivityApiResponseAdapter.toJson(writer, value_.activitiesList)
    writer.endObject()
  }
}
