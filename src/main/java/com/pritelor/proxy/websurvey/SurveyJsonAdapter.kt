/*
 * Converts Survey to and from a JSON object with keys name, status, subtitle and url. The three
 * required strings share one String adapter, while subtitle uses a nullable one, so a null or
 * missing subtitle stays null. Unknown keys are skipped. toJson writes the four keys in a fixed
 * order.
 */
package com.pritelor.proxy.websurvey

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SurveyJsonAdapter(moshi: Moshi) : JsonAdapter<Survey>() {
  /**
   * Positions 0 to 3 here match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "status", "subtitle",
      "url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "subtitle")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Survey").append(')') }

  override fun fromJson(reader: JsonReader): Survey {
    var name: String? = null
    var status: String? = null
    var subtitle: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For example, {"name": null} throws unexpectedNull here, while {"subtitle": null} on the
        // branch below just leaves subtitle null.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        2 -> subtitle = nullableStringAdapter.fromJson(reader)
        3 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing name, status or url throws missingProperty, but a missing subtitle is allowed and
    // stays null.
    return Survey(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        subtitle = subtitle,
        url = url ?: throw Util.missingProperty("url", "url", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Survey?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("subtitle")
    // For a null subtitle, whether the "subtitle" key appears in the output depends on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
