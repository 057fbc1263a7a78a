/*
 * Reads and writes a PersonalTime as a JSON object with six snake_case keys. fromJson takes the
 * keys in whatever order they arrive and stores each recognised value in a local, then builds the
 * object once the closing brace is consumed. toJson emits the keys in a fixed order. Two string
 * adapters are kept: one whose null result is turned into an error, and one whose null is kept for
 * description.
 */
package com.pritelor.proxy.personaltimes

import java.util.Objects
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersonalTimeJsonAdapter(moshi: Moshi) : JsonAdapter<PersonalTime>() {

    /**
     * Positions 0 to 5 here are the indices that the when branches in fromJson match on, so
     * reordering this list changes which local each key fills.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "start_time", "end_time", "description", "location")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * This has the same String type as stringAdapter, and the difference lies only in use:
     * fromJson keeps its null result for description instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "description"
    )

    override fun fromJson(reader: JsonReader): PersonalTime {
        reader.beginObject()

        // Each local is null until its key is read, and a repeated key keeps the last value.
        var id: String? = null
        var name: String? = null
        var startTime: String? = null
        var endTime: String? = null
        var description: String? = null
        var location: String? = null
        while (reader.hasNext()) {
            when (
                reader.selectName(
                    options
                )
            ) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // For the required keys, a JSON null throws at once and names both the property
                // and its JSON key, for example startTime and start_time.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader
                    )
                2 -> startTime = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "startTime",
                        "start_time",
                        reader
                    )
                3 -> endTime = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "endTime",
                        "end_time",
                        reader
                    )
                // description is never checked, so an absent key and a null value both leave it
                // null.
                4 -> description = nullableStringAdapter.fromJson(reader)
                5 -> location = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "location",
                        "location", reader
                    )
            }
        }

        reader.endObject()

        // Any required key that was never seen throws a missing-property error here; for example,
        // input lacking location fails only after the whole object has been read.
        return PersonalTime(
            id = id
                ?: throw Util.missingProperty("id", "id", reader),
            name = name
                ?: throw Util.missingProperty("name", "name", reader),
            startTime = startTime
                ?: throw Util.missingProperty(
                    "startTime",
                    "start_time", reader
                ),
            endTime = endTime
                ?: throw Util.missingProperty("endTime", "end_time", reader),
            description = description,
            location = location
                ?: throw Util.missingProperty(
                    "location",
                    "location", reader
                )
        )
    }

    override fun toJson(
        writer: JsonWriter,
        personalTime: PersonalTime?
    ) {
        // A null argument throws NullPointerException with this message before anything is
        // written.
        Objects.requireNonNull(personalTime, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, personalTime!!.id)
        writer.name("name")
        stringAdapter.toJson(writer, personalTime.name)
        writer.name("start_time")
        stringAdapter.toJson(writer, personalTime.startTime)
        writer.name("end_time")
        stringAdapter.toJson(writer, personalTime.endTime)
        writer.name("description")
        nullableStringAdapter.toJson(writer, personalTime.description)
        writer.name("location")
        stringAdapter.toJson(writer, personalTime.location)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(34)
        sb.append("GeneratedJsonAdapter(").append("PersonalTime").append(')')
        return sb.toString()
    }
}
