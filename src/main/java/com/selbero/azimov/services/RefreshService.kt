package com.selbero.azimov.services

import com.selbero.azimov.interfaces.OnFinishListener

/**
 * Renews the attendee's session.
 */
abstract class RefreshService(open val attendeeApi: AttendeeApi) {

    private val waitingListeners = mutableListOf<OnFinishListener>()

    /**
     * Renews the session (blocking), then calls the listener
     */
    abstract fun refresh(onFinishListener: OnFinishListener?)

    /**
     * Renews the session on the network thread; the callers arriving while a renewal runs are
     * called back when it finishes instead of starting another one.
     */
    fun synchronizedRefresh(onFinishListener: OnFinishListener) {
        val start = synchronized(waitingListeners) {
            waitingListeners.add(onFinishListener)
            waitingListeners.size == 1
        }
        if (start) {
            ThreadManager.network().run {
                refresh { success ->
                    synchronized(waitingListeners) {
                        waitingListeners.toList().also { waitingListeners.clear() }
                    }.forEach { it.onFinish(success) }
                }
            }
        }
    }
}
