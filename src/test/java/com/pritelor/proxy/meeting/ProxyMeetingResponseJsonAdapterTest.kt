package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

/** The proxy's meetings reply, read by the checked-in Moshi adapters that Moshi finds by name. */
class ProxyMeetingResponseJsonAdapterTest {
    private val adapter = Moshi.Builder().build().adapter(ProxyMeetingResponse::class.java)

    @Test
    fun readsMeetingsWithTheirPeopleLocationAndDataExtensions() {
        val response = adapter.fromJson(
            """{"msg":"ok","error_code":0,"data":{"meetings":[{"id":"m1","name":"Partner sync",
              "start_time":"2026-05-04T10:00:00Z","end_time":"2026-05-04T10:30:00Z","status":"accepted",
              "location":{"id":"r2","name":"Room 2"},"type":"one_on_one","description":null,"picture":null,
              "organizer":{"id":"a1","name":"Ada","title":"CTO","company":"Acme","description":null,
                "email":"ada@example.test","website":null,"picture":null},
              "participants":[],"data_extensions":[{"key":"table","value":"12"}]}]}}"""
        )!!

        val meeting = response.data!!.meetings.single()
        assertEquals(0, response.errorCode)
        assertEquals("2026-05-04T10:00:00Z", meeting.startTime)
        assertEquals("Room 2", meeting.location!!.name)
        assertEquals("Ada", meeting.organizer!!.name)
        assertEquals("12", meeting.dataExtensions!!.single().value)
        assertNull(meeting.dataExtensions!!.single().title)
    }

    @Test
    fun meetingWithoutItsRequiredNameIsRejected() {
        val error = assertThrows(JsonDataException::class.java) {
            adapter.fromJson(
                """{"msg":null,"error_code":null,"data":{"meetings":[{"id":"m1",
                  "start_time":"2026-05-04T10:00:00Z","end_time":"2026-05-04T10:30:00Z"}]}}"""
            )
        }
        assertEquals(true, error.message!!.contains("name"))
    }
}
