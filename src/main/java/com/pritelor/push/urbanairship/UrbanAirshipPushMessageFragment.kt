package com.pritelor.push.urbanairship

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pritelor.push.urbanairship.data.local.UrbanAirshipLocalMessageSource
import com.selbero.azimov.R
import com.selbero.azimov.util.NavUtil
import com.urbanairship.messagecenter.MessageCenter

/**
 * The screen of an Urban Airship push message (the [com.selbero.azimov.pojo.Nav]'s serial is its id): its title,
 * text and date; opening it marks it read
 */
open class UrbanAirshipPushMessageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.row_push_inbox, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = NavUtil.getNavFromArgs(arguments)?.serial
            ?.let { MessageCenter.shared().inbox.getMessage(it) } ?: return
        view.findViewById<TextView>(R.id.title).text = message.title
        view.findViewById<TextView>(R.id.subtitle).text =
            message.extras.getString(UrbanAirshipLocalMessageSource.EXTRA_FIELD1)
        view.findViewById<TextView>(R.id.time).text = DateUtils.getRelativeTimeSpanString(message.sentDate.time)
        view.findViewById<View>(R.id.unread_indicator).visibility = View.GONE
        message.markRead()
    }
}
