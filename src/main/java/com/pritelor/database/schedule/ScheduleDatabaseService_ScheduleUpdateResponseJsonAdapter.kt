/*
 * Converts between JSON objects and ScheduleUpdateResponse for Moshi. fromJson matches keys
 * against a fixed options table and records in a bit mask which defaulted fields were present.
 * When all of them were present it calls the primary constructor; otherwise it calls Kotlin's
 * defaults constructor reflectively, and that constructor is cached in a volatile field. toJson
 * writes the seven properties under their JSON names.
 */
package com.pritelor.database.schedule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class ScheduleDatabaseService_ScheduleUpdateResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScheduleDatabaseService.ScheduleUpdateResponse>() {
  /**
   * selectName returns the position in this list, so this order must match the when branches in
   * fromJson. error_code maps to errorCode.
   */
  private val options: Options = Options.of("msg", "version", "status", "type", "content", "size",
      "error_code")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "msg")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "size")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "errorCode")

  /**
   * Looked up once and then reused. Concurrent first calls may each look it up and store the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ScheduleDatabaseService.ScheduleUpdateResponse>? = null

  override fun toString(): String = buildString(68) {
      append("GeneratedJsonAdapter(")
      append("ScheduleDatabaseService.ScheduleUpdateResponse")
      append(')')
    }

  override fun fromJson(reader: JsonReader): ScheduleDatabaseService.ScheduleUpdateResponse {
    var localConstructorRef = constructorRef
    // Bit n stays set while the field at options index n is missing. msg has no default and takes
    // no bit.
    var mask0 = -1
    var msg: String? = null
    var version: String? = null
    var status: String? = null
    var type: String? = null
    var content: String? = null
    // Starts at 0L rather than null, so the defaults constructor, whose size parameter is a
    // primitive long, can still receive it when size is absent.
    var size: Long? = 0L
    var errorCode: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> msg = nullableStringAdapter.fromJson(reader)
        1 -> {
          // An explicit JSON null throws here, whereas an absent key falls back to the default.
          version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
              "version", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          content = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          errorCode = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -127 is -1 with bits 1 to 6 cleared, meaning every defaulted field was present, so no
    // reflection is needed.
    if (mask0 == -127) {
      return ScheduleDatabaseService.ScheduleUpdateResponse(
        msg = msg,
        version = version!!,
        status = status,
        type = type!!,
        content = content,
        size = size!!,
        errorCode = errorCode
      )
    }
    // Example: a body with only type and content leaves bits 1, 2, 5 and 6 set. The constructor
    // then fills version "0.0", status null, size 0 and errorCode null, and the values passed for
    // set bits are ignored.
    var localConstructorRref = localConstructorRef
    if (localConstructorRref == null) {
     localConstructorRref =
       ScheduleDatabaseService.ScheduleUpdateResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Long::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    }
    return localConstructorRref.newInstance(
      msg, // 0
      version, // 1
      status, // 2
      type, // 3
      content, // 4
      size, // 5
      errorCode, // 6
      mask0, // 7
      null // 8
    )
  }

  /**
   * Writes every key in a fixed order. Whether null values appear depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ScheduleDatabaseService.ScheduleUpdateResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("size")
    longAdapter.toJson(writer, value_.size)
    writer.name("error_code")
    nullableIntAdapter.toJson(writer, value_.errorCode)
    writer.endObject()
  }
}
