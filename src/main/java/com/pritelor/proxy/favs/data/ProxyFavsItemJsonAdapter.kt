/*
 * Converts ProxyFavsItem to and from JSON with Moshi, mapping the keys object_id and error_code to
 * the objectId and errorCode properties. fromJson reads keys in any order into local nullable
 * variables and builds the item only after the whole object is read. The five string fields must
 * be present and non-null. error_code may be null or missing. toJson writes all six keys in a
 * fixed order.
 */
package com.pritelor.proxy.favs.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyFavsItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProxyFavsItem>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering
     * this list means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("object_id", "timestamp", "type", "subtype", "value",
        "error_code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "objectId")

    /**
     * The boxed Integer type lets this adapter read and write a null error_code instead of needing
     * a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "errorCode")

    override fun toString(): String = StringBuilder(35).append("GeneratedJsonAdapter(")
        .append("ProxyFavsItem").append(')').toString()

    override fun fromJson(reader: JsonReader): ProxyFavsItem {
        var objectId: String? = null
        var timestamp: String? = null
        var type: String? = null
        var subtype: String? = null
        var value_: String? = null
        var errorCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options give -1, so a body like {"object_id":"x","extra":1} skips
            // "extra" and keeps reading.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required string fails at once, before the object is
                // finished.
                0 -> objectId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("objectId", "object_id", reader)
                1 -> timestamp = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("timestamp", "timestamp", reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                3 -> subtype = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("subtype", "subtype", reader)
                4 -> value_ = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("value__", "value", reader)
                // A null or absent error_code both leave errorCode as null.
                5 -> errorCode = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required key never seen fails here; for example, an object lacking "subtype" throws
        // even if every other key is valid.
        return ProxyFavsItem(
            objectId = objectId ?: throw Util.missingProperty("objectId", "object_id", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            subtype = subtype ?: throw Util.missingProperty("subtype", "subtype", reader),
            value = value_ ?: throw Util.missingProperty("value__", "value", reader),
            errorCode = errorCode
        )
    }

    override fun toJson(writer: JsonWriter, value: ProxyFavsItem?) {
        // A null item is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("object_id")
        stringAdapter.toJson(writer, value.objectId)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value.timestamp)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("subtype")
        stringAdapter.toJson(writer, value.subtype)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.name("error_code")
        nullableIntAdapter.toJson(writer, value.errorCode)
        writer.endObject()
    }
}
