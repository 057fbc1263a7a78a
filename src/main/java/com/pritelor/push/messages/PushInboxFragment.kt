package com.pritelor.push.messages

import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.core.model.Product
import com.pritelor.push.PushAppComponent
import com.pritelor.push.messages.data.model.Message
import com.pritelor.push.urbanairship.UrbanAirshipPushMessageScreenComponent
import com.selbero.azimov.R
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The push inbox screen: the push service's messages, newest first, the unread ones marked; a message opens
 * in its own screen
 */
open class PushInboxFragment : Fragment() {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_push_inbox, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val component = Product.getInstance().getAppComponent(PushAppComponent::class.java)
        val emptyView = view.findViewById<TextView>(R.id.ev_push_inbox)
        emptyView.text = component.config.inboxEmptyStateTitle()
        val adapter = MessageAdapter()
        view.findViewById<RecyclerView>(R.id.rv_push_inbox).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        disposables.add(component.inbox.messageRepository.getAllMessages()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { messages ->
                adapter.messages = messages.sortedByDescending { it.sentDate }
                emptyView.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
            })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private class MessageAdapter : RecyclerView.Adapter<MessageViewHolder>() {
        var messages: List<Message> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = messages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_push_inbox, parent, false))

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) = holder.bind(messages[position])
    }

    private class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val description: TextView = view.findViewById(R.id.subtitle)
        private val time: TextView = view.findViewById(R.id.time)
        private val unread: View = view.findViewById(R.id.unread_indicator)

        fun bind(message: Message) {
            title.text = message.title
            description.text = message.description
            description.visibility = if (message.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            time.text = DateUtils.getRelativeTimeSpanString(message.sentDate.time)
            unread.visibility = if (message.isRead) View.INVISIBLE else View.VISIBLE
            itemView.setOnClickListener {
                ReplaceInfoUtil.post(Nav("${UrbanAirshipPushMessageScreenComponent.PATH}?serial=${Uri.encode(message.id)}"))
            }
        }
    }
}
