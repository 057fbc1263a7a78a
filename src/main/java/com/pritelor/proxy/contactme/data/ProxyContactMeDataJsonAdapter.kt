/*
 * Maps ProxyContactMeData to and from a JSON object with the keys object_id, subtype and interest.
 * The two strings share one nullable String adapter. The interest value is handed to the
 * ContactMeInterestData adapter obtained from the same Moshi instance, so nested reading and
 * writing run through that adapter's fromJson and toJson. Decoding fails if interest is absent or
 * null, and unknown keys are skipped.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyContactMeDataJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ProxyContactMeData>() {
    /**
     * The order of these options fixes the indices 0, 1 and 2 matched in fromJson. Reordering them
     * without updating the when branches would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("object_id",
            "subtype",
            "interest")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "objectId")

    private val contactMeInterestDataAdapter: JsonAdapter<ContactMeInterestData> =
            moshi.adapter(ContactMeInterestData::class.java, emptySet(), "interestdata")

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("ProxyContactMeData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ProxyContactMeData? {
        var objectId: String? = null
        var subtype: String? = null
        var interestdata: ContactMeInterestData? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> objectId = nullableStringAdapter.fromJson(reader)
                1 -> subtype = nullableStringAdapter.fromJson(reader)
                // An explicit null for interest throws at once, and the error names the property
                // interestdata and the JSON key interest.
                2 -> interestdata = contactMeInterestDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("interestdata", "interest", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the interest key never appeared, construction throws a missing-property error. An
        // absent object_id or subtype just stays null.
        return ProxyContactMeData(
                objectId = objectId,
                subtype = subtype,
                interestdata = interestdata ?: throw Util.missingProperty("interestdata",
                        "interest", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProxyContactMeData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("object_id")
        nullableStringAdapter.toJson(writer, value.objectId)
        writer.name("subtype")
        nullableStringAdapter.toJson(writer, value.subtype)
        writer.name("interest")
        contactMeInterestDataAdapter.toJson(writer, value.interestdata)
        writer.endObject()
    }
}
