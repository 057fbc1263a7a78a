/*
 * Reads and writes ProxyRegistrationDropSwapRequest as a JSON object with a single "data" key,
 * delegating the nested value to the Data adapter obtained from Moshi at construction. fromJson
 * skips unknown keys and requires "data" to be present and non-null, while toJson always writes
 * that one key.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ProxyRegistrationDropSwapRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyRegistrationDropSwapRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val dataAdapter: JsonAdapter<ProxyRegistrationDropSwapRequest.Data> =
      moshi.adapter(ProxyRegistrationDropSwapRequest.Data::class.java, emptySet(), "data")

  override fun toString(): String = "GeneratedJsonAdapter(ProxyRegistrationDropSwapRequest)"

  override fun fromJson(reader: JsonReader): ProxyRegistrationDropSwapRequest {
    var data: ProxyRegistrationDropSwapRequest.Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A later duplicate "data" key overwrites the value read earlier.
        0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProxyRegistrationDropSwapRequest(
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyRegistrationDropSwapRequest?) {
    // Null is rejected here rather than written as JSON null; callers that need to write null must
    // wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
