/*
 * Horizontal day strip on RecyclerView that turns two subjects into adapter updates and scrolling.
 * initView must run first, because it creates the lateinit subjects that setDays and
 * updatePosition push into. Day lists go from setDays into the adapter. Selection updates go from
 * updatePosition into the adapter's selected item and a scroll, and adapter taps also scroll the
 * tapped day to the center.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.pritelor.library.feature.schedule.view.model.EventDayViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionUpdate
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

open class DaySelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    open lateinit var setDaysPublishSubject: PublishSubject<List<EventDayViewModel>>
    open lateinit var selectDayPublishSubject: PublishSubject<PositionUpdate<*>>

    /**
     * Holds every subscription made in initView and is cleared on each initView call, so earlier
     * subscriptions don't stay alive alongside the new subjects.
     */
    protected open val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * If false, touch events are not intercepted for scrolling.
     */
    var canScroll=true

    open fun initView(
        adapter: DaySelectorAdapter
    ) {
        setAdapter(adapter)

        layoutManager = DaySelectorLayoutManager(context)
        addItemDecoration(EvenSpaceItemDecoration(0))

        itemAnimator = null

        setDaysPublishSubject = PublishSubject.create()
        selectDayPublishSubject = PublishSubject.create()

        disposables.clear()

        //continuously update adapter
        disposables += setDaysPublishSubject
            .startWith(listOf<EventDayViewModel>())
            .distinctUntilChanged()
            .scan { previousList, newList ->
                if (previousList.size == newList.size) {
                    return@scan newList
                }
                // Reached only when the item count changes, for example 5 days to 7; lists of
                // equal size return above. Each such change adds another
                // EvenSpaceGlobalLayoutListener, starting from the empty list seeded by startWith.
                viewTreeObserver.addOnGlobalLayoutListener(
                    EvenSpaceGlobalLayoutListener(
                        this
                    )
                )
                newList
            }
            .switchMapCompletable { list ->
                adapter.setItems(list)
            }
            .subscribe({}, {
            })

        //continuously handle being selected
        disposables += itemSelectedObservable
            .subscribe { position ->
                val centerSmoothScroller = CenterFixedTimeLinearSmoothScroller(
                    context = context,
                    targetPosition = position.index ?: return@subscribe
                )

                // Taps with a null index are dropped by the return above; every other tap scrolls
                // the tapped day to the center.
                layoutManager?.startSmoothScroll(centerSmoothScroller)
            }

        //continuously select the day
        disposables += selectDayPublishSubject
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { update ->
                val position=update.position.index?:-1
                // A null index clears the selection by passing -1 and then stops before any
                // scrolling. Consecutive equal updates never reach here because of
                // distinctUntilChanged.
                adapter.setSelectedItem(adapterPosition = position)

                if(update.position.index==null){
                    return@subscribe
                }
                // Scrolling happens only with a DaySelectorLayoutManager that currently reports it
                // can scroll horizontally.
                val layoutManager = (layoutManager as? DaySelectorLayoutManager) ?: return@subscribe
                if(!layoutManager.canScrollHorizontally()){
                    return@subscribe
                }
                if(update.smoothScroll){
                    val centerSmoothScroller = CenterFixedTimeLinearSmoothScroller(
                        context = context,
                        targetPosition = position
                    )

                    layoutManager.startSmoothScroll(centerSmoothScroller)
                }
                else{
                    // A non-smooth update waits for the next global layout so the jump works on
                    // laid-out items. The listener removes itself, so it fires only once.
                    viewTreeObserver.addOnGlobalLayoutListener(object:ViewTreeObserver.OnGlobalLayoutListener{

                        override fun onGlobalLayout() {
                            layoutManager.scrollToPosition(position)
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            }
    }

    /**
     * With canScroll false this view never claims the gesture, so its children keep receiving the
     * touch events.
     */
    override fun onInterceptTouchEvent(e:MotionEvent?):Boolean {
        return if(!canScroll) {
            false
        }
        else{
            super.onInterceptTouchEvent(e)
        }
    }

    /**
     * Casts the current adapter, so reading this before initView, or with another adapter type,
     * throws.
     */
    val itemSelectedObservable: Observable<PositionViewModel.Day>
        get() {
            return (adapter as DaySelectorAdapter).onTapObservable
        }

    fun setDays(list: List<EventDayViewModel>) {
        setDaysPublishSubject.onNext(list)
    }

    fun updatePosition(update: PositionUpdate<*>) {
        // Only Day positions are forwarded; updates for any other kind of position are dropped
        // without effect.
        if (update.position !is PositionViewModel.Day) {
            return
        }
        selectDayPublishSubject.onNext(update)
    }
}
