/*
 * Turns the proxy meetings endpoint's JSON object into a list of the app's Meeting models.
 * parseObject serialises the JSONObject back to text and reads it with Gson into
 * ProxyMeetingsResponse. When no error_code is present, each meeting gets its times, image,
 * location, a description from buildDescription, and data extensions from addDataExtensions.
 * Server errors and Gson parse failures are logged, and an empty list is returned. parseArray
 * returns null.
 */
package com.pritelor.proxy.meetings

import android.util.Log
import com.pritelor.proxy.config.ProxyConfig
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.selbero.azimov.interfaces.MeetingParser
import com.selbero.azimov.model.Meeting
import com.selbero.azimov.util.DateUtil
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parser for the proxy meetings endpoint response
 */
open class ProxyMeetingParser(val mConfig: ProxyConfig = ProxyConfig()) :
    MeetingParser {
    companion object {
        private const val TAG = "ProxyMeetingParser"

        /**
         * One Gson instance is created on first use and shared by every parser instance.
         */
        private val GSON: Gson by lazy { Gson() }
    }

    override fun parseObject(jsonObject: JSONObject?): List<Meeting>? {
        val arrayList = ArrayList<Meeting>()
        /**
         * Run this JSON through the parser and return a list of meeting instances
         */
        val meetingsResponse = try {
            // A null jsonObject still becomes the string "null" here, because toString is defined
            // on nullable receivers.
            GSON.fromJson(jsonObject.toString(), ProxyMeetingsResponse::class.java)
        } catch (e: JsonParseException) {
            Log.d(TAG, "parseObject: $e")
            null
        }

        // A response that failed to parse is null, so it also passes this check, and the chained
        // forEach then adds nothing.
        if (meetingsResponse?.error_code == null) {
            meetingsResponse?.data?.meetings?.forEach {
                val meeting = Meeting(it.id).apply {
                    name = it.name
                    // Unlike the transformer, a time that fails to parse does not drop the
                    // meeting. The meeting keeps whatever DateUtil returned.
                    startTime = DateUtil.datetimeFromIso8601(it.start_time)
                    endTime = DateUtil.datetimeFromIso8601(it.end_time)
                    topRightImage = it.picture
                    location = it.location.name
                    description = buildDescription(it)
                    addDataExtensions(it)
                }
                // Meetings keep the order they had in the response.
                arrayList += meeting
            }
        } else {
            // Both the code and the message are logged, and the method still returns the empty
            // list.
            Log.d(TAG, "parseObject: Error returned from server. Error code: ${meetingsResponse?.error_code}  Message: ${meetingsResponse?.msg}")
        }

        // Always a list, possibly empty, never null.
        return arrayList
    }

    override fun parseArray(jsonArray: JSONArray?): List<Meeting>? {
        /**
         * Not used
         */
        return null
    }

    /**
     * Declared as an extension on Meeting, so inside the apply block above addDataExtension is
     * called on the meeting being built.
     */
    protected open fun Meeting.addDataExtensions(meeting: ProxyMeetingsResponse.Data.Meeting) {
        meeting.dataExtensions?.forEach {
            addDataExtension(
                it.key,
                it.value,
                it.title,
                it.subtitle,
                it.pictureUrl
            )
        }
    }

    /**
     * Build up the description from the meeting details in the API response structure:
     * the description, the mapped status, the organizer and the participants.
     */
    protected open fun buildDescription(meeting: ProxyMeetingsResponse.Data.Meeting): String {
        // construct the new property from the values
        val stringBuilder = StringBuilder(
            when {
                meeting.description.isNullOrBlank() -> ""
                else -> meeting.description
            })

        // top padding for the section to follow if there is a description
        if (stringBuilder.isNotEmpty())
            stringBuilder.appendLine().appendLine()

        // add in the status depending on the meeting type
        val status = mConfig.meetingStatusMapping()?.let {
                    // Lowercasing with Locale.US keeps the lookup key independent of the device
                    // locale. An unmapped status falls back to its raw text.
                    it.optString(meeting.status.lowercase(Locale.US), meeting.status)
        } ?: run { "" }

        if (status.isNotBlank())
            stringBuilder
                .append(mConfig.meetingStatusTitle())
                .appendLine()
                .append(status)

        if (meeting.organizer != null) {
            // Held in a local value for the name, title and company appends below.
            val it = meeting.organizer
            stringBuilder.append('\n')
                .appendLine()
                .append(mConfig.meetingOrganizerTitle())
                .append('\n')
                .append(it.name)
            if (it.title?.isNotBlank() == true)
                stringBuilder.append(", ").append(it.title)
            if (it.company?.isNotBlank() == true)
                stringBuilder.append(" - ").append(it.company)
        }

        meeting.participants?.let {
            if (it.isNotEmpty()) {
                stringBuilder.append('\n')
                    .appendLine()
                    .append(mConfig.meetingParticipantsTitle())
                    .append('\n')

                // Each person is written as "Name, Title - Company", with blank titles or
                // companies left out and a newline only between people.
                it.forEachIndexed { index, person ->
                    stringBuilder.append(person.name)
                    if (person.title?.isNotBlank() == true)
                        stringBuilder.append(", ").append(person.title)
                    if (person.company?.isNotBlank() == true)
                        stringBuilder.append(" - ").append(person.company)
                    if (index < it.size - 1) stringBuilder.append('\n')
                }
            }
        }

        return stringBuilder.toString()
    }
}
