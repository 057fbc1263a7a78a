/*
 * Converts DiscoverApiQuickLink to and from a JSON object with link, label and image keys.
 * fromJson reads both text keys through one String adapter. It hands the nested image object to
 * the adapter Moshi resolves for DiscoverApiQuickLinkImageUrl, which consumes that whole
 * sub-object before the loop moves on. Unknown keys are skipped, and a repeated key keeps its last
 * value. The result is built only after endObject, so any absent key throws there. toJson writes
 * link, label and image in that order and delegates image the same way.
 */
package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DiscoverApiQuickLinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DiscoverApiQuickLink>() {

    private val options: JsonReader.Options = JsonReader.Options.of("link", "label", "image")

    /**
     * Shared by both link and label, although it is requested under the name link.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "link"
    )

    /**
     * Nested image values go through this adapter in both directions.
     */
    private val discoverApiQuickLinkImageUrlAdapter:
        JsonAdapter<DiscoverApiQuickLinkImageUrl> = moshi.adapter(
            DiscoverApiQuickLinkImageUrl::class.java,
            emptySet(),
            "image"
        )

    /**
     * 42 = 21 prefix characters + 20 for DiscoverApiQuickLink + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DiscoverApiQuickLink").append(')')
    }
    override fun fromJson(reader: JsonReader): DiscoverApiQuickLink {
        reader.beginObject()

        var link: String? = null
        var label: String? = null
        var image: DiscoverApiQuickLinkImageUrl? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> link = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("link", "link", reader)
                1 -> label = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("label", "label", reader)
                // An image that reads as null, such as a JSON null, throws here instead of being
                // stored.
                2 -> image = discoverApiQuickLinkImageUrlAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("image", "image", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return DiscoverApiQuickLink(
            link = link ?: throw Util.missingProperty("link", "link", reader),
            label = label ?: throw Util.missingProperty("label", "label", reader),
            image = image ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DiscoverApiQuickLink?) {
        // The check runs before beginObject, so nothing reaches the writer when value_ is null.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("image")
        discoverApiQuickLinkImageUrlAdapter.toJson(writer, value_.image)
        writer.endObject()
    }
}
