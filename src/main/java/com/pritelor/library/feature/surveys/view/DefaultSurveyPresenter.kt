/*
 * Drives a survey screen in a unidirectional style: intents from the attached SurveyView (load,
 * login, answer, submit) each become a stream of PartialSurveyViewState. bindIntents merges these
 * streams and folds each partial state into the previous SurveyViewState before rendering on the
 * main thread. Loading first checks the login through LoginInteractor, then refreshes the
 * repository and queries related surveys. Submitting feeds its results both into a Submit state
 * and into a follow-up step that is handed the load stream. The pipeline is built on attachView
 * and its subscription is cleared on detachView.
 */
package com.pritelor.library.feature.surveys.view

import com.pritelor.library.feature.surveys.SurveysAppComponent
import com.pritelor.library.feature.surveys.domain.LinkedObjectDTO
import com.pritelor.library.feature.surveys.domain.LoginInteractor
import com.pritelor.library.feature.surveys.domain.SurveyResultDTO
import com.pritelor.library.feature.surveys.domain.answer.AnswerResultDTO
import com.pritelor.library.feature.surveys.domain.submit.SubmitResultDTO
import com.pritelor.library.feature.surveys.view.error.SurveyPresentationException
import com.pritelor.library.feature.surveys.view.model.LinkedObjectViewModel
import com.pritelor.library.feature.surveys.view.state.PartialSurveyViewState
import com.pritelor.library.feature.surveys.view.state.SurveyViewState

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DefaultSurveyPresenter(
        private val component: SurveysAppComponent,
        private val loginInteractor: LoginInteractor,
        private val transformer: SurveyItemViewModelTransformer
) : SurveyPresenter() {

    /**
     * Holds the render subscription. It is cleared rather than disposed on detach, so the
     * container stays usable and a later attachView can add a new subscription.
     */
    private val compositeDisposable = CompositeDisposable()
    override fun attachView(view: SurveyView) {
        super.attachView(view)
        // The whole intent pipeline is rebuilt on every attach, because detachView dropped the
        // previous subscription.
        bindIntents()
    }

    override fun detachView() {
        super.detachView()
        compositeDisposable.clear()
    }

    override fun bindIntents() {
        // With no view attached, nothing is subscribed and no state is rendered.
        getView()?.let { view ->
            val loadSurvey = loadSurveyIntent(view)
            val loginIntent = loginIntent(view)
            val answer = saveAnswerIntent(view)
            val submit = submitIntent(view, loadSurvey)

            // Seed for scan, which emits it before any intent result, so the view first renders a
            // loading state.
            val loadingViewState = SurveyViewState(isLoading = true)

            val allDataSources = Observable.merge(loadSurvey, loginIntent, answer, submit)

            // Each partial state is reduced against the last full state, and distinctUntilChanged
            // skips a state equal to the one just rendered. An error ends the stream after
            // rendering a state that carries only the error, so later intents go unhandled until
            // the next attachView rebinds.
            val subscription =
                    allDataSources.scan(loadingViewState, { previousState, result ->
                        (result as PartialSurveyViewState).reduce(previousState)
                    })
                            .distinctUntilChanged()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ surveyViewState ->
                                getView()?.render(surveyViewState)
                            }, { e ->
                                getView()?.render(SurveyViewState(error = e))
                            })

            compositeDisposable.add(subscription)
        }
    }

    private fun loadSurveyIntent(surveyView: SurveyView): Observable<PartialSurveyViewState> {
        // replay(1) with autoConnect keeps the latest linked object, so a later subscriber, such
        // as the reload step in submitIntent that receives this stream, gets it at once instead of
        // waiting for a new load intent. The login check and loading then run again for each
        // subscriber.
        val loadSurvey = surveyView.loadingIntent
                .replay(1)
                .autoConnect()
                .flatMap { linkedObject ->
                    loginInteractor.isLoggedIn().flatMap {
                        if (it) {
                            loadSurveys(linkedObject)
                        } else {
                            // A user who is not logged in gets a Login state, and no survey query
                            // is made.
                            Observable.just(PartialSurveyViewState.Login())
                        }
                    }
                }

        return loadSurvey
    }

    internal fun loadSurveys(linkedObject: LinkedObjectViewModel): Observable<PartialSurveyViewState> {
        val updateRepo = component.updateRepositoryUseCase
        val relatedSurveys = component.relatedSurveysUseCase

        val getRemoteSurveys = relatedSurveys.getSurveys(LinkedObjectDTO(linkedObject.type, linkedObject.id))
        // Shared by the direct emission and by the completion that triggers the related surveys query
        val updatingRepo = updateRepo.updateFromRemote().publish().autoConnect(2)

        // Waits for the repository update to complete, discarding its items, and only then
        // subscribes to the related-surveys query.
        val remoteResult = updatingRepo
                .ignoreElements()
                .andThen(getRemoteSurveys)
        // Items from the update and from the query both go through the same mapping. A failing
        // result becomes an Error state rather than terminating the stream.
        val loadDataState = Observable.merge(updatingRepo.toObservable(), remoteResult)
                .map {
                    when (it) {
                        is SurveyResultDTO.Success -> {
                            surveyResultDtoToViewModel(it)
                        }
                        is SurveyResultDTO.Error -> {
                            if (it.reason != null) {
                                PartialSurveyViewState.Error(it.reason!!)
                            } else {
                                // An Error result without a reason still yields an Error state,
                                // wrapped in a presentation exception.
                                PartialSurveyViewState.Error(SurveyPresentationException("Unable to retrieve surveys from RelatedSurveyUseCase", Throwable()))
                            }
                        }
                    }
                }
                .startWith(PartialSurveyViewState.Loading())

        return loadDataState
    }

    private fun submitIntent(surveyView: SurveyView, loadSurvey: Observable<PartialSurveyViewState>): Observable<PartialSurveyViewState> {
        val surveySubmit = component.submitSurveyUseCase
        // Each submit result is shared by the success mapping and by reloadAfterSubmit.
        // autoConnect(2) starts the submission only once both are subscribed through the merge, so
        // neither misses a result and the submit closure runs only once per intent.
        val submitSuccess =
                surveyView.submitIntent
                        .map { transformer.transformToDTO(it) }
                        .flatMap(DefaultSurveyPresenterSubmitIntentSubmitSurveyClosure2(surveySubmit))
                        .publish()
                        .autoConnect(2)

        val success =
                submitSuccess.map {
                    when (it) {
                        is SubmitResultDTO.Success -> PartialSurveyViewState.Submit(transformer.transformToViewModel(it.submitSurveyDTO))
                        is SubmitResultDTO.Error -> PartialSurveyViewState.Error(SurveyPresentationException("Unable to submit survey to SubmitSurveyUseCase", it.reason))
                    }
                }

        // Only results passing the filter closure reach the second closure, which is given the
        // load stream; whatever states it emits are merged with the Submit or Error state.
        val reloadAfterSubmit =
                submitSuccess.filter(DefaultSurveyPresenterSubmitIntentReloadAfterSubmitClosure)
                        .flatMap(DefaultSurveyPresenterSubmitIntentReloadAfterSubmitClosure2(loadSurvey))

        val submitState = success.mergeWith(reloadAfterSubmit)

        return submitState
    }


    /**
     * A false login intent produces nothing; each true value yields a fresh Login state.
     */
    private fun loginIntent(surveyView: SurveyView): Observable<PartialSurveyViewState.Login> =
            surveyView.loginIntent
                    .filter { it }
                    .map {
                        PartialSurveyViewState.Login()
                    }

    private fun saveAnswerIntent(surveyView: SurveyView): Observable<PartialSurveyViewState.Answer> {
        val saveAnswer = component.saveAnswerUseCase

        // Answers are dropped silently when the DTO or view-model transform returns null, and when
        // the save result is not a Success. A failed save therefore renders no error and leaves
        // the state unchanged.
        val saveAnswerResult = surveyView.answerIntent
                .flatMap {
                    val answer = transformer.transformToDTO(it)
                    answer?.let {
                        saveAnswer.saveAnswer(it).toObservable() ?: Observable.empty<AnswerResultDTO>()
                    }
                            ?: Observable.empty<AnswerResultDTO>()
                }
                .filter {
                    it is AnswerResultDTO.Success
                }
                .cast(AnswerResultDTO.Success::class.java)
                .flatMap {
                    val answerViewModel = transformer.transformToViewModel(it.answer)
                    answerViewModel?.let {
                        Observable.just(it) ?: Observable.empty()
                    } ?: Observable.empty()
                }
                .map {
                    PartialSurveyViewState.Answer(it, transformer)
                }

        return saveAnswerResult
    }

    private fun surveyResultDtoToViewModel(it: SurveyResultDTO.Success): PartialSurveyViewState {
        val surveyViewModels = transformer.transformToViewModel(it.surveys)
        // The check is on the transformed list. For example, a transform yielding 0 view models
        // gives Empty, and one yielding 3 gives Data with those 3.
        return if (surveyViewModels.isEmpty()) {
            PartialSurveyViewState.Empty()
        } else {
            PartialSurveyViewState.Data(surveyViewModels)
        }
    }

}
