package com.pritelor.proxy.meetings

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.pritelor.proxy.config.ProxyConfig
import com.selbero.azimov.R
import com.selbero.azimov.model.Meeting
import com.selbero.azimov.model.Theme
import com.selbero.azimov.pojo.MeetingFavoriteListItem

/**
 * This class makes use of the proxy configuration's default top-right image to display a right hand
 * view of a particular name, to sit at the top-right of the list item
 */
open class ProxyMeetingFavoriteListItem(val meeting: Meeting, activity: FragmentActivity) :
    MeetingFavoriteListItem(meeting, activity) {

    private val proxyConfig = ProxyConfig()

    /**
     * The registration icon is always hidden. The top-right icon is handled only if the layout
     * contains it.
     */
    override fun buildView(convertView: View?): View {
        val result = super.buildView(convertView)

        // hide the registration icon inherited from the meeting favorites layout
        result.findViewById<ImageView>(R.id.img_registration).visibility = View.GONE

        // display the top-right image.
        result.findViewById<ImageView>(R.id.top_right_icon)?.apply {
            // The meeting's own image wins. The config default is used only when the meeting image
            // is null; an empty meeting image does not fall back.
            val topRight = meeting.topRightImage ?: proxyConfig.meetingsTopRightDefaultImage()

            // With no image, the visibility is left as the layout or the reused view already had
            // it.
            if (topRight?.isNotEmpty() == true) {
                this.visibility = View.VISIBLE
                this.setImageDrawable(Theme.getDrawable(topRight, true))
            }


        }

        return result
    }



}
