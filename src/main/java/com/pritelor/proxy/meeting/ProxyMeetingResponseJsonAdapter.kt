/*
 * Converts `ProxyMeetingResponse` to and from JSON by hand, delegating each property to an adapter
 * obtained from the supplied `Moshi`. `fromJson` walks the object's keys and matches each against
 * `options`. A matched key's value is decoded into a local, and unknown keys are skipped. The
 * three locals then build the response. `toJson` writes the same three keys in a fixed order.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProxyMeetingResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<ProxyMeetingResponse>() {
  /**
   * The order here fixes the indices that `selectName` returns: 0 for "msg", 1 for "data" and 2
   * for "error_code".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "data", "error_code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")
  private val nullableDataAdapter: JsonAdapter<ProxyMeetingResponse.Data?> =
      moshi.adapter(ProxyMeetingResponse.Data::class.java, emptySet(), "data")
  /**
   * `javaObjectType` gives the boxed `Integer`, so a JSON null can decode to a Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "errorCode")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ProxyMeetingResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): ProxyMeetingResponse {
    // Each local stays null if its key never appears, and a repeated key overwrites the earlier
    // value, so the last one wins.
    var msg: String? = null
    var data: ProxyMeetingResponse.Data? = null
    var errorCode: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // `selectName` returns -1 for a name not in `options`, and that case must consume both the
      // name and its value to keep the reader aligned.
      when (reader.selectName(options)) {
        0 -> msg = nullableStringAdapter.fromJson(reader)
        1 -> data = nullableDataAdapter.fromJson(reader)
        2 -> errorCode = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProxyMeetingResponse(
      msg = msg,
      data = data,
      errorCode = errorCode
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyMeetingResponse?) {
    // This adapter cannot write a null response itself, and callers wrap it with `nullSafe()` for
    // that.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("data")
    nullableDataAdapter.toJson(writer, value_.data)
    writer.name("error_code")
    nullableIntAdapter.toJson(writer, value_.errorCode)
    writer.endObject()
  }
}
