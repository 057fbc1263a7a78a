/*
 * Exposes the Urban Airship message center inbox as reactive streams of messages and unread
 * counts. Once Airship is ready, a listener reloads the inbox on every change. Each reload fetches
 * the inbox on the io scheduler and pushes it into a behavior subject, and both streams map their
 * values from that subject. Subscribers get the latest inbox at once and every later one after it.
 */
package com.pritelor.push.urbanairship.data.local

import com.pritelor.push.messages.data.local.LocalDataSource
import com.pritelor.push.messages.data.model.DefaultMessage
import com.pritelor.push.messages.data.model.Message
import com.urbanairship.UAirship
import com.urbanairship.messagecenter.Inbox
import com.urbanairship.messagecenter.InboxListener
import com.urbanairship.messagecenter.MessageCenter
import com.selbero.azimov.util.Log
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

open class UrbanAirshipLocalMessageSource(open val inboxObservable: BehaviorSubject<Inbox> = BehaviorSubject.create()) : LocalDataSource {

    companion object {
        const val TAG = "UrbanAirshipLocalMessageSource"

        // Access these extras to get the fields from a rich push entity message
        const val EXTRA_FIELD1 = "com.urbanairship.listing.field1"
    }

    protected open val disposable = CompositeDisposable()
    protected val inboxListener: InboxListener

    init {
        UAirship.shared {
            MessageCenter.shared().inbox.addListener(inboxListener)
            onInboxUpdated()
        }

        inboxListener = InboxListener {
            onInboxUpdated()
        }
    }

    /**
     * Clearing first disposes any load still in flight, so a slow older fetch cannot publish after
     * a newer one. Errors are only logged and leave the last inbox in the subject.
     */
    protected open fun onInboxUpdated() {
        disposable.clear()

        disposable.add(Single.create<Inbox> { emitter ->
            emitter.onSuccess(MessageCenter.shared().inbox)
        }.subscribeOn(Schedulers.io())
        .subscribe({ inbox ->
            inboxObservable.onNext(inbox)
        }, { t ->
            Log.w(TAG, "Error observed when loading inbox: ${t.message}")
        }))
    }

    /**
     * Maps each inbox snapshot to the full list of messages, read and deleted flags included, with
     * no filtering. LATEST keeps only the newest snapshot when a consumer falls behind.
     */
    override fun getAllMessages(): Flowable<List<Message>> {
        return inboxObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .map { inbox ->
                inbox.messages.map { message ->
                    DefaultMessage(
                        message.messageId,
                        message.title,
                        message.extras.getString(EXTRA_FIELD1),
                        message.sentDate,
                        message.isRead,
                        message.isDeleted,
                        message.expirationDate)
                }
            }
    }

    override fun getUnreadMessageCount(): Flowable<Int> {
        return inboxObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .map { inbox ->
                inbox.unreadCount
            }
    }
}
