package com.pritelor.library.feature.sponsorship

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.core.model.Product
import com.pritelor.core.util.getAppComponent
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.api.domain.ScheduleListAugmenter
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.sponsorship.data.DefaultSponsorshipRepository
import com.pritelor.library.feature.sponsorship.data.SponsorshipRepository
import com.pritelor.library.feature.sponsorship.data.local.LocalSponsorshipSource
import com.pritelor.library.feature.sponsorship.data.model.SponsorshipData
import com.pritelor.library.feature.sponsorship.data.remote.SponsorshipService
import com.pritelor.library.feature.sponsorship.domain.SponsorshipItem
import com.selbero.azimov.Controller
import com.selbero.azimov.Settings
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.rxkotlin.Observables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The event's sponsor banners
 */
open class DefaultSponsorshipAppComponent(protected val product: Product) : SponsorshipAppComponent {

    protected open val repository: SponsorshipRepository by lazy {
        val appInfoProvider = product.getAppComponent<AppInfoProvider>()
        DefaultSponsorshipRepository(
            SponsorshipService(
                Settings.getString("CONFIG_sponsorship_service_base_url", R.string.CONFIG_sponsorship_service_base_url),
                appInfoProvider
            ),
            LocalSponsorshipSource(Controller.getContext(), appInfoProvider),
            CoroutineScope(Dispatchers.IO),
            appInfoProvider
        )
    }

    /** Each sponsorship goes last among the items of its day */
    override val sponsorshipAugmenter: ScheduleListAugmenter = object : ScheduleListAugmenter {
        override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<List<ScheduleItem>> =
            Observables.combineLatest(upstream, repository.getSponsorships().startWith(SponsorshipData())) { items, data ->
                data.sponsorships.fold(items) { list, sponsorship ->
                    val index = list.indexOfLast { it.day?.toLocalDate()?.toString() == sponsorship.day }
                    if (index < 0) list else list.toMutableList().apply {
                        add(index + 1, SponsorshipItem(ObjectIdentifier(ObjectType("sponsorship"), sponsorship.id),
                            sponsorship.pictureUrl, sponsorship.link, sponsorship.altText, list[index].day))
                    }
                }
            }
    }
}
