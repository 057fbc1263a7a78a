package com.pritelor.multievent.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.pritelor.core.model.Product
import com.pritelor.core.view.list.MutableSectionIndexer
import com.pritelor.multievent.MEGComponent
import com.pritelor.multievent.data.EventDTO
import com.pritelor.multievent.domain.EventGroup
import com.pritelor.multievent.domain.EventSelectionResult
import com.pritelor.multievent.domain.EventSort
import com.pritelor.multievent.view.list.EventListAdapter
import com.pritelor.multievent.view.list.MEGEventListPresenter
import com.pritelor.multievent.view.list.MEGEventListView
import com.pritelor.multievent.view.search.MEGSearchActivity
import com.selbero.azimov.R
import com.selbero.azimov.multievent.MultiEventMode
import com.selbero.azimov.util.alert.AlertUtil
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.flowables.GroupedFlowable
import io.reactivex.schedulers.Schedulers

/**
 * The multi-event guide: the event picker ([com.pritelor.config.CONFIG.multieventPickerClass]). Its pages list
 * the cluster's events (featured first) and the recently opened ones; search finds events by name, city or
 * private code. A picked event is opened.
 */
class MEGActivity : AppCompatActivity() {

    private val component: MEGComponent by lazy { Product.getInstance().getAppComponent(MEGComponent::class.java) }
    private val pages = mutableListOf<EventListPage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MultiEventMode.enterMultieventMode()
        setContentView(R.layout.activity_meg)
        title = component.semantics.title()
        findViewById<TextView>(R.id.title).text = component.semantics.title()
        findViewById<View>(R.id.action_search).setOnClickListener {
            startActivity(Intent(this, MEGSearchActivity::class.java))
        }
        pages += EventListPage(component.semantics.allEvents()) {
            component.eventUseCase.getEventsGrouped(EventSort(EventSort.FEATURED_FIRST))
        }
        pages += EventListPage(component.semantics.recentEvents()) {
            component.recentEventUseCase.getEventsGrouped(EventSort(EventSort.RECENTLY_ACCESSED))
        }
        findViewById<MEGViewPager>(R.id.vp_events).adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            override fun getPageTitle(position: Int) = pages[position].title

            override fun isViewFromObject(view: View, `object`: Any) = view === `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                pages[position].view.also { container.addView(it) }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) =
                container.removeView(`object` as View)
        }
    }

    override fun onStart() {
        super.onStart()
        MultiEventMode.enterMultieventMode()
        pages.forEach { it.attach() }
    }

    override fun onStop() {
        pages.forEach { it.detach() }
        super.onStop()
    }

    /**
     * A page of the picker: a list of grouped events
     */
    private inner class EventListPage(
        val title: String,
        private val events: () -> Flowable<GroupedFlowable<EventGroup, EventDTO>>
    ) : MEGEventListView {
        val view: View = layoutInflater.inflate(R.layout.fragment_meg_list, null)
        private val list: RecyclerView = view.findViewById(R.id.rv_list)
        private val emptyView: EmptyView = view.findViewById(R.id.ev_empty)
        private val presenter = object : MEGEventListPresenter(component, component.config.listAllStyle()) {
            override fun attachView(view: MEGEventListView) {
                super.attachView(view)
                load()
            }
        }
        private val adapter = EventListAdapter(presenter.listStyle, presenter)
        private val disposables = CompositeDisposable()
        private val factory = EventViewModelFactory(component.config)

        init {
            list.layoutManager = LinearLayoutManager(this@MEGActivity)
            list.adapter = adapter
            createEmptyView()
        }

        fun attach() = presenter.attachView(this)

        fun detach() {
            disposables.clear()
            presenter.detachView()
        }

        private fun load() {
            showLoading()
            disposables.add(events()
                .concatMapSingle { group -> group.toList().map { listOf(EventGroupViewModel(group.key!!.title)) + it.map(factory::transformEvent) } }
                .reduce(emptyList<MEGViewModel>()) { all, group -> all + group }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ setData(it) }, presenter::showError))
        }

        override fun createEmptyView() = presenter.createEmptyView(emptyView)

        override fun showContent() {
            emptyView.visibility = View.GONE
            list.visibility = View.VISIBLE
        }

        override fun setSectionIndexer(sectionIndexer: MutableSectionIndexer<List<MEGViewModel>>) {
        }

        override fun setData(data: List<MEGViewModel>) {
            adapter.setData(data)
            if (data.isEmpty()) onLoadComplete() else showContent()
        }

        override fun addData(data: List<MEGViewModel>) {
            adapter.addData(data)
            showContent()
        }

        override fun showLoading() {
            emptyView.setState(STATE_LOADING)
            emptyView.visibility = View.VISIBLE
            list.visibility = View.GONE
        }

        override fun onLoadComplete() {
            if (adapter.itemCount == 0) {
                emptyView.setState(STATE_EMPTY)
                emptyView.visibility = View.VISIBLE
                list.visibility = View.GONE
            } else {
                showContent()
            }
        }

        override fun showEventSelectionError(result: EventSelectionResult) {
            MEGEventSelectedErrorAlerts(this@MEGActivity).showEventSelectionErrorAlert(result, null)
        }

        override fun showError(e: Throwable) {
            AlertUtil.getPopupAlert().text(component.semantics.connectionErrorMessage()).show()
        }

        override fun getActivity(): Activity = this@MEGActivity
    }

    companion object {
        private const val STATE_EMPTY = 0
        private const val STATE_LOADING = 1
    }
}
