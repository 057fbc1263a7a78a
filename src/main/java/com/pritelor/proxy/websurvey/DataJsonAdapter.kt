/*
 * Converts between Data and a JSON object whose only recognised key is "surveys", passing the
 * array to a List<Survey> adapter obtained from Moshi. fromJson matches names against a prebuilt
 * options table and skips unknown keys. It throws if the surveys value is null or the key is
 * absent. toJson writes that one field and rejects a null Data.
 */
package com.pritelor.proxy.websurvey

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * ```kotlin
 * @JsonClass(
 *         generateAdapter = true
 * )
 * public data class Data(
 *         public val surveys: List<Survey>
 * )
 * ```
 */
@Suppress(
        "ArrayInDataClass",
        "EnumEntryName",
        "RemoveRedundantQualifierName",
        "UnusedImport"
)
public class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("surveys")

  private val listOfSurveyAdapter: JsonAdapter<List<Survey>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Survey::class.java), emptySet(),
      "surveys")

  public override fun toString(): String {
    return buildString(26) {
      append("GeneratedJsonAdapter(")
          .append("Data")
          .append(')')
    }
  }

  public override fun fromJson(reader: JsonReader): Data {
    var surveys: List<Survey>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "surveys" (its index in options) and -1 for any other name; a
      // repeated "surveys" key replaces the list read earlier.
      when (reader.selectName(options)) {
        0 -> surveys = listOfSurveyAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("surveys", "surveys", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, surveys is still null here, so missingProperty throws instead of
    // a Data being built.
    return Data(
        surveys = surveys ?: throw Util.missingProperty("surveys", "surveys", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Data?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("surveys")
    listOfSurveyAdapter.toJson(writer, value_.surveys)
    writer.endObject()
  }
}
