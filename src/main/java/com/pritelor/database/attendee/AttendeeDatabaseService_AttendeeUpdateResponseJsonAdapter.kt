/*
 * Reads and writes AttendeeUpdateResponse as JSON with Moshi's streaming reader and writer.
 * fromJson matches keys against a fixed options table and decodes each value with a shared
 * nullable adapter. It also records in a bitmask which defaulted properties appeared. If all of
 * them appeared it calls the primary constructor; otherwise it calls Kotlin's default-argument
 * constructor, found once by reflection and cached, so absent keys get the data class defaults.
 * toJson writes the six keys in the same order.
 */
package com.pritelor.database.attendee

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttendeeDatabaseService_AttendeeUpdateResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<AttendeeDatabaseService.AttendeeUpdateResponse>() {
    /**
     * The key order fixes the indexes that selectName returns and the when branches below. Two
     * names differ from the Kotlin properties: schema_version and error_code.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg",
            "version",
            "content",
            "size",
            "schema_version",
            "error_code")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "msg")

    /**
     * Boxed Long and Int types are used so that a JSON null decodes to null rather than failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "size")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "errorCode")

    /**
     * Volatile, so a constructor cached by one thread is visible to the others. Threads that race
     * here simply repeat the same lookup.
     */
    @Volatile
    private var constructorRef:
            Constructor<AttendeeDatabaseService.AttendeeUpdateResponse>? = null

    override fun toString(): String = buildString(68) {
        append("GeneratedJsonAdapter(").append("AttendeeDatabaseService.AttendeeUpdateResponse").append(')')
    }

    override
    fun fromJson(reader: JsonReader): AttendeeDatabaseService.AttendeeUpdateResponse {
        var msg: String? = null
        var version: String? = null
        var content: String? = null
        var size: Long? = null
        var schemaVersion: String? = null
        var errorCode: Int? = null
        // The mask starts with every bit set. Clearing bit n marks constructor parameter n as read
        // from JSON; parameter 0 is msg.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // msg clears no bit because it has no default, so whether it appeared never
                    // affects which constructor is chosen.
                    msg = this.nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    version = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    content = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    size = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    schemaVersion = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    errorCode = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
            }
        }
        reader.endObject()
        // All defaulted fields were present, so the primary constructor can be used.
        return if (mask0 == -63) {
            AttendeeDatabaseService.AttendeeUpdateResponse(
                    msg,
                    version,
                    content,
                    size,
                    schemaVersion,
                    errorCode)
        } else {
            // The extra int and marker parameters match Kotlin's default-argument constructor. The
            // int carries the bitmask and the marker is passed as null.
            val localConstructor:
                    Constructor<AttendeeDatabaseService.AttendeeUpdateResponse> = this.constructorRef
                    ?: AttendeeDatabaseService.AttendeeUpdateResponse::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Long::class.javaObjectType,
                            String::class.java,
                            Int::class.javaObjectType,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also{this.constructorRef = it}
            // Parameters whose bit is still set take their declared defaults. For example,
            // {"msg":"x","version":"3"} leaves the mask at -3, so content and schemaVersion become
            // null, size becomes 0 and errorCode becomes null.
            localConstructor.newInstance(
                    msg,
                    version,
                    content,
                    size,
                    schemaVersion,
                    errorCode,
                    mask0,
                    null)
        }
    }

    /**
     * Every property is written, with null ones passed as null to the matching adapter. The
     * writer's own null setting then decides whether those keys appear in the output.
     */
    override fun toJson(writer: JsonWriter, value_: AttendeeDatabaseService.AttendeeUpdateResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        this.nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("version")
        this.nullableStringAdapter.toJson(writer, value_.version)
        writer.name("content")
        this.nullableStringAdapter.toJson(writer, value_.content)
        writer.name("size")
        this.nullableLongAdapter.toJson(writer, value_.size)
        writer.name("schema_version")
        this.nullableStringAdapter.toJson(writer, value_.schemaVersion)
        writer.name("error_code")
        this.nullableIntAdapter.toJson(writer, value_.errorCode)
        writer.endObject()
    }
}
