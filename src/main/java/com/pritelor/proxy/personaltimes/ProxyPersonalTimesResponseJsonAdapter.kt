/*
 * Maps the response envelope to and from JSON, reading request_id and msg as required strings and
 * data and error_code as optional values. The nested data object is handled by the adapter Moshi
 * returns for Data, so the personal times array is parsed as part of the same read.
 */
package com.pritelor.proxy.personaltimes

import java.util.Objects
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyPersonalTimesResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProxyPersonalTimesResponse>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "request_id", "msg", "data", "error_code"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "requestId"
    )

    private val dataAdapter: JsonAdapter<Data?> = moshi.adapter(
        Data::class.java,
        emptySet(), "data"
    )

    /**
     * javaObjectType gives the boxed Integer class, so a JSON null can come back as a Kotlin null
     * rather than failing as a primitive would.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "errorCode"
    )

    override fun toString(): String {
        // The capacity of 48 matches the text exactly: 21 for the prefix, 26 for the class name
        // and 1 for the paren.
        val sb = StringBuilder(48)
        sb.append("GeneratedJsonAdapter(").append("ProxyPersonalTimesResponse")
            .append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): ProxyPersonalTimesResponse {
        reader.beginObject()

        var requestId: String? = null
        var msg: String? = null
        var data: Data? = null
        var errorCode: Int? = null
        while (reader.hasNext()) {
            when (
                reader.selectName(
                    options
                )
            ) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "requestId", "request_id", reader
                    )
                1 -> msg = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "msg",
                        "msg",
                        reader
                    )
                // data and error_code accept null and may be missing; neither case throws, and
                // both then reach the constructor as null.
                2 -> data = dataAdapter.fromJson(reader)
                3 -> errorCode = integerAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        // Only requestId and msg are checked here, so an envelope with an error_code and no data
        // still builds.
        return ProxyPersonalTimesResponse(
            requestId
                ?: throw Util.missingProperty(
                    "requestId",
                    "request_id", reader
                ),
            msg
                ?: throw Util.missingProperty("msg", "msg", reader), data,
            errorCode
        )
    }

    override fun toJson(
        writer: JsonWriter,
        response: ProxyPersonalTimesResponse?
    ) {
        // A null response fails fast here; wrapping the adapter with nullSafe is the way to write
        // a JSON null instead.
        Objects.requireNonNull(response, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("request_id")
        stringAdapter.toJson(writer, response!!.requestId)
        writer.name("msg")
        stringAdapter.toJson(writer, response.msg)
        writer.name("data")
        dataAdapter.toJson(writer, response.data)
        writer.name("error_code")
        integerAdapter.toJson(writer, response.errorCode)
        writer.endObject()
    }
}
