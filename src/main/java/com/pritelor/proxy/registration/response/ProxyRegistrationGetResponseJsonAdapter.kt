/*
 * Converts ProxyRegistrationGetResponse to and from a JSON object with the keys "msg",
 * "error_code" and "data". fromJson reads the object in one pass: it matches each key to an index
 * in options, hands the value to the sub-adapter for that field, and skips any key it does not
 * know. It builds the result only after endObject. toJson writes the three keys in a fixed order
 * through the same sub-adapters. "msg" must be present and non-null; "error_code" and "data" may
 * be absent or null.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ProxyRegistrationGetResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyRegistrationGetResponse>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is msg, 1 is error_code and 2
   * is data.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "error_code", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "errorCode")

  private val nullableDataAdapter: JsonAdapter<ProxyRegistrationGetResponse.Data?> =
      moshi.adapter(ProxyRegistrationGetResponse.Data::class.java, emptySet(), "data")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationGetResponse").append(')') }

  override fun fromJson(reader: JsonReader): ProxyRegistrationGetResponse {
    var msg: String? = null
    var errorCode: Int? = null
    var data: ProxyRegistrationGetResponse.Data? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            msg = stringAdapter.fromJson(reader)
            // An explicit "msg": null fails here at once, before the rest of the object is read.
            if (msg == null) {
                throw Util.unexpectedNull("msg", "msg", reader)
            }
        }
        // An explicit null and a missing key both leave errorCode null, so the result cannot tell
        // them apart.
        1 -> errorCode = nullableIntAdapter.fromJson(reader)
        2 -> data = nullableDataAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName drops the unmatched key and skipValue drops its whole
          // value, including any nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "msg" never appeared, the build fails here, after the whole object has been consumed.
    return ProxyRegistrationGetResponse(
        msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
        errorCode = errorCode,
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyRegistrationGetResponse?) {
    if (value_ == null) {
      // The adapter itself rejects a null response and does not write a JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.name("error_code")
    // A null errorCode goes to the nullable adapter; whether the key is then written depends on
    // the writer's serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.errorCode)
    writer.name("data")
    nullableDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
