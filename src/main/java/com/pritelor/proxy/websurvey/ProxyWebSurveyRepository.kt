package com.pritelor.proxy.websurvey

import android.content.Context
import com.pritelor.proxy.retrofit.ProxyApiServiceProvider
import com.pritelor.proxy.websurvey.navigation.ProxySurveyBadgeItemVH
import com.pritelor.websurveys.data.WebSurvey
import com.pritelor.websurveys.data.WebSurveysRepository
import com.selbero.azimov.Controller
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * The web surveys of the user logged in through the proxy. Each fetch keeps the number of pending surveys
 * (and when it was counted) for the drawer's badge.
 */
open class ProxyWebSurveyRepository(
    private val proxyApiServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider()
) : WebSurveysRepository {

    private val pendingCountSubject = BehaviorSubject.create<Int>()

    /** The number of pending surveys, on each fetch */
    val pendingCount: Observable<Int>
        get() = pendingCountSubject

    @Deprecated("Remove in the next major", replaceWith = ReplaceWith("getSurveysAsFlow"))
    override fun getSurveys(): Flowable<WebSurvey> = flow { emitAll(getSurveysAsFlow()) }.asFlowable()

    override suspend fun getSurveysAsFlow(): Flow<WebSurvey> {
        proxyApiServiceProvider.refreshIfNeededSuspended()
        val configInfo = proxyApiServiceProvider.getConfigInfo()
        val response = proxyApiServiceProvider.createService().getWebSurveys(
            configInfo.version,
            configInfo.eventCode,
            configInfo.ssoId,
            configInfo.ssoToken
        )
        val surveys = response.body()?.data?.surveys
            ?: throw Exception("Web surveys request failed: ${response.code()}")

        val webSurveys = surveys.map { WebSurvey(it.name, it.status == STATUS_COMPLETED, it.url) }
        val pending = webSurveys.count { !it.isComplete }
        Controller.getContext().getSharedPreferences(ProxySurveyBadgeItemVH.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt("unreadcount", pending)
            .putLong("last_check", System.currentTimeMillis())
            .apply()
        pendingCountSubject.onNext(pending)
        return webSurveys.asFlow()
    }

    companion object {
        /** The status of a survey the user has completed */
        const val STATUS_COMPLETED = "completed"
    }
}
