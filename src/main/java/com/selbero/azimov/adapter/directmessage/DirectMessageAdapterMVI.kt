package com.selbero.azimov.adapter.directmessage

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.mvi.view.MviListViewHolder
import com.selbero.azimov.R
import com.selbero.azimov.fragments.directmessage.view.model.DirectMessageInboxViewModel
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil

/**
 * The list adapter of the direct-message inbox: one row per conversation
 */
open class DirectMessageAdapterMVI(protected val context: Context) : MviListAdapter<DirectMessageInboxViewModel>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MviListViewHolder<DirectMessageInboxViewModel> =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_direct_message_inbox, parent, false))

    /**
     * A conversation row: the other attendee's name, the latest message and its time; a tap opens the conversation
     */
    protected open class ViewHolder(itemView: View) : MviListViewHolder<DirectMessageInboxViewModel>(itemView) {
        private val senderName: TextView = itemView.findViewById(R.id.sender_name)
        private val message: TextView = itemView.findViewById(R.id.message)
        private val date: TextView = itemView.findViewById(R.id.date)

        override fun onBind(item: DirectMessageInboxViewModel) {
            senderName.text = item.senderName
            message.text = item.messageContent
            date.text = item.timeSent?.let { DateUtils.getRelativeTimeSpanString(it.time) }
            // the row opens its conversation (the id is the other attendee's serial)
            itemView.setOnClickListener { ReplaceInfoUtil.post(Nav("/direct_message?serial=${item.id}")) }
        }
    }
}
