/*
 * Converts a meeting location between JSON and ProxyMeetingResponse.Data.Meeting.Location for
 * Moshi. fromJson reads keys in any order into locals and builds the object only after the closing
 * brace. It requires name and lets id be absent or null. toJson writes both keys in a fixed order.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyMeetingResponse_Data_Meeting_LocationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyMeetingResponse.Data.Meeting.Location>() {
  /**
   * selectName returns 0 for id, 1 for name, or -1 for any other key, and the when branches in
   * fromJson rely on these indexes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * The capacity equals the output length: 21 characters of prefix, 42 of type name and 1 closing
   * parenthesis make 64.
   */
  public override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting.Location").append(')') }

  public override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data.Meeting.Location {
    var id: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProxyMeetingResponse.Data.Meeting.Location(
        id = id,
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProxyMeetingResponse.Data.Meeting.Location?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
