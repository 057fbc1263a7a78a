package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxySubmitContactMeResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ProxySubmitContactMeResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "requestSuccess")

    private val proxyResponseDataAdapter: JsonAdapter<ProxySubmitContactMeResponse.ProxyResponseData> =
            moshi.adapter(ProxySubmitContactMeResponse.ProxyResponseData::class.java, emptySet(), "data")

    override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(").append("ProxySubmitContactMeResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ProxySubmitContactMeResponse? {
        var requestSuccess: String? = null
        var data: ProxySubmitContactMeResponse.ProxyResponseData? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> requestSuccess = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("requestSuccess", "msg", reader)
                1 -> data = proxyResponseDataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProxySubmitContactMeResponse(
                requestSuccess = requestSuccess ?: throw Util.missingProperty("requestSuccess", "msg", reader),
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProxySubmitContactMeResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.requestSuccess)
        writer.name("data")
        proxyResponseDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
