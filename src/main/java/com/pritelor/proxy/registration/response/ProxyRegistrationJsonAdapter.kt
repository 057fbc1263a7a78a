/*
 * Converts a ProxyRegistration to and from a JSON object with five snake_case keys. Four of them,
 * object_id, status, type and timestamp, are required non-null strings that share one adapter;
 * subtype is optional. fromJson collects the values into local nullable variables while it walks
 * the object. Then it checks that each required one was seen before it builds the result. toJson
 * writes all five keys in a fixed order. For example,
 * {"object_id":"a","status":"s","type":"t","timestamp":"x"} gives subtype = null, and dropping
 * "timestamp" from it throws missingProperty for timestamp.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyRegistrationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyRegistration>() {
  /**
   * The positions here are the branch numbers in fromJson: 0 object_id, 1 status, 2 type, 3
   * timestamp, 4 subtype.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("object_id", "status", "type",
      "timestamp", "subtype")

  /**
   * This one non-null adapter serves all four required fields, so a JSON null for any of them
   * reaches the unexpectedNull checks below.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "objectId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subtype")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ProxyRegistration").append(')') }

  override fun fromJson(reader: JsonReader): ProxyRegistration {
    var objectId: String? = null
    var status: String? = null
    var type: String? = null
    var timestamp: String? = null
    var subtype: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Exceptions report both the Kotlin name (objectId) and the JSON name (object_id),
            // which helps to trace a bad payload.
            objectId = stringAdapter.fromJson(reader)
            if (objectId == null) {
                throw Util.unexpectedNull("objectId", "object_id", reader)
            }
        }
        1 -> {
            status = stringAdapter.fromJson(reader)
            if (status == null) {
                throw Util.unexpectedNull("status", "status", reader)
            }
        }
        2 -> {
            type = stringAdapter.fromJson(reader)
            if (type == null) {
                throw Util.unexpectedNull("type", "type", reader)
            }
        }
        3 -> {
            // timestamp is kept as the raw string and is not parsed or validated as a date.
            timestamp = stringAdapter.fromJson(reader)
            if (timestamp == null) {
                throw Util.unexpectedNull("timestamp", "timestamp", reader)
            }
        }
        // subtype alone accepts null or absence, and either case leaves it null.
        4 -> subtype = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed whole, so new server fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in declaration order, so when several required keys are missing, only the
    // first one, objectId, is reported.
    return ProxyRegistration(
        objectId = objectId ?: throw Util.missingProperty("objectId", "object_id", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        subtype = subtype
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyRegistration?) {
    if (value_ == null) {
      // A null registration is rejected rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("object_id")
    stringAdapter.toJson(writer, value_.objectId)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("timestamp")
    stringAdapter.toJson(writer, value_.timestamp)
    writer.name("subtype")
    // A null subtype goes to the nullable adapter; whether the key then appears depends on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.subtype)
    writer.endObject()
  }
}
