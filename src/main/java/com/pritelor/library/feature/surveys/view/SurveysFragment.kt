package com.pritelor.library.feature.surveys.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.core.model.Product
import com.pritelor.library.feature.surveys.R
import com.pritelor.library.feature.surveys.SurveysAppComponent
import com.pritelor.library.feature.surveys.SurveysComponent
import com.pritelor.library.feature.surveys.domain.LoginInteractor
import com.pritelor.library.feature.surveys.domain.submit.NoAnswersException
import com.pritelor.library.feature.surveys.view.model.AnswerViewModel
import com.pritelor.library.feature.surveys.view.model.LinkedObjectViewModel
import com.pritelor.library.feature.surveys.view.model.SurveySubmitViewModel
import com.pritelor.library.feature.surveys.view.state.SurveyViewState
import com.selbero.azimov.fragments.AzimovFragmentImpl
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.view.emptyview.EmptyView
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The surveys of the object that the screen's link names by `type` (or `obj_types`) and `id`: each survey's
 * questions, answered in place, and its submit button
 */
class SurveysFragment : AzimovFragmentImpl(), SurveyView {

    private val component: SurveysComponent
        get() = Product.getInstance().getScreenComponent(SurveysComponent::class.java)

    private lateinit var presenter: SurveyPresenter
    private lateinit var adapter: SurveyAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: EmptyView
    private val login = PublishSubject.create<Boolean>()

    override val loadingIntent: Observable<LinkedObjectViewModel>
        get() = Observable.fromCallable {
            val nav = nav
            val type = nav.getQueryString("type").ifEmpty { nav.getQueryString("obj_types") }
            LinkedObjectViewModel(type, nav.getQueryString("id"))
        }

    override val loginIntent: Observable<Boolean>
        get() = login

    override val answerIntent: Observable<AnswerViewModel<*>>
        get() = adapter.answersIntent()

    override val submitIntent: Observable<SurveySubmitViewModel>
        get() = adapter.submitIntent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_surveys, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rv_surveys)
        emptyView = view.findViewById(R.id.layout_empty)
        adapter = SurveyAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        presenter = DefaultSurveyPresenter(
            Product.getInstance().getAppComponent(SurveysAppComponent::class.java),
            LoginInteractor(),
            SurveyItemViewModelTransformer(component.config))
        presenter.attachView(this)
        registerForBus()
    }

    override fun onDestroyView() {
        presenter.detachView()
        adapter.destroy()
        super.onDestroyView()
    }

    @Subscribe
    fun onAttendeeLogin(@Suppress("UNUSED_PARAMETER") event: AttendeeApi.OnAttendeeLogin) {
        activity?.runOnUiThread {
            presenter.detachView()
            presenter.attachView(this)
        }
    }

    @Subscribe
    fun onAttendeeLogout(@Suppress("UNUSED_PARAMETER") event: AttendeeApi.OnAttendeeLogout) {
        login.onNext(true)
    }

    override fun render(state: SurveyViewState) {
        val config = component.config
        when {
            state.isLoading && state.items.isEmpty() -> showEmptyView(STATE_LOADING)
            state.isLogin -> EmptyView.Builder.with(emptyView).state(STATE_LOGIN)
                .title(config.loginStateTitle())
                .subtitle(config.loginStateSubtitle())
                .loginEnabled(activity, config.loginStateCallToAction(), null)
                .build().also { showEmptyView(STATE_LOGIN) }
            state.error != null && state.items.isEmpty() -> EmptyView.Builder.with(emptyView).state(STATE_ERROR)
                .title(config.errorStateTitle())
                .subtitle(config.errorStateSubtitle())
                .build().also { showEmptyView(STATE_ERROR) }
            state.isEmpty -> EmptyView.Builder.with(emptyView).state(STATE_EMPTY)
                .title(config.emptyStateTitle())
                .subtitle(config.emptyStateSubtitle())
                .build().also { showEmptyView(STATE_EMPTY) }
            else -> {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                adapter.setSurveyItems(state.items)
                state.error?.let {
                    // a survey without answers is refused, not failed
                    val text = if (it.cause is NoAnswersException) getString(R.string.surveys_submit_no_answers) else config.errorStateTitle()
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun showEmptyView(state: Int) {
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        emptyView.setState(state)
    }

    companion object {
        private const val STATE_EMPTY = 0
        private const val STATE_ERROR = -1
        private const val STATE_LOADING = 1
        private const val STATE_LOGIN = 2
    }
}
