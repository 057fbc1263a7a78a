/*
 * Moshi adapter that reads and writes ProxyAuthRequestBody as a JSON object with string fields
 * "username" and "password". fromJson matches each key against a fixed options table and reads
 * values with a shared String adapter. It skips unknown keys and throws Moshi's JsonDataException
 * when a value is JSON null or a field is absent. toJson always writes both fields in the same
 * order and rejects a null body.
 */
package com.pritelor.proxy.auth.data.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ProxyAuthRequestBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProxyAuthRequestBody>() {
  /**
   * The order here fixes the indices that fromJson checks: "username" is 0 and "password" is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("username", "password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ProxyAuthRequestBody").append(')')
    }

  public override fun fromJson(reader: JsonReader): ProxyAuthRequestBody {
    var username: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index, or -1 for any other key; a repeated key simply
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected at once instead of being treated as a missing field.
        0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "username", reader)
        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields are required, so an object such as {"username":"a"} throws a missing-property
    // error for password.
    return ProxyAuthRequestBody(
        username = username ?: throw Util.missingProperty("username", "username", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: ProxyAuthRequestBody?) {
    // A null top-level value is never written here; callers must use nullSafe() to allow one.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
