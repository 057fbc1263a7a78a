/*
 * Reads and writes ProxyAuthResponse as a JSON object with keys request_id, data, error_code and
 * msg. The nested data object goes to the Data adapter obtained from Moshi, and the other values
 * go to nullable String and Int adapters. Decoding clears one mask bit per key seen and calls the
 * plain constructor only when all four keys appeared. Otherwise the Kotlin defaults constructor
 * fills in the declared defaults. Encoding writes all four names in a fixed order.
 */
package com.pritelor.proxy.auth.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ProxyAuthResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProxyAuthResponse>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("request_id", "data", "error_code",
      "msg")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "requestId")

  private val nullableDataAdapter: JsonAdapter<Data?> = moshi.adapter(Data::class.java, emptySet(),
      "data")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "errorCode")

  @Volatile
  private var constructorRef: Constructor<ProxyAuthResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ProxyAuthResponse").append(')') }

  override fun fromJson(reader: JsonReader): ProxyAuthResponse {
    var requestId: String? = null
    var data: Data? = null
    var errorCode: Int? = null
    var errorMessage: String? = null
    // Bits 0 to 3 stand for requestId, data, errorCode and errorMessage. A cleared bit means the
    // key appeared, even if its value was null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          requestId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          data = nullableDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errorCode = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          errorMessage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, a body without error_code ends with mask 0xfffffff4. Bit 2 is still set, so
    // errorCode takes its default 0, whereas "error_code": null clears the bit and yields null.
    if (mask0 == 0xfffffff0.toInt()) {
      return ProxyAuthResponse(
          requestId = requestId,
          data = data,
          errorCode = errorCode,
          errorMessage = errorMessage
      )
    }
    val localConstructor: Constructor<ProxyAuthResponse> = this.constructorRef ?:
        ProxyAuthResponse::class.java.getDeclaredConstructor(String::class.java, Data::class.java,
        Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        requestId,
        data,
        errorCode,
        errorMessage,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyAuthResponse?) {
    // A null ProxyAuthResponse can only be written by wrapping this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("request_id")
    nullableStringAdapter.toJson(writer, value_.requestId)
    writer.name("data")
    nullableDataAdapter.toJson(writer, value_.data)
    writer.name("error_code")
    nullableIntAdapter.toJson(writer, value_.errorCode)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.errorMessage)
    writer.endObject()
  }
}
