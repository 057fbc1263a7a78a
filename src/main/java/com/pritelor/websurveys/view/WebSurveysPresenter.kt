/*
 * Loads the attendee's web surveys and drives the view through loading, login, error and content
 * states. The view is attached first, which registers the presenter on the event bus; a login
 * event then reruns load, which checks login and connectivity before starting getAllSurveys in a
 * background coroutine scope. That path reads the repository's flow, splits it into a pending
 * section and a completed section, and switches to the main thread to push the result to the view.
 * getSurveys is an older RxJava version of the same path. Its subscriptions live in disposables,
 * which detachView clears together with cancelling the coroutine scope.
 */
package com.pritelor.websurveys.view

import android.util.Log

import com.pritelor.core.presenter.MvpPresenter
import com.pritelor.websurveys.WebSurveysComponent
import com.pritelor.websurveys.WebSurveysConfig
import com.pritelor.websurveys.data.WebSurvey
import com.pritelor.websurveys.data.WebSurveysRepository
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.NetworkUtil
import com.selbero.azimov.util.Util

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.reactivestreams.Publisher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WebSurveysPresenter(
        component: WebSurveysComponent,
        val attendeeApi: AttendeeApi
): MvpPresenter<WebSurveysView>() {

    internal val TAG = "WebSurveysPresenter"

    private val disposables = CompositeDisposable()

    private val config: WebSurveysConfig = component.config

    private val repository: WebSurveysRepository = component.repository

    /**
     * SupervisorJob keeps one failed child from cancelling the scope. Dispatchers.IO keeps the
     * repository work off the main thread, so view updates must switch back with
     * withContext(Dispatchers.Main).
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun attachView(view: WebSurveysView) {
        super.attachView(view)
        // Registration lets onAttendeeLogin receive bus events only while a view is attached;
        // detachView undoes it.
        BusProvider.register(this)
    }

    override fun detachView() {
        super.detachView()
        BusProvider.unregister(this)
        // Clearing disposes any running getSurveys subscription, and cancelling the scope stops an
        // in-flight getAllSurveys, so neither touches the view after detach.
        disposables.clear()
        coroutineScope.cancel()
    }

    @Subscribe
    open fun onAttendeeLogin(onAttendeeLogin: AttendeeApi.OnAttendeeLogin) {
        // Rerunning load re-evaluates the login check now that a login event has arrived.
        load()
    }

    /***
     * Load the data.
     */
    open fun load() {
        // With no attached view, nothing happens, not even the loading state.
        view?.let {
            it.showLoading()
            if (!attendeeApi.isLoggedIn()) {
                showLogin()
            } else if (!NetworkUtil.internetConnectedOrAlert()) {
                showError()
            } else {
                // getAllSurveys is a suspend function, so it needs a coroutine; the launch also
                // moves it onto the IO dispatcher.
                coroutineScope.launch {
                    getAllSurveys()
                }
            }
        }
    }

    /***
     * Deprecated way of getting survey data.
     */
    @Deprecated("Remove in the next major",
        ReplaceWith("getAllSurveys")
    )
    protected open fun getSurveys() {
        // Emit the survey flowable
        val subscribedSurveysFlowable = repository.getSurveys().onErrorResumeNext(Publisher<WebSurvey> {
            // The error can arrive on an IO thread, so showError is posted to the UI thread.
            Util.runOnUiThread { showError() }
        }).cache()
        val mergedFlowables = getViewModelFlowable(subscribedSurveysFlowable, false)
            .mergeWith(
                if (config.showCompletedTab()) getViewModelFlowable(subscribedSurveysFlowable, true)
                else Flowable.empty()
            )

        // toList gathers the section models from both branches into a single list.
        val newSurveys = mergedFlowables.toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Adding the subscription to disposables lets detachView dispose it.
        disposables.add(newSurveys.subscribe(
            WebSurveysPresenterGetSurveysDisposableClosure(this),
            WebSurveysPresenterGetSurveysDisposableClosure2(this)
        ))
    }

    /***
     * Get All Surveys
     */
    protected open suspend fun getAllSurveys() {
        try {
            val surveyFlow = repository.getSurveysAsFlow().catch(
                WebSurveysPresenterGetAllSurveysSurveyFlowClosure(this)
            )
            // Each of the two lists holds exactly one section model, either a ListModel or an
            // EmptyModel.
            val (pending, complete) = getSurveyLists(surveyFlow)

            // With the completed tab enabled, the view receives two sections, pending first;
            // otherwise it receives only the pending one.
            val webSurveys = if (config.showCompletedTab()) pending + complete else pending

            withContext(Dispatchers.Main) {
                view?.let {
                    it.setData(webSurveys)
                    it.showContent()
                }
            }

        } catch (it: Exception) {
            Log.d(TAG, "load: ${it.message}")
            withContext(Dispatchers.Main) {
                showError()
            }
        }
    }

    /***
     * Collects the survey flow into the pending and completed view model lists.
     */
    private suspend fun getSurveyLists(surveyFlow: Flow<WebSurvey>): Pair<List<WebSurveysViewModel>, List<WebSurveysViewModel>> {
        // All config texts and images are read once, before collecting the flow.
        val pendingTitle = config.pendingTabTitle()
        val completedTitle = config.completedTabTitle()

        val pendingImage = config.pendingEmptyImage()
        val completedImage = config.completedEmptyImage()

        val pendingEmptyTitle = config.pendingEmptyTitle()
        val completeEmptyTitle = config.completedEmptyTitle()

        val pendingEmptySubtitle = config.pendingEmptySubtitle()
        val completedEmptySubtitle = config.completedEmptySubtitle()

        val pending = mutableListOf<WebSurveysViewModel.ListModel.Survey>()
        val complete = mutableListOf<WebSurveysViewModel.ListModel.Survey>()

        surveyFlow.collect(WebSurveysPresenterGetSurveyListsClosure2(complete, pending))

        // When no pending surveys were collected, the section becomes EmptyModel(pendingTitle,
        // pendingImage, pendingEmptyTitle, pendingEmptySubtitle); otherwise it is a ListModel
        // titled pendingTitle.
        val pendingEmptyCheck = if (pending.isEmpty()) listOf(WebSurveysViewModel.EmptyModel(
            pendingTitle,
            pendingImage,
                pendingEmptyTitle,
                pendingEmptySubtitle)) else listOf(WebSurveysViewModel.ListModel(pendingTitle, pending))
        val completeEmptyCheck = if (complete.isEmpty()) listOf(WebSurveysViewModel.EmptyModel(
            completedTitle,
            completedImage,
                completeEmptyTitle,
                completedEmptySubtitle)) else listOf(WebSurveysViewModel.ListModel(completedTitle, complete))
        return pendingEmptyCheck to completeEmptyCheck
    }

    /***
     * Get the view model flowable for the survey.
     */
    private fun getViewModelFlowable(surveyFlowable: Flowable<WebSurvey>, isComplete: Boolean): Flowable<WebSurveysViewModel> {

        // The isComplete flag picks the completed or pending set of config values for every field
        // below.
        val listModelTitle = if (isComplete) config.completedTabTitle() else config.pendingTabTitle()

        val listModelEmptyImage =
            if (isComplete) config.completedEmptyImage() else config.pendingEmptyImage()

        val listModelEmptyTitle =
                if (isComplete) config.completedEmptyTitle() else config.pendingEmptyTitle()

        val listModelEmptySubtitle =
                if (isComplete) config.completedEmptySubtitle() else config.pendingEmptySubtitle()

        val filterFlowable = surveyFlowable
            .filter(WebSurveysPresenterGetViewModelFlowableClosure(isComplete))

        // toList always emits one list, so whether defaultIfEmpty substitutes the EmptyModel
        // depends on what the flatMap closure emits for that list.
        return filterFlowable
            .map(WebSurveysPresenterGetViewModelFlowableClosure2)
            .toList()
            .toFlowable()
            .flatMap(WebSurveysPresenterGetViewModelFlowableClosure3)
            .map(WebSurveysPresenterGetViewModelFlowableClosure4(listModelTitle))
            .defaultIfEmpty(WebSurveysViewModel.EmptyModel(
                    listModelTitle,
                    listModelEmptyImage,
                    listModelEmptyTitle,
                    listModelEmptySubtitle)
            )
    }

    /***
     * Show the login screen.
     */
    open fun showLogin() {
        // The safe call makes this a no-op while no view is attached; the same holds for
        // showError.
        view?.showLogin(
                config.loginImage(),
                config.loginTitle(),
                config.loginSubtitle(),
                config.loginButtonTitle()
        )
    }

    /***
     * Show the error screen.
     */
    open fun showError() {
        view?.showError(
                config.errorImage(),
                config.errorTitle(),
                config.errorSubtitle(),
                config.errorButtonTitle()
        )
    }
}
