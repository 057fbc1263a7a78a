/*
 * Moshi data classes model a meeting-list response. The top level carries an optional message, an
 * optional error code and an optional `Data` payload holding the meetings. Each `Meeting` nests an
 * optional location, an optional organizer, optional participants and optional extensions. `@Json`
 * maps snake_case JSON keys onto camelCase properties. Non-null properties without defaults must
 * be present in the JSON, while properties with defaults fall back to them when absent.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProxyMeetingResponse(
    val msg: String?,
    val data: Data?,
    @Json(name = "error_code") val errorCode: Int?
) {

    /**
     * `meetings` is non-null, so a `data` object needs a `meetings` array, which may be empty.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        val meetings: List<Meeting>
    ) {

        /**
         * `startTime` and `endTime` stay raw strings, and no date parsing happens here.
         */
        @JsonClass(generateAdapter = true)
        data class Meeting(
            val id: String,
            val name: String,
            @Json(name = "start_time") val startTime: String,
            @Json(name = "end_time") val endTime: String,
            val status: String?,
            val location: Location?,
            val type: String?,
            val description: String?,
            val picture: String?,
            val organizer: Person?,
            val participants: List<Person>?,
            @Json(name = "data_extensions") val dataExtensions: List<DataExtension>? = null
        ) {
            /**
             * Only `key` is required, and any other field missing from the JSON becomes null
             * through its default.
             */
            @JsonClass(generateAdapter = true)
            data class DataExtension(
                val key: String,
                val value: String? = null,
                val title: String? = null,
                val subtitle: String? = null,
                @Json(name = "picture_url") val pictureUrl: String? = null
            )

            @JsonClass(generateAdapter = true)
            data class Location(
                val id: String?,
                val name: String
            )

            /**
             * The same shape serves both `organizer` and each entry of `participants`, and only
             * `name` must be present.
             */
            @JsonClass(generateAdapter = true)
            data class Person(
                val id: String?,
                val name: String,
                val title: String?,
                val company: String?,
                val description: String?,
                val email: String?,
                val website: String?,
                val picture: String?
            )
        }
    }
}
