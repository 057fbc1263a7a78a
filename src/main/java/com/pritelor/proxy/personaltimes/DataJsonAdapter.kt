/*
 * Converts the JSON object holding the personal_times array to and from Data, and hands each array
 * element to the adapter Moshi supplies for PersonalTime. Reading and writing deal only with that
 * one key, and other keys in the input are skipped.
 */
package com.pritelor.proxy.personaltimes

import java.util.Objects
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {

    /**
     * Index 0 in this table is personal_times, and selectName returns -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "personal_times"
        )

    private val personalTimesAdapter:
        JsonAdapter<Array<PersonalTime>> = moshi.adapter(
        Types.arrayOf(PersonalTime::class.java),
        emptySet(), "personalTimes"
    )

    override fun fromJson(reader: JsonReader): Data {
        reader.beginObject()

        // This stays null until the key is seen, so a missing key can be told apart from a present
        // one, and a repeated key overwrites the earlier array.
        var personalTimes: Array<PersonalTime>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A literal JSON null fails here as an unexpected null, rather than later as a
                // missing property.
                0 ->
                    personalTimes =
                        personalTimesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "personalTimes",
                            "personal_times", reader
                        )
            }
        }

        reader.endObject()

        return Data(
            personalTimes
                ?: throw Util.missingProperty(
                    "personalTimes",
                    "personal_times", reader
                )
        )
    }

    override fun toJson(
        writer: JsonWriter,
        data: Data?
    ) {
        Objects.requireNonNull(data, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("personal_times")
        personalTimesAdapter.toJson(writer, data!!.personalTimes)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 26 equals the length of the built text: 21 for the prefix, 4 for Data
        // and 1 for the closing paren.
        val sb = StringBuilder(26)
        sb.append("GeneratedJsonAdapter(").append("Data").append(')')
        return sb.toString()
    }
}
