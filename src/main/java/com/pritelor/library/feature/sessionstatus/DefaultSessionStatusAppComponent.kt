package com.pritelor.library.feature.sessionstatus

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.api.domain.ExtraDataSource
import com.pritelor.library.feature.schedule.api.domain.model.ExtraData
import com.pritelor.library.feature.schedule.data.local.ScheduleDatabaseSource
import com.pritelor.library.feature.schedule.domain.model.SessionStatusModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The sessions' statuses from the schedule database's `session_status` table (made by DatabaseSessionStatusUpdater)
 */
open class DefaultSessionStatusAppComponent(protected val product: Product) : SessionStatusAppComponent {

    override val sessionStatusSource: ExtraDataSource = object : ExtraDataSource {
        override fun getExtraData(ids: List<ObjectIdentifier>): Observable<List<ExtraData>> =
            ScheduleDatabaseSource().observeOn(Schedulers.io()).map { database ->
                val statuses = database.rawQuery(
                    "SELECT event_serial, text, text_color, image_url, alt_text FROM session_status", null
                ).use { cursor ->
                    generateSequence { if (cursor.moveToNext()) cursor else null }.associate {
                        it.getString(0) to SessionStatusModel(it.getString(1), it.getString(2), it.getString(3), it.getString(4))
                    }
                }
                ids.mapNotNull { id -> statuses[id.id]?.let { ExtraData(id, SESSION_STATUS, it) } }
            }
    }

    /** Hands the statuses on to the schedule's items before the schedule's lists are made (lazy inits run later) */
    override fun init() {
        product.get(ScheduleAppComponent::class).registerExtraDataSource { sessionStatusSource }
    }

    companion object {
        /** The key of the status in an item's extra data, as SessionStatusViewBinding reads it */
        const val SESSION_STATUS = "session_status"
    }
}
