/*
 * Reads and writes ProxyWebSurveyResponse as a JSON object with keys "data" and "msg". Each value
 * is handed to an adapter obtained from the Moshi instance. fromJson accepts the two keys in any
 * order and skips unknown keys. It fails if either value is null or absent, and toJson always
 * writes data then msg.
 */
package com.pritelor.proxy.websurvey

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyWebSurveyResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyWebSurveyResponse>() {
  /**
   * selectName returns indexes in this order, so in fromJson 0 means "data" and 1 means "msg".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "msg")

  private val dataAdapter: JsonAdapter<Data> = moshi.adapter(Data::class.java, emptySet(), "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

  /**
   * Capacity 44 equals the label length: 21 for the prefix, 22 for the type name and 1 for the
   * bracket.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ProxyWebSurveyResponse").append(')') }

  override fun fromJson(reader: JsonReader): ProxyWebSurveyResponse {
    var data_: Data? = null
    var msg: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
        1 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only after the whole object is read, so keys may come in any order; a
    // repeated key keeps its last value.
    return ProxyWebSurveyResponse(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader),
        msg = msg ?: throw Util.missingProperty("msg", "msg", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyWebSurveyResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.endObject()
  }
}
