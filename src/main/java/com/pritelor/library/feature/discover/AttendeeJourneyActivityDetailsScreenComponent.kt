package com.pritelor.library.feature.discover

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.library.feature.discover.domain.transform.AttendeeJourneyTransformer
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DefaultFilterAttendeeJourneyActivities
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DefaultUpdateAttendeeJourneyActivityStatusUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.GetAttendeeJourneyActivityUseCase
import com.pritelor.library.feature.discover.view.attendeejourney.AttendeeJourneyActivityDetailsFragment
import com.pritelor.library.feature.discover.view.init.AttendeeJourneyActivityNavParser
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyActivityDetailsViewModel
import com.pritelor.screen.ScreenComponent

/**
 * The details of an attendee journey activity (`/attendee_journey_activity?activity_id=&list_id=`), where its
 * status can be changed
 */
open class AttendeeJourneyActivityDetailsScreenComponent(
    open val context: Context,
    open val product: Product
) : ScreenComponent {

    open val appComponent: DiscoverAppComponent by lazy {
        product.getAppComponent(DiscoverAppComponent::class.java)
    }

    open val navParser: AttendeeJourneyActivityNavParser by lazy {
        AttendeeJourneyActivityNavParser()
    }

    open val viewModelFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass == AttendeeJourneyActivityDetailsViewModel::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return AttendeeJourneyActivityDetailsViewModel(
                        GetAttendeeJourneyActivityUseCase(appComponent.attendeeJourneyRepository, AttendeeJourneyTransformer()),
                        DefaultUpdateAttendeeJourneyActivityStatusUseCase(
                            appComponent.attendeeJourneyRepository,
                            AttendeeJourneyTransformer(),
                            DefaultFilterAttendeeJourneyActivities()
                        )
                    ) as T
                }
                throw IllegalArgumentException("Unknown ViewModel $modelClass")
            }
        }

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH

    override val fragment: Fragment
        get() = AttendeeJourneyActivityDetailsFragment()

    override val path: String = PATH

    companion object {
        const val PATH = "/attendee_journey_activity"
        const val ACTIVITY_ID = "activity_id"
        const val LIST_ID = "list_id"
    }
}
