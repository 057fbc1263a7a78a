/*
 * Reads and writes Data as a JSON object with keys sso_token and sso_id, passing each value
 * through a nullable String adapter. fromJson records in a bitmask which keys appeared. It then
 * builds Data with its plain constructor when both keys are present. When a key is missing, it
 * uses the Kotlin defaults constructor so the declared defaults fill the gaps.
 */
package com.pritelor.proxy.auth.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sso_token", "sso_id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "ssoToken")

  @Volatile
  private var constructorRef: Constructor<Data>? = null

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Data").append(')') }

  override fun fromJson(reader: JsonReader): Data {
    var ssoToken: String? = null
    var ssoId: String? = null
    // Bit 0 stands for ssoToken and bit 1 for ssoId. A set bit means the key was never seen, and
    // an explicit JSON null still clears the bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ssoToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          ssoId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Seeing both keys leaves 0xfffffffc. With only sso_token present, the mask stays 0xfffffffe,
    // and the set bit 1 tells the defaults constructor to use ssoId's default.
    if (mask0 == 0xfffffffc.toInt()) {
      return Data(
          ssoToken = ssoToken,
          ssoId = ssoId
      )
    }
    // The reflective lookup runs only while constructorRef is empty, and the result is cached for
    // later partial objects.
    val localConstructor: Constructor<Data> = this.constructorRef ?:
        Data::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        ssoToken,
        ssoId,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sso_token")
    nullableStringAdapter.toJson(writer, value_.ssoToken)
    writer.name("sso_id")
    nullableStringAdapter.toJson(writer, value_.ssoId)
    writer.endObject()
  }
}
