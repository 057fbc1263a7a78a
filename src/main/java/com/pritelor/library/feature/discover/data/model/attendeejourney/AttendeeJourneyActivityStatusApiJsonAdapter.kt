/*
 * Converts AttendeeJourneyActivityStatusApi to and from a JSON object with keys activity_id and
 * status, using one String adapter for both fields. fromJson matches keys against options, skips
 * unknown ones, and requires both values to be present and non-null. toJson writes the two keys in
 * the same order.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AttendeeJourneyActivityStatusApiJsonAdapter(moshi: Moshi) : JsonAdapter<AttendeeJourneyActivityStatusApi>() {
    @Suppress("HasPlatformType")
    private val options: JsonReader.Options = JsonReader.Options.of("activity_id", "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "activityId")

    override fun toString(): String = "GeneratedJsonAdapter(AttendeeJourneyActivityStatusApi)"

    override fun fromJson(reader: JsonReader): AttendeeJourneyActivityStatusApi {
        var activityId: String? = null
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is activity_id and 1 is status, following the options order. -1 means an
            // unknown key, whose name and value are skipped.
            when (reader.selectName(options)) {
                0 -> activityId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activityId", "activity_id",
                        reader)
                1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only here, after the whole object is read. A response lacking
        // status therefore fails with missingProperty rather than unexpectedNull.
        return AttendeeJourneyActivityStatusApi(
                activityId = activityId ?: throw Util.missingProperty("activityId", "activity_id", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AttendeeJourneyActivityStatusApi?) {
        // Null is refused, so wrapping with nullSafe is needed to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activity_id")
        stringAdapter.toJson(writer, value_.activityId)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
