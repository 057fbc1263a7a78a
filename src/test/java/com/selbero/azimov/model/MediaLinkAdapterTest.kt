package com.selbero.azimov.model

import android.app.Application
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selbero.azimov.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The media-link rows come from the app's own layout and drawable, read from the compiled resource APK. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaLinkAdapterTest {

    @Test
    fun rowShowsTheLinkTitleWithItsPlayIcon() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        val adapter = MediaLink.MediaLinkAdapter(activity, listOf(MediaLink("https://example.test/v.mp4", "Keynote video", "video", 7L)))

        val row = adapter.getView(0, null, LinearLayout(activity))

        assertEquals("Keynote video", row.findViewById<TextView>(R.id.title).text.toString())
        val thumbnail = row.findViewById<ImageView>(R.id.thumbnail)
        assertEquals(View.VISIBLE, thumbnail.visibility)
        assertNotNull(thumbnail.drawable)
    }
}
