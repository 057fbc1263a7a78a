/*
 * Reads and writes DiscoverApiError JSON objects through Moshi. It uses one String adapter for
 * title, code and detail, and an Int adapter for status. fromJson accepts the four keys in any
 * order, skips any other key, and throws if one of the four is absent or null. toJson writes them
 * back under the same names.
 */
package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DiscoverApiErrorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DiscoverApiError>() {
  /**
   * The branch numbers in fromJson are positions in this list, so its order must stay in step with
   * them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "code", "status", "detail")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  /**
   * A capacity of 38 is the exact length: 21 prefix characters, 16 for the class name and 1 for
   * the parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("DiscoverApiError").append(')') }

  public override fun fromJson(reader: JsonReader): DiscoverApiError {
    var title: String? = null
    var code: String? = null
    var status: Int? = null
    var detail: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key keeps its last value; for example, status 400 followed by status 404 yields
      // 404.
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        2 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        3 -> detail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail",
            "detail", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // All four fields are required, so an object without detail throws missingProperty naming
    // detail, and only after the whole object has been read.
    reader.endObject()
    return DiscoverApiError(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        code = code ?: throw Util.missingProperty("code", "code", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        detail = detail ?: throw Util.missingProperty("detail", "detail", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DiscoverApiError?) {
    // Null input throws; wrapping the adapter with nullSafe() lets callers write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("detail")
    stringAdapter.toJson(writer, value_.detail)
    writer.endObject()
  }
}
