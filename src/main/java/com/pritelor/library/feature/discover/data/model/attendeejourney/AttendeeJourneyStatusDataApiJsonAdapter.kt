/*
 * Reads and writes AttendeeJourneyStatusDataApi JSON. fromJson matches each key against a fixed
 * option table and passes its value to a nested adapter. It also records in a bit mask which
 * properties were read. If both were read, the constructor is called directly. Otherwise a cached
 * constructor that takes the mask supplies the declared defaults.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AttendeeJourneyStatusDataApiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttendeeJourneyStatusDataApi>() {
    /**
     * The indices 0 and 1 here must match the when branches in fromJson; reordering the names
     * would swap the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data_version",
            "statuses")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "dataVersion")

    private val listOfAttendeeJourneyActivityStatusApiAdapter:
            JsonAdapter<List<AttendeeJourneyActivityStatusApi>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            AttendeeJourneyActivityStatusApi::class.java), emptySet(), "statuses")

    /**
     * Volatile, so a constructor looked up by one thread is visible to others; a race only repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef:
            Constructor<AttendeeJourneyStatusDataApi>? = null

    override fun toString(): String = buildString(50) { append("GeneratedJsonAdapter(").append("AttendeeJourneyStatusDataApi").append(')') }

    override fun fromJson(reader: JsonReader): AttendeeJourneyStatusDataApi? = reader.run {
        var dataVersion: String? = null
        var statuses: List<AttendeeJourneyActivityStatusApi>? = null

        // Every bit starts set, and reading a property clears its bit: bit 0 for data_version, bit
        // 1 for statuses.
        var mask0 = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    dataVersion = nullableStringAdapter.fromJson(this)
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    // An explicit JSON null for statuses throws rather than taking the empty-list
                    // default.
                    statuses = listOfAttendeeJourneyActivityStatusApiAdapter.fromJson(this) ?:
                            throw Util.unexpectedNull("statuses", "statuses", this)
                    mask0 = mask0 and 0x0002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // Clearing both bits of -1 gives 0xFFFFFFFC; if only data_version was read, the mask is
        // 0xFFFFFFFE and the defaults path runs.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            AttendeeJourneyStatusDataApi(
                dataVersion = dataVersion,
                statuses = statuses as List<AttendeeJourneyActivityStatusApi>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<AttendeeJourneyStatusDataApi> =
                    this@AttendeeJourneyStatusDataApiJsonAdapter.constructorRef ?:
            AttendeeJourneyStatusDataApi::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this@AttendeeJourneyStatusDataApiJsonAdapter.constructorRef = it
            }
            // Bits still set tell the constructor which arguments to replace with defaults; the
            // trailing null fills the marker parameter.
            localConstructor.newInstance(
                dataVersion,
                statuses,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AttendeeJourneyStatusDataApi?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("data_version")
            nullableStringAdapter.toJson(this, value_.dataVersion)
            name("statuses")
            listOfAttendeeJourneyActivityStatusApiAdapter.toJson(this, value_.statuses)
            endObject()
        }
    }
}
