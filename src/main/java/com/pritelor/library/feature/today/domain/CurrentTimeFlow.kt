package com.pritelor.library.feature.today.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import java.time.Clock
import java.time.ZonedDateTime
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The current time, again at each minute's tick and whenever the device's time or time zone changes
 */
open class CurrentTimeFlow(private val context: Context) {

    val value: ZonedDateTime
        get() = ZonedDateTime.now(clock)

    operator fun invoke(): Flow<ZonedDateTime> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                trySend(value)
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        trySend(value)
        awaitClose { context.unregisterReceiver(receiver) }
    }

    companion object {
        /** The clock the time is read from: the device's */
        var clock: Clock = Clock.systemDefaultZone()
    }
}
