package com.pritelor.library.feature.schedule.view.widget.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.ScheduleScreenComponent
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.databinding.ScheduleV2PageScheduleBinding
import com.pritelor.library.feature.schedule.view.intent.MviScheduleIntent
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionDataViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionUpdate
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel
import com.pritelor.library.feature.schedule.view.widget.FixedTimeLinearSmoothScroller
import com.pritelor.library.feature.schedule.view.widget.empty.DefaultScheduleEmptyViewBuilder
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleAdapter
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope

/**
 * The schedule's pages (tabs): each shows its rows in a list, or its empty view; the rows the user scrolls to
 * come out of [intentObservable] as position updates
 */
open class SchedulePagerAdapter(
    protected val context: Context,
    protected val appComponent: ScheduleAppComponent,
    protected val screenComponent: ScheduleScreenComponent,
    protected val actionRegistry: ActionRegistry,
    protected val loginOnClick: () -> Unit,
    protected val onActionModelClick: (ActionModel) -> Unit,
    protected val backgroundScope: CoroutineScope,
) : PagerAdapter() {

    protected inner class PageHolder(val pageIndex: Int) {
        val binding: ScheduleV2PageScheduleBinding =
            ScheduleV2PageScheduleBinding.inflate(LayoutInflater.from(context), FrameLayout(context))
        val adapter = ScheduleAdapter(
            screenComponent.viewHolderFactoryRegistry,
            appComponent.config,
            ActionViewRecycler(actionRegistry),
            onActionModelClick,
            backgroundScope
        )
        var page: SchedulePageViewModel? = null
        val impressionTracker = AdBannerImpressionTracker()

        init {
            binding.rvSchedule.layoutManager = LinearLayoutManager(context)
            binding.rvSchedule.adapter = adapter
            binding.rvSchedule.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                private var dragged = false

                // the rows on screen after each scroll or layout: the banners newly shown are tracked
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val first = layoutManager.findFirstVisibleItemPosition()
                    if (first >= 0) {
                        impressionTracker.calculateTrackingItems(ArrayList((first..layoutManager.findLastVisibleItemPosition()).toList()), adapter)
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) dragged = true
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && dragged) {
                        dragged = false
                        onUserScrolled(this@PageHolder)
                    }
                }
            })
        }
    }

    protected val holders = mutableListOf<PageHolder>()

    protected val intentSubject: PublishSubject<MviScheduleIntent> = PublishSubject.create()

    open val intentObservable: Observable<MviScheduleIntent>
        get() = intentSubject

    override fun getCount(): Int = holders.size

    override fun getPageTitle(position: Int): CharSequence? = holders.getOrNull(position)?.page?.name

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = holders[position].binding.root
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        return if (holders.any { it.binding.root === obj }) POSITION_UNCHANGED else POSITION_NONE
    }

    /**
     * Shows [pages]; the list of the current page is ready when the returned [Maybe] gives [positionData]
     */
    open fun setPages(pages: List<SchedulePageViewModel>, positionData: PositionDataViewModel?): Maybe<PositionDataViewModel> {
        if (holders.map { it.page?.pageType } != pages.map { it.pageType }) {
            holders.clear()
            pages.indices.forEach { holders += PageHolder(it) }
            pages.forEachIndexed { index, page -> holders[index].page = page }
            notifyDataSetChanged()
        }
        var current: Maybe<PositionDataViewModel> = Maybe.empty()
        pages.forEachIndexed { index, page ->
            val holder = holders[index]
            holder.page = page
            bindEmptyView(holder, page)
            val update = holder.adapter.setItems(page.items, positionData)
            if (index == (positionData?.pagePosition?.index ?: 0)) {
                current = update
            } else {
                update.subscribe({}, {})
            }
        }
        return current
    }

    protected open fun bindEmptyView(holder: PageHolder, page: SchedulePageViewModel) {
        val emptyView = holder.binding.evSchedule
        screenComponent.emptyViewBuilder.buildEmptyView(page.pageType, emptyView, loginOnClick)
        val empty = page.items.isEmpty()
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        holder.binding.rvSchedule.visibility = if (empty) View.GONE else View.VISIBLE
        if (empty) {
            emptyView.setState(
                when {
                    page.authState != null && page.authState != AuthState.AUTHENTICATED -> STATE_LOGIN
                    page.allFiltered -> DefaultScheduleEmptyViewBuilder.FILTERED_OUT_ALL_ITEMS
                    else -> 0
                }
            )
        }
    }

    /**
     * Scrolls the list of the update's page to its row
     */
    open fun updatePosition(update: PositionUpdate<*>) {
        val position = update.position as? PositionViewModel.Schedule ?: return
        val index = position.index ?: return
        val recyclerView = holders.getOrNull(position.pageIndex)?.binding?.rvSchedule ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (update.smoothScroll) {
            layoutManager.startSmoothScroll(FixedTimeLinearSmoothScroller(context, index))
        } else {
            layoutManager.scrollToPositionWithOffset(index, 0)
        }
    }

    protected open fun onUserScrolled(holder: PageHolder) {
        val layoutManager = holder.binding.rvSchedule.layoutManager as? LinearLayoutManager ?: return
        val index = layoutManager.findFirstVisibleItemPosition()
        val item = holder.adapter.getItemAt(index) ?: return
        intentSubject.onNext(
            MviScheduleIntent.UpdatePosition(PositionViewModel.Schedule(index, item.id, holder.pageIndex, item.day))
        )
    }

    open fun dispose() {
        holders.clear()
        intentSubject.onComplete()
    }

    companion object {
        const val STATE_LOGIN = 2
    }
}
