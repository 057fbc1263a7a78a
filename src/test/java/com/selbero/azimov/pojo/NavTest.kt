package com.selbero.azimov.pojo

import android.net.Uri
import android.os.Bundle
import com.selbero.azimov.fragments.VenueList_Fragment
import com.selbero.azimov.util.NavUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** App URIs: paths and query parameters, their screens, and how they match a screen's unique parameters. */
@RunWith(RobolectricTestRunner::class)
class NavTest {

    @Test
    fun parsesPathsAndQueryParametersInEveryForm() {
        val relative = Nav("/venues?title=All%20venues&category=3")
        assertEquals("/venues", relative.path)
        assertEquals("All venues", relative.title)
        assertEquals("3", relative.category)
        // a ':' in a parameter (a url) is no scheme
        val web = Nav("/session_live_polls?details_session_id=event:::3&url=https://localhost:8080/event")
        assertEquals("/session_live_polls", web.path)
        assertEquals("event:::3", web.getQueryString("details_session_id"))
        assertEquals("https://localhost:8080/event", web.getQueryString("url"))

        val withScheme = Nav(Uri.parse("azimov:///map?start_search=1"))
        assertEquals("/map", withScheme.path)
        assertTrue(withScheme.startSearch)
        assertEquals("azimov:///map?start_search=1", withScheme.urlString(true))

        assertEquals("/event?serial=5", Nav(Uri.parse("azimov://event?serial=5")).urlString(false))
    }

    @Test
    fun opensTheRegisteredScreenWithTheNavAsArgument() {
        Nav.regAlias("/rooms", "/venues")
        val fragment = Nav("/rooms?category=2").fragment()!!

        assertTrue(fragment is VenueList_Fragment)
        assertEquals(Nav("/rooms?category=2"), NavUtil.getNavFromArgs(fragment.arguments))
        assertNull(Nav("/unknown").fragment())
        assertNull(NavUtil.getNavFromArgs(Bundle()))
    }

    @Test
    fun scoresUniqueParameters() {
        val nav = Nav("/event?serial=5&tab=2")
        assertEquals(2, nav.getNumOfMatches(JSONObject("""{"serial": "5", "tab": "2"}""")))
        assertEquals(0, nav.getNumOfMatches(JSONObject()))
        assertEquals(-1, nav.getNumOfMatches(JSONObject("""{"serial": "6"}""")))
    }
}
