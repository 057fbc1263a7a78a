package com.pritelor.contactme.view

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.pritelor.contactme.ContactMeService
import com.pritelor.contactme.view.state.ContactMeState
import com.pritelor.contactme.view.state.PartialContactMeViewState
import com.selbero.azimov.R
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.pojo.sections.DetailsSectionImpl
import com.selbero.azimov.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Details section of style "contact_me": the user asks to be contacted about the object, with a message, through
 * the product's [ContactMeService]; the section then shows the status of the request
 */
class ContactMeDetailsSection(
    sectionInfo: Cursor,
    view: DetailsView,
    dataObject: DataObject,
    private val service: ContactMeService
) : DetailsSectionImpl(sectionInfo, view, dataObject) {

    companion object {
        const val STYLE = "contact_me"
        private const val TAG = "ContactMeDetailsSection"
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var state = PartialContactMeViewState.DisplayView()
        .reduce(ContactMeState(viewScreen = ContactMeScreen.ContactRequest))

    private lateinit var reason: EditText
    private lateinit var send: Button
    private lateinit var status: TextView

    override fun initView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.details_contact_me, parent, false)
        reason = view.findViewById(R.id.et_contact_me_reason)
        send = view.findViewById(R.id.btn_contact_me_send)
        status = view.findViewById(R.id.tv_contact_me_status)
        send.setOnClickListener { sendRequest() }
        render()
        return view
    }

    private fun sendRequest() {
        val message = reason.text.toString()
        update(PartialContactMeViewState.RequestSending())
        scope.launch {
            val result = try {
                service.sendContactRequest(mDataObject.original_serial(), mDataObject.detailsDisplayType, message)
            } catch (e: Exception) {
                Log.d(TAG, "sendRequest: ${e.message}")
                PartialContactMeViewState.RequestComplete(false, "")
            }
            update(result)
        }
    }

    private fun update(partialState: PartialContactMeViewState) {
        state = partialState.reduce(state)
        render()
    }

    private fun render() {
        val screen = state.viewScreen
        reason.visibility = if (screen == ContactMeScreen.ContactRequest) View.VISIBLE else View.GONE
        send.visibility = reason.visibility
        status.visibility = if (screen == ContactMeScreen.ContactRequest) View.GONE else View.VISIBLE
        status.text = when {
            screen == ContactMeScreen.SendingRequest -> mContext.getString(R.string.contact_me_sending)
            state.isSuccessful == true -> mContext.getString(R.string.contact_me_sent, state.contactMeStatus)
            else -> mContext.getString(R.string.contact_me_failed)
        }
    }

    override fun cleanUp() {
        super.cleanUp()
        scope.cancel()
    }
}
