/*
 * Reads and writes ContactMeInterestData as a JSON object with a single key, message, handing the
 * string value to a nullable String adapter taken from the supplied Moshi instance.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ContactMeInterestDataJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ContactMeInterestData>() {
    /**
     * Index 0 of these options is the message key; selectName returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "contactMeReason")

    override fun toString(): String {
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("ContactMeInterestData").append(')')
        }
    }

    /**
     * A missing message key and an explicit null both leave contactMeReason null, so {} and
     * {"message":null} decode alike.
     */
    override fun fromJson(reader: JsonReader): ContactMeInterestData? {
        var contactMeReason: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> contactMeReason = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are dropped along with their values rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContactMeInterestData(
                contactMeReason = contactMeReason
        )
    }

    override fun toJson(writer: JsonWriter, value: ContactMeInterestData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.contactMeReason)
        writer.endObject()
    }
}
