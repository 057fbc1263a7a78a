/*
 * Converts between JSON objects holding a single "meetings" array and ProxyMeetingResponse.Data,
 * handing each array element to the list adapter that moshi resolves for Meeting. fromJson matches
 * each name against options, keeps the last "meetings" value it sees and skips every other key. It
 * builds Data only after endObject, so a missing array is reported with the reader's path. toJson
 * writes the same single key back.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProxyMeetingResponse_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyMeetingResponse.Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("meetings")

  /**
   * Resolved from moshi once, at construction, and reused for both reading and writing; the
   * trailing "meetings" argument only labels the property in Moshi's lookup errors.
   */
  private val listOfMeetingAdapter: JsonAdapter<List<ProxyMeetingResponse.Data.Meeting>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProxyMeetingResponse.Data.Meeting::class.java), emptySet(), "meetings")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data").append(')') }

  override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data {
    var meetings: List<ProxyMeetingResponse.Data.Meeting>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here at once, while an absent key fails only after the
          // object ends, through missingProperty.
          meetings = listOfMeetingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meetings",
              "meetings", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProxyMeetingResponse.Data(
        meetings = meetings ?: throw Util.missingProperty("meetings", "meetings", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyMeetingResponse.Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meetings")
    listOfMeetingAdapter.toJson(writer, value_.meetings)
    writer.endObject()
  }
}
