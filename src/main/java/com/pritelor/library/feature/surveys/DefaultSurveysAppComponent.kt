/*
 * Wires up the survey feature by building its data sources, repositories and use cases on top of a
 * shared encrypted SQLite handle and one authenticated OkHttp client. restoreData creates the six
 * survey and answer tables on an io thread and pushes the database into a BehaviorSubject, which
 * both local data sources read from. It runs on init, when a database update completes, and on
 * logout. The repositories, data sources and HTTP client are lazy and built once per component,
 * while config and use cases are rebuilt on every property read. The @Subscribe handlers only fire
 * if this object is registered on an Otto bus.
 */
package com.pritelor.library.feature.surveys

import android.content.Context

import com.pritelor.core.http.okhttp.EbOkHttp
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.PreferenceHelper
import com.pritelor.core.model.Product
import com.pritelor.core.user.UserManager
import com.pritelor.core.util.get
import com.pritelor.library.feature.surveys.data.DefaultSurveyVersionPersistence
import com.pritelor.library.feature.surveys.data.SurveyHeaderInterceptor
import com.pritelor.library.feature.surveys.data.answer.AnswerRepository
import com.pritelor.library.feature.surveys.data.answer.DefaultAnswerRepository
import com.pritelor.library.feature.surveys.data.answer.local.AnswerSetTable
import com.pritelor.library.feature.surveys.data.answer.local.AnswerSurveyTable
import com.pritelor.library.feature.surveys.data.answer.local.AnswerTable
import com.pritelor.library.feature.surveys.data.answer.local.LocalAnswerDataSource
import com.pritelor.library.feature.surveys.data.answer.remote.EbAnswerRemoteDataSource
import com.pritelor.library.feature.surveys.data.survey.DefaultSurveyRepository
import com.pritelor.library.feature.surveys.data.survey.SurveyItemTransformer
import com.pritelor.library.feature.surveys.data.survey.SurveyRepository
import com.pritelor.library.feature.surveys.data.survey.local.LinkTable
import com.pritelor.library.feature.surveys.data.survey.local.LocalDataSource
import com.pritelor.library.feature.surveys.data.survey.local.SurveyItemTable
import com.pritelor.library.feature.surveys.data.survey.local.SurveyTable
import com.pritelor.library.feature.surveys.data.survey.remote.EbRemoteDataSource
import com.pritelor.library.feature.surveys.domain.DefaultSurveyUseCase
import com.pritelor.library.feature.surveys.domain.DefaultUpdateLocalUseCase
import com.pritelor.library.feature.surveys.domain.SurveyItemDTOTransformer
import com.pritelor.library.feature.surveys.domain.SurveySyncUseCase
import com.pritelor.library.feature.surveys.domain.SurveyUseCase
import com.pritelor.library.feature.surveys.domain.UpdateRepositoryUseCase
import com.pritelor.library.feature.surveys.domain.answer.AnswerDTOTransformer
import com.pritelor.library.feature.surveys.domain.answer.DefaultSaveAnswerUseCase
import com.pritelor.library.feature.surveys.domain.answer.SaveAnswerUseCase
import com.pritelor.library.feature.surveys.domain.related.DefaultRelatedSurveysUseCase
import com.pritelor.library.feature.surveys.domain.related.RelatedSurveysUseCase
import com.pritelor.library.feature.surveys.domain.submit.DefaultSubmitSurveyUseCase
import com.pritelor.library.feature.surveys.domain.submit.SubmitDTOTransformer
import com.pritelor.library.feature.surveys.domain.submit.SubmitSurveyUseCase
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.Model
import com.selbero.azimov.model.userData.UserData
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Log

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import net.sqlcipher.database.SQLiteDatabase

import okhttp3.OkHttpClient

open class DefaultSurveysAppComponent(
    private val context: Context,
    private val product: Product,
) : SurveysAppComponent, Model.OnDatabaseUpdateCompleteListener {

    /**
     * BehaviorSubject replays the latest database to any subscriber, so local data sources get the
     * handle whenever they subscribe. Until the first restoreData emits, they receive nothing, and
     * every later restoreData pushes a fresh value.
     */
    private val databaseObservable: BehaviorSubject<SQLiteDatabase> = BehaviorSubject.create()

    /**
     * Until this or a later update or logout event runs restoreData, databaseObservable holds no
     * value.
     */
    override fun init() {
        restoreData()
    }

    /**
     * A new DefaultSurveyConfig is built on each read, but the lazy fields below call
     * surveysBaseUrl and surveysSyncEnabled only once, when they are first created.
     */
    override val surveyConfig: SurveyConfig
        get() = DefaultSurveyConfig(context)

    override val surveyRepository: SurveyRepository
        get() = ebSurveyRepository

    override val answerRepository: AnswerRepository
        get() = ebAnswerRepository

    /**
     * A fresh use case comes back on every access, but it wraps the same lazily created
     * repositories, so any lasting state lives in them.
     */
    override val updateRepositoryUseCase: UpdateRepositoryUseCase
        get() = DefaultUpdateLocalUseCase(surveyRepository, answerRepository)

    override val surveySyncUseCase: SurveySyncUseCase
        get() = SurveySyncUseCase(updateRepositoryUseCase, surveyConfig)

    override val relatedSurveysUseCase: RelatedSurveysUseCase
        get() = DefaultRelatedSurveysUseCase(surveyUseCase)

    /**
     * This reads the backing lazy fields directly, which are the same objects the surveyRepository
     * and answerRepository properties return.
     */
    override val surveyUseCase: SurveyUseCase
        get() = DefaultSurveyUseCase(ebSurveyRepository, ebAnswerRepository, SurveyItemDTOTransformer())

    override val saveAnswerUseCase: SaveAnswerUseCase
        get() = DefaultSaveAnswerUseCase(ebAnswerRepository, AnswerDTOTransformer())

    override val submitSurveyUseCase: SubmitSurveyUseCase
        get() = DefaultSubmitSurveyUseCase(updateRepositoryUseCase, ebAnswerRepository, SubmitDTOTransformer())

    override fun onDatabaseUpdateComplete() {
        restoreData()
    }

    /**
     * Logout re-creates the tables if needed, re-emits the database handle and clears the two
     * stored version keys.
     */
    @Subscribe
    fun onAttendeeLogout(@Suppress("UNUSED_PARAMETER") onAttendeeLogout: AttendeeApi.OnAttendeeLogout) {
        restoreData()
    }

    /**
     * The remote update runs on the io scheduler, any error is only logged at debug level, and the
     * Disposable is not kept.
     */
    @Subscribe
    fun onAttendeeLogin(@Suppress("UNUSED_PARAMETER") onAttendeeLogout: AttendeeApi.OnAttendeeLogin) {
        updateRepositoryUseCase.updateFromRemote()
            .subscribeOn(Schedulers.io())
            .subscribe({}, { e -> Log.d(TAG, e.message) })
    }

    /**
     * Each value syncSurveys emits is logged as a warning with its reason.
     */
    @Subscribe
    fun onAttendeeSyncAllData(@Suppress("UNUSED_PARAMETER") data: AttendeeApi.OnAttendeeSyncAllData) {
        surveySyncUseCase.syncSurveys()
            .subscribeOn(Schedulers.io())
            .subscribe { e ->
                Log.w(TAG, "Survey background sync failed: ${e.reason}")
            }
    }

    /**
     * Table setup happens asynchronously on io, while the preference removals at the end run
     * synchronously on the caller's thread. So the keys are cleared before the tables are
     * guaranteed to exist.
     */
    private fun restoreData() {
        val single = Single.create<SQLiteDatabase> { source ->
            val userData = UserData.getInstance()
            userData.createTable(SurveyTable)
            userData.createTable(SurveyItemTable)
            userData.createTable(LinkTable)
            userData.createTable(AnswerSetTable)
            userData.createTable(AnswerSurveyTable)
            userData.createTable(AnswerTable)
            val database = userData.getdb()
            database.execSQL("PRAGMA foreign_keys=ON;")
            source.onSuccess(database)
        }.subscribeOn(Schedulers.io())
        single.subscribe({ database ->
            databaseObservable.onNext(database)
        }, { e ->
            Log.d(TAG, e.message);
        })

        // The stored survey and answer version entries are dropped from the sync preferences every
        // time data is restored.
        preferenceHelper.getSyncPreference().remove("com.pritelor.library.feature.surveys.data.survey.version")
        preferenceHelper.getSyncPreference().remove("com.pritelor.library.feature.surveys.data.answer.version")

    }

    /**
     * This is created on first repository use and shares databaseObservable with the answer
     * source, so both see the same re-emitted handle.
     */
    private val localSurveyDataSource: LocalDataSource by lazy {
        LocalDataSource(databaseObservable, SurveyItemTransformer())
    }

    private val remoteSurveyDataSource: EbRemoteDataSource by lazy {
        EbRemoteDataSource(SurveyItemTransformer(), okHttpClient, surveyConfig.surveysBaseUrl())
    }

    /**
     * surveysSyncEnabled is captured once here, so later config changes do not reach this
     * repository.
     */
    private val ebSurveyRepository: DefaultSurveyRepository by lazy {
        DefaultSurveyRepository(localSurveyDataSource, remoteSurveyDataSource, surveyVersionPersistence, surveyConfig.surveysSyncEnabled())
    }

    private val localAnswerDataSource: LocalAnswerDataSource by lazy {
        LocalAnswerDataSource(databaseObservable)
    }

    private val remoteAnswerDataSource: EbAnswerRemoteDataSource by lazy {
        EbAnswerRemoteDataSource(okHttpClient, surveyConfig.surveysBaseUrl())
    }

    private val ebAnswerRepository: DefaultAnswerRepository by lazy {
        DefaultAnswerRepository(localAnswerDataSource, remoteAnswerDataSource, surveyVersionPersistence, surveyConfig.surveysSyncEnabled())
    }

    /**
     * A single instance is shared by both repositories, and both use the same preferenceHelper
     * that restoreData clears keys from.
     */
    private val surveyVersionPersistence: DefaultSurveyVersionPersistence by lazy {
        DefaultSurveyVersionPersistence(preferenceHelper)
    }

    private val preferenceHelper: PreferenceHelper by lazy {
        PreferenceHelper()
    }

    /**
     * Both remote data sources share one client. It is built from the pinning, app info, access
     * token and token refresh setup, then extended through builder() with the survey header
     * interceptor.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val appInfoProvider = product.get(AppInfoProvider::class)
        val userManager = product.get(UserManager::class)
        EbOkHttp.Builder()
            .certificatePinner()
            .appInfo(appInfoProvider)
            .accessToken(userManager)
            .tokenRefresh(userManager, appInfoProvider)
            .builder()
            .addInterceptor(SurveyHeaderInterceptor(appInfoProvider))
            .build()
    }

    companion object {
        private const val TAG = "DefaultSurveysComponent"
    }

}
