/*
 * Converts DiscoverApiResponse to and from JSON with msg and data keys. fromJson reads msg as a
 * string and passes the data value to the adapter Moshi resolves for DiscoverApiScreen, which must
 * consume it fully before the loop continues. Both keys are required: a null value throws at once,
 * an absent key throws after endObject, and other keys are skipped. toJson writes msg, then data.
 */
package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DiscoverApiResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DiscoverApiResponse>() {

    /**
     * Index 0 maps to msg and 1 to data in the when below; any unmatched key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "msg"
    )

    private val discoverApiScreenAdapter: JsonAdapter<DiscoverApiScreen> = moshi.adapter(
        DiscoverApiScreen::class.java,
        emptySet(),
        "data"
    )

    /**
     * 41 = 21 for the prefix, 19 for DiscoverApiResponse and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DiscoverApiResponse").append(')')
    }
    override fun fromJson(reader: JsonReader): DiscoverApiResponse {
        reader.beginObject()

        var msg: String? = null
        var data: DiscoverApiScreen? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msg = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("msg", "msg", reader)
                // Errors for this key name the property data_ while the JSON key stays data, so a
                // failure message shows both spellings.
                1 -> data = discoverApiScreenAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return DiscoverApiResponse(
            msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DiscoverApiResponse?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("data")
        discoverApiScreenAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
