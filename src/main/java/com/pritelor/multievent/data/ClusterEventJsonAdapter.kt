/*
 * Converts ClusterEvent objects to and from JSON objects through Moshi. fromJson matches each key
 * against a fixed name table and decodes its value with the adapter for that type. It also keeps a
 * bitmask of which optional fields were read. If every optional key arrived, it calls the primary
 * constructor. Otherwise it looks up Kotlin's default-argument constructor once by reflection,
 * caches it, and passes the mask so that absent fields take ClusterEvent's declared defaults.
 * toJson writes the same names back in the same order.
 */
package com.pritelor.multievent.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import java.time.ZoneId
import java.time.ZonedDateTime

class ClusterEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClusterEvent>() {
    /**
     * selectName returns a position in this table, and the when branches in fromJson and the
     * hard-coded mask bits both depend on this exact order. Inserting a name here shifts every
     * later index and leaves the bits pointing at the wrong parameters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
        "start_date_tz", "end_date_tz", "tz", "city", "country", "gps_lat", "gps_lng",
        "image_url", "thumb_image", "background_image_url", "description", "website", "venue",
        "active", "original_id", "original_code", "registration_url", "password_reset_page_url",
        "login_required", "magic_link_enabled", "extra", "private_code", "private_codes",
        "min_android_build_version")

    /**
     * The last argument names the property for Moshi's lookup errors. Null checks for id happen in
     * fromJson through unexpectedNull, not inside this adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * One nullable String adapter serves every optional text field, even though it is looked up
     * under the title name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    /**
     * Shared by start_date_tz and end_date_tz. Its text format is whatever the given Moshi
     * instance provides for ZonedDateTime.
     */
    private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> =
        moshi.adapter(ZonedDateTime::class.java, emptySet(), "start_date_tz")

    private val zoneIdAdapter: JsonAdapter<ZoneId> = moshi.adapter(ZoneId::class.java, emptySet(), "tz")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.java, emptySet(),
        "gps_lat")

    /**
     * Integer.TYPE is the primitive int. A JSON null for active, login_required or
     * magic_link_enabled is rejected in fromJson rather than stored.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, emptySet(), "active")

    private val nullableExtraAdapter: JsonAdapter<ClusterEvent.Extra?> =
        moshi.adapter(ClusterEvent.Extra::class.java, emptySet(), "extra")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "private_codes")

    @Volatile
    private var constructorRef: Constructor<ClusterEvent>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ClusterEvent").append(')')
    }

    /**
     * Reads one JSON object. The required keys id, start_date_tz, end_date_tz and tz throw
     * missingProperty when absent and unexpectedNull when null. A key repeated in the object keeps
     * its last value.
     */
    override fun fromJson(reader: JsonReader): ClusterEvent? {
        var result_id: String? = null
        var result_title: String? = null
        var result_start_date_tz: ZonedDateTime? = null
        var result_end_date_tz: ZonedDateTime? = null
        var result_tz: ZoneId? = null
        var result_city: String? = null
        var result_country: String? = null
        var result_gps_lat: Double? = null
        var result_gps_lng: Double? = null
        var result_image_url: String? = null
        var result_thumb_image: String? = null
        var result_background_image_url: String? = null
        var result_description: String? = null
        var result_website: String? = null
        var result_venue: String? = null
        // The three Int fields start at 0 so that the !! in the direct constructor call cannot
        // fail. When such a key is absent, the 0 is only a placeholder that the mask tells the
        // default constructor to ignore.
        var result_active: Int? = 0
        var result_original_id: String? = null
        var result_original_code: String? = null
        var result_registration_url: String? = null
        var result_password_reset_page_url: String? = null
        var result_login_required: Int? = 0
        var result_magic_link_enabled: Int? = 0
        var result_extra: ClusterEvent.Extra? = null
        var result_private_code: String? = null
        var result_private_codes: List<String>? = null
        var result_min_android_build_version: String? = null

        reader.beginObject()
        // Starts with all 32 bits set. Each optional field clears the bit at its constructor
        // parameter position when its key is read; for example, city is parameter 5 and clears
        // 0x20. A bit still set later means "use the default".
        var pass = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options are skipped together with their value, so the reader
                    // stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result_id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id",
                        "id", reader)
                }
                1 -> {
                    result_title = nullableStringAdapter.fromJson(reader)
                    // Title is parameter 1, so it clears bit 1 (value 2). Bit 0 is never cleared
                    // because id is required here.
                    pass = pass and 2.inv()
                }
                2 -> {
                    result_start_date_tz = zonedDateTimeAdapter.fromJson(reader) ?: throw
                            unexpectedNull("start_date_tz", "start_date_tz", reader)
                }
                3 -> {
                    result_end_date_tz = zonedDateTimeAdapter.fromJson(reader) ?: throw
                            unexpectedNull("end_date_tz", "end_date_tz", reader)
                }
                4 -> {
                    result_tz = zoneIdAdapter.fromJson(reader) ?: throw unexpectedNull("tz",
                        "tz", reader)
                }
                5 -> {
                    result_city = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x20.inv()
                }
                6 -> {
                    result_country = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x40.inv()
                }
                7 -> {
                    result_gps_lat = nullableDoubleAdapter.fromJson(reader)
                    pass = pass and 0x80.inv()
                }
                8 -> {
                    result_gps_lng = nullableDoubleAdapter.fromJson(reader)
                    pass = pass and 0x100.inv()
                }
                9 -> {
                    result_image_url = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x200.inv()
                }
                10 -> {
                    result_thumb_image = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x400.inv()
                }
                11 -> {
                    result_background_image_url = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x800.inv()
                }
                12 -> {
                    result_description = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x1000.inv()
                }
                13 -> {
                    result_website = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x2000.inv()
                }
                14 -> {
                    result_venue = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x4000.inv()
                }
                15 -> {
                    // Unlike the other defaulted fields, active may be omitted but not sent as
                    // null. An explicit null throws instead of falling back to the default.
                    result_active = intAdapter.fromJson(reader) ?: throw unexpectedNull("active",
                        "active", reader)
                    pass = pass and 0x8000.inv()
                }
                16 -> {
                    result_original_id = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x10000.inv()
                }
                17 -> {
                    result_original_code = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x20000.inv()
                }
                18 -> {
                    result_registration_url = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x40000.inv()
                }
                19 -> {
                    result_password_reset_page_url = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x80000.inv()
                }
                20 -> {
                    result_login_required = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "login_required", "login_required", reader)
                    pass = pass and 0x100000.inv()
                }
                21 -> {
                    result_magic_link_enabled = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("magic_link_enabled", "magic_link_enabled", reader)
                    pass = pass and 0x200000.inv()
                }
                22 -> {
                    result_extra = nullableExtraAdapter.fromJson(reader)
                    pass = pass and 0x400000.inv()
                }
                23 -> {
                    result_private_code = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x800000.inv()
                }
                24 -> {
                    // A JSON null here still clears the bit, so an explicit null is kept and the
                    // constructor default does not replace it; the same holds for every nullable
                    // optional field.
                    result_private_codes = nullableListOfStringAdapter.fromJson(reader)
                    pass = pass and 0x1000000.inv()
                }
                25 -> {
                    result_min_android_build_version = nullableStringAdapter.fromJson(reader)
                    pass = pass and 0x2000000.inv()
                }
            }
        }
        reader.endObject()
        // 0xfc00001d keeps bits 26–31, which lie beyond the 26 parameters, and bits 0, 2, 3 and 4
        // of the required fields. Equality therefore means that bits 1 and 5–25 were all cleared,
        // so every optional key appeared. Example: JSON lacking only city leaves 0x20 set, giving
        // 0xfc00003d, and control goes to the reflective path.
        if (pass == 0xfc00001d.toInt()) {
            // Every defaulted key was present, so the primary constructor is called directly
            // without reflection. The missingProperty checks are still needed, because a missing
            // required key never changes the mask.
            return ClusterEvent(
                id = result_id ?: throw missingProperty("id", "id", reader),
                title = result_title,
                start_date_tz = result_start_date_tz ?: throw missingProperty("start_date_tz",
                    "start_date_tz", reader),
                end_date_tz = result_end_date_tz ?: throw missingProperty("end_date_tz",
                    "end_date_tz", reader),
                tz = result_tz ?: throw missingProperty("tz", "tz", reader),
                city = result_city,
                country = result_country,
                gps_lat = result_gps_lat,
                gps_lng = result_gps_lng,
                image_url = result_image_url,
                thumb_image = result_thumb_image,
                background_image_url = result_background_image_url,
                description = result_description,
                website = result_website,
                venue = result_venue,
                active = result_active!!,
                original_id = result_original_id,
                original_code = result_original_code,
                registration_url = result_registration_url,
                password_reset_page_url = result_password_reset_page_url,
                login_required = result_login_required!!,
                magic_link_enabled = result_magic_link_enabled!!,
                extra = result_extra,
                private_code = result_private_code,
                private_codes = result_private_codes,
                min_android_build_version = result_min_android_build_version
            )
        }
        // Signature of Kotlin's synthetic default-argument constructor: the 26 property types in
        // order, then an Int mask and a DefaultConstructorMarker. Nullable Doubles use
        // javaObjectType to match the boxed parameter. The list must follow ClusterEvent's
        // constructor exactly, or getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<ClusterEvent> = this.constructorRef ?:
                ClusterEvent::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, ZonedDateTime::class.java, ZonedDateTime::class.java,
                    ZoneId::class.java, String::class.java, String::class.java, Double::class.javaObjectType,
                    Double::class.javaObjectType, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Integer.TYPE, String::class.java, String::class.java, String::class.java,
                    String::class.java, Integer.TYPE, Integer.TYPE, ClusterEvent.Extra::class.java,
                    String::class.java, List::class.java, String::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also{this.constructorRef = it}
        // pass tells the constructor which arguments to replace with defaults, and the trailing
        // null fills the marker parameter. Values passed for masked parameters, such as a
        // placeholder 0 for an Int, are ignored.
        return localConstructor.newInstance(
            result_id ?: throw missingProperty("id", "id", reader),
            result_title,
            result_start_date_tz ?: throw missingProperty("start_date_tz", "start_date_tz",
                reader),
            result_end_date_tz ?: throw missingProperty("end_date_tz", "end_date_tz", reader),
            result_tz ?: throw missingProperty("tz", "tz", reader),
            result_city,
            result_country,
            result_gps_lat,
            result_gps_lng,
            result_image_url,
            result_thumb_image,
            result_background_image_url,
            result_description,
            result_website,
            result_venue,
            result_active,
            result_original_id,
            result_original_code,
            result_registration_url,
            result_password_reset_page_url,
            result_login_required,
            result_magic_link_enabled,
            result_extra,
            result_private_code,
            result_private_codes,
            result_min_android_build_version,
            pass,
            null
        )
    }

    /**
     * Writes every property by name in constructor order, including null ones. Whether null values
     * appear in the output follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ClusterEvent?): Unit {
        if (value_ == null) {
            // A null ClusterEvent cannot be written directly. Wrapping this adapter with
            // nullSafe() makes it emit JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("start_date_tz")
        zonedDateTimeAdapter.toJson(writer, value_.start_date_tz)
        writer.name("end_date_tz")
        zonedDateTimeAdapter.toJson(writer, value_.end_date_tz)
        writer.name("tz")
        zoneIdAdapter.toJson(writer, value_.tz)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value_.city)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value_.country)
        writer.name("gps_lat")
        nullableDoubleAdapter.toJson(writer, value_.gps_lat)
        writer.name("gps_lng")
        nullableDoubleAdapter.toJson(writer, value_.gps_lng)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value_.image_url)
        writer.name("thumb_image")
        nullableStringAdapter.toJson(writer, value_.thumb_image)
        writer.name("background_image_url")
        nullableStringAdapter.toJson(writer, value_.background_image_url)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("website")
        nullableStringAdapter.toJson(writer, value_.website)
        writer.name("venue")
        nullableStringAdapter.toJson(writer, value_.venue)
        writer.name("active")
        intAdapter.toJson(writer, value_.active)
        writer.name("original_id")
        nullableStringAdapter.toJson(writer, value_.original_id)
        writer.name("original_code")
        nullableStringAdapter.toJson(writer, value_.original_code)
        writer.name("registration_url")
        nullableStringAdapter.toJson(writer, value_.registration_url)
        writer.name("password_reset_page_url")
        nullableStringAdapter.toJson(writer, value_.password_reset_page_url)
        writer.name("login_required")
        intAdapter.toJson(writer, value_.login_required)
        writer.name("magic_link_enabled")
        intAdapter.toJson(writer, value_.magic_link_enabled)
        writer.name("extra")
        nullableExtraAdapter.toJson(writer, value_.extra)
        writer.name("private_code")
        nullableStringAdapter.toJson(writer, value_.private_code)
        writer.name("private_codes")
        nullableListOfStringAdapter.toJson(writer, value_.private_codes)
        writer.name("min_android_build_version")
        nullableStringAdapter.toJson(writer, value_.min_android_build_version)
        writer.endObject()
    }
}
