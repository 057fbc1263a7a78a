/*
 * Reads and writes DiscoverApiQuickLinkImageUrl as a JSON object whose single url key must be
 * present and hold a non-null string. fromJson skips every other key and keeps the last url if the
 * key repeats. It throws after endObject when url never appeared. toJson writes only that key.
 */
package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DiscoverApiQuickLinkImageUrlJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DiscoverApiQuickLinkImageUrl>() {

    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "url"
    )

    /**
     * A capacity of 50 is the exact length: 21 for the prefix, 28 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("DiscoverApiQuickLinkImageUrl").append(')')
    }
    override fun fromJson(reader: JsonReader): DiscoverApiQuickLinkImageUrl {
        reader.beginObject()

        var url: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here. An absent key fails later, when the value is
                // built.
                0 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return DiscoverApiQuickLinkImageUrl(
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DiscoverApiQuickLinkImageUrl?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
