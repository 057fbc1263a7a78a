/*
 * Converts one meeting from the proxy response into the library's meeting model, or returns null
 * when either of its times cannot be parsed. transformMeeting parses both times through
 * toZonedDateTime, builds the display text with formatDescription and copies the data extensions
 * with toMeetingDataExtensions. formatDescription writes each person through formatPerson and
 * reads its section titles and status mapping from the ProxyConfig passed to the constructor.
 * Every step is open, so a subclass can replace any one of them.
 */
package com.pritelor.proxy.meeting

import com.pritelor.library.feature.meetings.api.Meeting as EDKMeeting
import com.pritelor.library.feature.meetings.api.MeetingDataExtension as EDKMeetingDataExtension
import com.pritelor.proxy.config.ProxyConfig
import com.pritelor.proxy.meeting.ProxyMeetingResponse.Data.Meeting
import com.selbero.azimov.util.DateUtil
import com.selbero.azimov.util.Log
import java.time.DateTimeException
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale

/**
 * ProxyMeetingTransformer is responsible for transforming a ProxyMeeting into a library Meeting model.
 */
open class ProxyMeetingTransformer(protected open val proxyConfig: ProxyConfig) {

    open fun transformMeeting(proxyMeeting: Meeting): EDKMeeting? {
        // skip meetings which have invalid date strings
        val startTime = toZonedDateTime(proxyMeeting.startTime) ?: return null
        // A time that fails to parse stops the transform here, so the caller gets null rather than
        // a meeting with a missing time.
        val endTime = toZonedDateTime(proxyMeeting.endTime) ?: return null

        return EDKMeeting(
            name = proxyMeeting.name,
            startTime = startTime,
            endTime = endTime,
            id = proxyMeeting.id,
            location = proxyMeeting.location?.name,
            topRightImage = proxyMeeting.picture,

            // we need to perform string  concatenation on this field to build up the details
            // specific to the type of meeting.
            description = formatDescription(proxyMeeting),
            dataExtensions = toMeetingDataExtensions(proxyMeeting)
        )
    }

    /**
     * Parses the ISO-8601 text through DateUtil, takes its epoch milliseconds and returns that
     * instant in UTC, so the source offset is not kept.
     */
    protected open fun toZonedDateTime(timeString: String): ZonedDateTime? {
        // An unparsable string is logged and yields null without reaching the conversion below.
        val timeMillis = DateUtil.datetimeFromIso8601(timeString)?.time ?: run{
            Log.w(TAG, "Could not parse meeting date of $timeString")
            return null
        }

        var result :ZonedDateTime? = null

        try {
            // A DateTimeException from this conversion is logged and swallowed, so result stays
            // null.
            result = ZonedDateTime.ofInstant(Instant.ofEpochMilli(timeMillis), ZoneId.of("UTC"))
        } catch (dateTimeException: DateTimeException) {
            Log.w(TAG, "Error when parsing meeting date of $timeString ",dateTimeException )
        }

        return result
    }

    /**
     * Sections are separated by blank lines, and each one is left out when it has no content. For
     * example, description "Intro", status "confirmed" mapped to "Confirmed", and organizer Ann
     * (title CEO) give "Intro", a blank line, the status title, "Confirmed", a blank line, the
     * organizer title, then "Ann, CEO".
     */
    protected open fun formatDescription(proxyMeeting: Meeting): String {
        val stringBuilder = StringBuilder(
            when {
                proxyMeeting.description.isNullOrBlank() -> ""
                else -> proxyMeeting.description
            })

        // top padding for the section to follow if there is a description
        if (stringBuilder.isNotEmpty())
            stringBuilder.appendLine().appendLine()

        // add in the status depending on the meeting type
        val status = proxyConfig.meetingStatusMapping()?.let {
            // The lowercased status is the lookup key, and the raw status is the fallback when the
            // mapping has no such key. A null mapping leaves the status empty.
            it.optString(proxyMeeting.status?.lowercase(Locale.getDefault()), proxyMeeting.status)
        } ?: run { "" }

        // A blank status removes the whole status section, title included.
        if (status.isNotBlank())
            stringBuilder
                .append(proxyConfig.meetingStatusTitle())
                .appendLine()
                .append(status)

        if (proxyMeeting.organizer != null) {
            stringBuilder.append('\n')
                .appendLine()
                .append(proxyConfig.meetingOrganizerTitle())
                .append('\n')

            formatPerson(stringBuilder, proxyMeeting.organizer)
        }

        proxyMeeting.participants?.let {
            if (it.isNotEmpty()) {
                stringBuilder.append('\n')
                    .appendLine()
                    .append(proxyConfig.meetingParticipantsTitle())
                    .append('\n')

                it.forEachIndexed { index, person ->
                    formatPerson(stringBuilder, person)
                    // A newline goes only between people, so the text never ends with a line
                    // break.
                    if (index < it.size - 1) stringBuilder.append('\n')
                }
            }
        }

        return stringBuilder.toString()
    }

    /**
     * Writes "Name, Title - Company". The title or company part is left out when it is null or
     * blank.
     */
    protected open fun formatPerson(stringBuilder: StringBuilder, person: Meeting.Person) {
        stringBuilder.append(person.name)
        if (person.title?.isNotBlank() == true)
            stringBuilder.append(", ").append(person.title)
        if (person.company?.isNotBlank() == true)
            stringBuilder.append(" - ").append(person.company)
    }

    /**
     * The result is null, not an empty list, when the meeting has no data extensions. Each
     * extension carries the meeting id as its versionId.
     */
    protected open fun toMeetingDataExtensions(meeting: Meeting): List<EDKMeetingDataExtension>? {
        return meeting.dataExtensions?.map {
            EDKMeetingDataExtension(
                versionId = meeting.id,
                key = it.key,
                value = it.value,
                title = it.title,
                subtitle = it.subtitle,
                pictureUrl = it.pictureUrl
            )
        }
    }

    companion object {
        const val TAG = "ProxyMeetingTransformer"
    }
}
