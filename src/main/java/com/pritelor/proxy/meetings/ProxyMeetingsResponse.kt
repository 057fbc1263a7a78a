package com.pritelor.proxy.meetings

import com.google.gson.annotations.SerializedName

/**
 * Reply of the proxy meetings endpoint, read with Gson by [ProxyMeetingParser]
 */
data class ProxyMeetingsResponse(
    val msg: String?,
    val data: Data?,
    val error_code: Int?
) {

    data class Data(
        val meetings: List<Meeting>?
    ) {

        data class Meeting(
            val id: String,
            val name: String,
            val start_time: String,
            val end_time: String,
            val status: String,
            val location: Location,
            val description: String?,
            val picture: String?,
            val organizer: Person?,
            val participants: List<Person>?,
            @SerializedName("data_extensions") val dataExtensions: List<DataExtension>?
        ) {

            data class Location(
                val name: String
            )

            data class Person(
                val name: String,
                val title: String?,
                val company: String?
            )

            data class DataExtension(
                val key: String,
                val value: String?,
                val title: String?,
                val subtitle: String?,
                @SerializedName("picture_url") val pictureUrl: String?
            )
        }
    }
}
