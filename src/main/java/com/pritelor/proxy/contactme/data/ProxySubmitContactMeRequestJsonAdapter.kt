/*
 * Reads and writes ProxySubmitContactMeRequest as an object whose only recognised key, data, holds
 * a ProxyContactMeData. That value is handled by the ProxyContactMeData adapter obtained from the
 * supplied Moshi instance. Decoding fails unless data is present and non-null, and any other keys
 * are skipped.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxySubmitContactMeRequestJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ProxySubmitContactMeRequest>() {
    /**
     * Index 0 is the data key; any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val proxyContactMeDataAdapter: JsonAdapter<ProxyContactMeData> =
            moshi.adapter(ProxyContactMeData::class.java, emptySet(), "data")

    override fun toString(): String {
        return buildString(49) {
            append("GeneratedJsonAdapter(").append("ProxySubmitContactMeRequest").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ProxySubmitContactMeRequest? {
        var data: ProxyContactMeData? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null data value throws immediately. The error names data_ as the property and
                // data as the JSON key.
                0 -> data = proxyContactMeDataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching the end of the object without ever seeing a data key throws a missing-property
        // error instead of returning null.
        return ProxySubmitContactMeRequest(
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProxySubmitContactMeRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        proxyContactMeDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
