/*
 * Converts ProxyRegistrationDropSwapRequest.Item to and from a JSON object with the keys
 * object_id, type and subtype, using one Moshi string adapter per field. Reading fills local
 * variables key by key and skips unknown keys. The Item is built only after the closing brace, and
 * reading fails if object_id is absent or null. Writing emits the three names in a fixed order.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("rawtypes")
class ProxyRegistrationDropSwapRequest_ItemJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyRegistrationDropSwapRequest.Item>() {
  /**
   * The positions here are the indexes that selectName returns and that the when branches in
   * fromJson match, so reordering these names requires renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("object_id",
      "type",
      "subtype")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "objectId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  /**
   * Capacity 59 is the exact length: 21 for the prefix, 37 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationDropSwapRequest.Item")
      append(')') }

  override fun fromJson(reader: JsonReader): ProxyRegistrationDropSwapRequest.Item {
    var objectId: String? = null
    var type: String? = null
    var subtype: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> objectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("objectId",
            "object_id", reader)
        1 -> type = nullableStringAdapter.fromJson(reader)
        2 -> subtype = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProxyRegistrationDropSwapRequest.Item(
        objectId = objectId ?: throw Util.missingProperty("objectId", "object_id", reader),
        type = type,
        subtype = subtype
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyRegistrationDropSwapRequest.Item?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("object_id")
    stringAdapter.toJson(writer, value_.objectId)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("subtype")
    nullableStringAdapter.toJson(writer, value_.subtype)
    writer.endObject()
  }
}
