/*
 * Converts ProxyFavsResponse to and from JSON with Moshi. fromJson matches names against options,
 * reads msg and data through required adapters and error_code through a nullable one. It then
 * builds the response directly, since no property has a default. toJson writes msg, data and
 * error_code in that order.
 */
package com.pritelor.proxy.favs.data.response

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ProxyFavsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyFavsResponse>() {
    /**
     * The when branches in fromJson rely on the index order here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg",
        "data", "error_code")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "msg")
    private val listOfProxyFavsItemAdapter: JsonAdapter<List<ProxyFavsItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProxyFavsItem::class.java),
        emptySet(), "favsList")
    /**
     * The boxed Integer type lets this adapter read and write a JSON null for errorCode.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "errorCode")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("ProxyFavsResponse").append(')') }

    public override fun fromJson(reader: JsonReader): ProxyFavsResponse {
        var msg: String? = null
        var favsList: List<ProxyFavsItem>? = null
        var errorCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped along with their values, so extra fields in a
                    // response do not fail parsing.
                    reader.skipValue()
                }
                0 -> {
                    msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg",
                            reader)

                }
                1 -> {
                    favsList = listOfProxyFavsItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("favsList",
                            "data", reader)

                }
                2 -> {
                    // A JSON null and an absent key both leave errorCode null.
                    errorCode = nullableIntAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // A missing msg or data key throws here, after the whole object was read; an explicit null
        // for either already threw inside the loop.
        return ProxyFavsResponse(
            msg ?: throw Util.missingProperty("msg", "msg", reader),
            favsList ?: throw Util.missingProperty("favsList", "data", reader),
            errorCode
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProxyFavsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value_.message)
        writer.name("data")
        listOfProxyFavsItemAdapter.toJson(writer, value_.items)
        writer.name("error_code")
        nullableIntAdapter.toJson(writer, value_.errorCode)
        writer.endObject()
    }
}
