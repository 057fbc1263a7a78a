/*
 * Converts ProxyRegistrationRequest to and from a JSON object whose only known key is data,
 * passing the nested object to the adapter Moshi supplies for ProxyRegistrationRequest.Data.
 * Reading skips unknown keys and throws if data is missing or null. Writing rejects a null request
 * instead of emitting JSON null.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("rawtypes")
class ProxyRegistrationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyRegistrationRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val dataAdapter: JsonAdapter<ProxyRegistrationRequest.Data> =
      moshi.adapter(ProxyRegistrationRequest.Data::class.java, emptySet(), "data")

  /**
   * Capacity 46 equals 21 prefix characters, 24 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationRequest")
      append(')') }

  override fun fromJson(reader: JsonReader): ProxyRegistrationRequest {
    var data_: ProxyRegistrationRequest.Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated data key overwrites the earlier value, so the last occurrence wins.
        0 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProxyRegistrationRequest(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyRegistrationRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
