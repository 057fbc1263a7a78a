package com.pritelor.library.feature.today.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.request.ImageRequest
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleAdapter
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolderFactoryRegistry
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope

/**
 * The Today list: the header (greeting and carousel) on top of the schedule's rows
 */
class TodayAdapter(
    registry: ScheduleViewHolderFactoryRegistry,
    config: ScheduleConfig,
    actionViewRecycler: ActionViewRecycler,
    onIntent: (TodayViewIntent) -> Unit,
    backgroundScope: CoroutineScope,
    private val carouselAdapter: CarouselAdapter,
    private val imageLoader: ImageLoader,
) : ScheduleAdapter(
    registry, config, actionViewRecycler,
    { onIntent(TodayViewIntent.Action(it, TodayViewIntent.ActionSource.List)) }, backgroundScope
) {
    private var header = TodayHeaderVM()
    private var list = emptyList<ScheduleViewModel>()

    fun setHeader(header: TodayHeaderVM) {
        this.header = header
        setItems(listOf(header) + list).subscribe()
    }

    fun setList(list: List<ScheduleViewModel>): Completable {
        this.list = list
        return setItems(listOf(header) + list)
    }

    override fun getItemViewType(position: Int): Int =
        if (items[position] is TodayHeaderVM) HEADER else super.getItemViewType(position)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder<ScheduleViewModel> =
        if (viewType == HEADER) {
            HeaderVH(LayoutInflater.from(parent.context).inflate(R.layout.today_header, parent, false))
                as ScheduleViewHolder<ScheduleViewModel>
        } else {
            super.onCreateViewHolder(parent, viewType)
        }

    private inner class HeaderVH(view: View) : ScheduleViewHolder<TodayHeaderVM>(view) {
        private val greeting: TextView = view.findViewById(R.id.greeting)
        private val image: ImageView = view.findViewById(R.id.today_image)

        init {
            view.findViewById<RecyclerView>(R.id.carousel).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = carouselAdapter
                TodaySnapHelper(context).attachToRecyclerView(this)
            }
        }

        override fun onBind(item: TodayHeaderVM) {
            greeting.text = item.greeting?.text
            val url = item.greeting?.imageUrl
            image.visibility = if (url == null) View.GONE else View.VISIBLE
            if (url != null) imageLoader.enqueue(ImageRequest.Builder(image.context).data(url).target(image).build())
            carouselAdapter.items = item.carousel
        }
    }

    private companion object {
        const val HEADER = -1
    }
}
