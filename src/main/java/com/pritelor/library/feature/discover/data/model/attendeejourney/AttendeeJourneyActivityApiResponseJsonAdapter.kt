/*
 * Converts AttendeeJourneyActivityApiResponse objects to and from JSON with Moshi. fromJson
 * matches keys through options and records in a bit mask which optional keys appeared. It then
 * builds the object either through the primary constructor or through a reflective
 * default-argument constructor that is cached after first use. toJson writes every property back
 * under the same snake_case keys. The field adapters are obtained once from the Moshi instance
 * passed in.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AttendeeJourneyActivityApiResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AttendeeJourneyActivityApiResponse>() {
    @Suppress("HasPlatformType")
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "subtitle", "sort_order", "start_time",
            "stop_time", "description", "picture_url", "action")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "subtitle")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "sortOrder")

    private val nullableActivityActionApiResponseAdapter: JsonAdapter<ActivityActionApiResponse?> = moshi.adapter(ActivityActionApiResponse::class.java, emptySet(),
            "action")

    override fun toString(): String = "GeneratedJsonAdapter(AttendeeJourneyActivityApiResponse)"

    override fun fromJson(reader: JsonReader): AttendeeJourneyActivityApiResponse {
        var id: String? = null
        var title: String? = null
        var subtitle: String? = null
        var sortOrder: Int? = null
        var startTime: String? = null
        var stopTime: String? = null
        var description: String? = null
        var pictureUrl: String? = null
        var action: ActivityActionApiResponse? = null
        // The mask starts with all bits set. Each optional key found clears its bit, from subtitle
        // at 4 through action at 256, so the bits still set mark parameters absent from the JSON.
        // An explicit null still clears the bit, so null is passed instead of the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required key present with a null value fails here at once. A missing key fails
                // only after the object ends.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> subtitle = nullableStringAdapter.fromJson(reader)
                    .also { mask0 = mask0 and 4.inv() }
                3 -> sortOrder = nullableIntAdapter.fromJson(reader).also { mask0 = mask0 and 8.inv() }
                4 -> startTime = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 16.inv() }
                5 -> stopTime = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 32.inv() }
                6 -> description = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 64.inv() }
                7 -> pictureUrl = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 128.inv() }
                8 -> action = nullableActivityActionApiResponseAdapter.fromJson(reader).also { mask0 = mask0 and 256.inv() }
                -1 -> {
                    // Keys not in options are skipped along with their values, so extra fields in
                    // the response are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -509 is -1 with bits 4 through 256 cleared (sum 508). It means all seven optional keys
        // appeared, so the primary constructor can be called directly.
        return if (mask0 == -509) {
            AttendeeJourneyActivityApiResponse(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    title = title ?: throw Util.missingProperty("title", "title", reader),
                    subtitle = subtitle,
                    sortOrder = sortOrder,
                    startTime = startTime,
                    stopTime = stopTime,
                    description = description,
                    pictureUrl = pictureUrl,
                    action = action
            )
        } else {
            // Otherwise the synthetic constructor taking the mask and marker is looked up once by
            // reflection and cached. For example, if only action is missing, mask0 is -253 (bit
            // 256 set) and that parameter takes its default.
            val constructorRef = this.constructorRef ?:
                    (AttendeeJourneyActivityApiResponse::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
                            String::class.java, String::class.java, String::class.java, ActivityActionApiResponse::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it })
            constructorRef.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    title ?: throw Util.missingProperty("title", "title", reader),
                    subtitle,
                    sortOrder,
                    startTime,
                    stopTime,
                    description,
                    pictureUrl,
                    action,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AttendeeJourneyActivityApiResponse?) {
        // Null values are rejected, so callers needing null output must wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("sort_order")
        nullableIntAdapter.toJson(writer, value_.sortOrder)
        writer.name("start_time")
        nullableStringAdapter.toJson(writer, value_.startTime)
        writer.name("stop_time")
        nullableStringAdapter.toJson(writer, value_.stopTime)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("picture_url")
        nullableStringAdapter.toJson(writer, value_.pictureUrl)
        writer.name("action")
        nullableActivityActionApiResponseAdapter.toJson(writer, value_.action)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<AttendeeJourneyActivityApiResponse>? = null
}
