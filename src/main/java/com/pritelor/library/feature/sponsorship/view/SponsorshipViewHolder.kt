package com.pritelor.library.feature.sponsorship.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolderFactory
import com.pritelor.library.feature.sponsorship.analytics.AdBannerClickTrackEvent
import com.pritelor.library.feature.sponsorship.view.model.SponsorshipViewModel
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

/**
 * Makes the schedule's sponsor banner rows
 */
open class SponsorshipViewHolderFactory(protected val analyticsTrackUseCase: AnalyticsTrackUseCase) : ScheduleViewHolderFactory {
    override val viewModelClasses: List<KClass<SponsorshipViewModel>> = listOf(SponsorshipViewModel::class)

    override fun create(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        actionModelOnClick: ((ActionModel) -> Unit)?,
        backgroundScope: CoroutineScope,
    ): ScheduleViewHolder<out ScheduleViewModel> = SponsorshipViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.schedule_v2_sponsorship_row, parent, false),
        analyticsTrackUseCase,
    )
}

/**
 * A sponsor banner: its picture and text; a tap opens its link, tracked
 */
open class SponsorshipViewHolder(itemView: View, protected val analyticsTrackUseCase: AnalyticsTrackUseCase) :
    ScheduleViewHolder<SponsorshipViewModel>(itemView) {

    protected val image: ImageView = itemView.findViewById(R.id.iv_ad_image)
    protected val altText: TextView = itemView.findViewById(R.id.tv_alt_text)

    override fun onBind(item: SponsorshipViewModel) {
        altText.text = item.altText
        image.contentDescription = item.altText
        Glide.with(itemView).load(item.pictureUrl).into(image)
        itemView.setOnClickListener {
            val link = item.link ?: return@setOnClickListener
            analyticsTrackUseCase.track(AdBannerClickTrackEvent("schedule", link, item.altText))
            LinkUtil.launchLink(link, itemView.context as Activity)
        }
    }
}
