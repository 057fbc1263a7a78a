/*
 * Reads and writes a meeting data extension: a required key plus four optional strings, with
 * picture_url mapped to pictureUrl. fromJson records in mask0 which optional keys appeared. After
 * endObject it uses the plain constructor only when all four appeared. Otherwise it calls a
 * default-argument constructor, found by reflection and cached, so absent keys take the declared
 * defaults rather than null. toJson always writes all five keys.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProxyMeetingResponse_Data_Meeting_DataExtensionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyMeetingResponse.Data.Meeting.DataExtension>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "value", "title",
      "subtitle", "picture_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "value")

  @Volatile
  private var constructorRef: Constructor<ProxyMeetingResponse.Data.Meeting.DataExtension>? = null

  override fun toString(): String = buildString(69) {
      append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting.DataExtension").append(')') }

  override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data.Meeting.DataExtension {
    var key: String? = null
    var value: String? = null
    var title: String? = null
    var subtitle: String? = null
    var pictureUrl: String? = null
    // Bits 1 to 4 (0x2, 0x4, 0x8, 0x10) stand for value, title, subtitle and pictureUrl; key has
    // no bit and must be present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        }
        1 -> {
          value = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even for an explicit null, so a JSON null replaces the default
          // instead of falling back to it.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          subtitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          pictureUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 is -1 with bits 1 to 4 cleared, that is, all four optional keys were seen.
    // Example: input with only key, value and title gives 0xfffffff9, leaving bits 3 and 4 set, so
    // the else branch gives subtitle and pictureUrl their defaults.
    if (mask0 == 0xffffffe1.toInt()) {
      return ProxyMeetingResponse.Data.Meeting.DataExtension(
          key = key ?: throw Util.missingProperty("key", "key", reader),
          value = value,
          title = title,
          subtitle = subtitle,
          pictureUrl = pictureUrl
      )
    } else {
      // The parameter list is the five String properties, the Int mask and the marker type; it is
      // looked up once per adapter and kept in the @Volatile field.
      val constructorRef:
          Constructor<ProxyMeetingResponse.Data.Meeting.DataExtension> = this.constructorRef ?:
          ProxyMeetingResponse.Data.Meeting.DataExtension::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // The trailing null fills the marker slot. key is checked before the call, so a missing key
      // throws missingProperty instead of reaching the constructor.
      return constructorRef.newInstance(
          key ?: throw Util.missingProperty("key", "key", reader),
          value,
          title,
          subtitle,
          pictureUrl,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter,
      value_: ProxyMeetingResponse.Data.Meeting.DataExtension?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("picture_url")
    nullableStringAdapter.toJson(writer, value_.pictureUrl)
    writer.endObject()
  }
}
