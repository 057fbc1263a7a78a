package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxySubmitContactMeResponse_ProxyResponseDataJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ProxySubmitContactMeResponse.ProxyResponseData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message", "status", "start_time", "end_time")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "startTime")

    override fun toString(): String {
        return buildString(67) {
            append("GeneratedJsonAdapter(").append("ProxySubmitContactMeResponse.ProxyResponseData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ProxySubmitContactMeResponse.ProxyResponseData? {
        var message: String? = null
        var contactMeStatus: String? = null
        var startTime: String? = null
        var endTime: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                1 -> contactMeStatus = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("contactMeStatus", "status", reader)
                2 -> startTime = nullableStringAdapter.fromJson(reader)
                3 -> endTime = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProxySubmitContactMeResponse.ProxyResponseData(
                message = message ?: throw Util.missingProperty("message", "message", reader),
                contactMeStatus = contactMeStatus ?: throw Util.missingProperty("contactMeStatus", "status", reader),
                startTime = startTime,
                endTime = endTime
        )
    }

    override fun toJson(writer: JsonWriter, value: ProxySubmitContactMeResponse.ProxyResponseData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("status")
        stringAdapter.toJson(writer, value.contactMeStatus)
        writer.name("start_time")
        nullableStringAdapter.toJson(writer, value.startTime)
        writer.name("end_time")
        nullableStringAdapter.toJson(writer, value.endTime)
        writer.endObject()
    }
}
