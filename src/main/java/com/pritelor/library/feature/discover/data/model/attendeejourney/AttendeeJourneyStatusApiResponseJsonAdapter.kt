package com.pritelor.library.feature.discover.data.model.attendeejourney

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AttendeeJourneyStatusApiResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AttendeeJourneyStatusApiResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val nullableAttendeeJourneyStatusDataApiAdapter: JsonAdapter<AttendeeJourneyStatusDataApi?> =
      moshi.adapter(AttendeeJourneyStatusDataApi::class.java, emptySet(), "data")

  override fun toString(): String = "GeneratedJsonAdapter(AttendeeJourneyStatusApiResponse)"

  override fun fromJson(reader: JsonReader): AttendeeJourneyStatusApiResponse {
    var data: AttendeeJourneyStatusDataApi? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = nullableAttendeeJourneyStatusDataApiAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttendeeJourneyStatusApiResponse(data = data)
  }

  override fun toJson(writer: JsonWriter, value_: AttendeeJourneyStatusApiResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableAttendeeJourneyStatusDataApiAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
