/*
 * Converts DiscoverApiImage to and from a JSON object whose url, width and height keys are all
 * required and non-null. fromJson matches each key against the options table. It reads url through
 * the String adapter and both sizes through one shared Int adapter. It builds the value only after
 * endObject, so an absent key fails there rather than mid-read. toJson writes the three keys in
 * that fixed order.
 */
package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DiscoverApiImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DiscoverApiImage>() {

    /**
     * selectName returns a key's index in this list (url 0, width 1, height 2), or -1 for any
     * other key, so the when branches below must keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "url"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "width"
    )

    /**
     * A capacity of 38 is the exact length: 21 characters of prefix, 16 for DiscoverApiImage and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DiscoverApiImage").append(')')
    }
    override fun fromJson(reader: JsonReader): DiscoverApiImage {
        reader.beginObject()

        var url: String? = null
        var width: Int? = null
        var height: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> width = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("width", "width", reader)
                2 -> height = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("height", "height", reader)
                -1 -> {
                    // An unmatched name is still pending after selectName. It is discarded first,
                    // then its value, whether scalar, array or object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return DiscoverApiImage(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DiscoverApiImage?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}
