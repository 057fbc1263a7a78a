package com.pritelor.library.feature.discover

import com.pritelor.auth.LoginTest
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.discover.config.DefaultAttendeeJourneyChecklistConfig
import com.pritelor.library.feature.discover.config.DefaultDiscoverConfig
import com.pritelor.library.feature.discover.data.DefaultDiscoverRepository
import com.pritelor.library.feature.discover.data.local.DefaultDiscoverLocalDataSource
import com.pritelor.library.feature.discover.data.local.attendeejourney.DefaultAttendeeJourneyLocalSource
import com.pritelor.library.feature.discover.data.local.sql.DiscoverDatabaseSource
import com.pritelor.library.feature.discover.data.local.sql.attendeejourney.AttendeeJourneyChecklistSQLBuilder
import com.pritelor.library.feature.discover.data.remote.DefaultDiscoverRemoteDataSource
import com.pritelor.library.feature.discover.data.remote.attendeejourney.AttendeeJourneyChecklistRetrofitClient
import com.pritelor.library.feature.discover.data.remote.attendeejourney.DefaultAttendeeJourneyRemoteSource
import com.pritelor.library.feature.discover.data.repository.attendeejourney.DefaultAttendeeJourneyRepository
import com.pritelor.library.feature.discover.domain.DefaultGetDiscoverUseCase
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivityStatus
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyChecklistResponse
import com.pritelor.library.feature.discover.domain.model.quicklinks.QuickLinksContainer
import com.pritelor.library.feature.discover.domain.transform.AttendeeJourneyTransformer
import com.pritelor.library.feature.discover.domain.transform.DiscoverTransformer
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DefaultFilterAttendeeJourneyActivities
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DefaultGetAttendeeJourneyActivitiesUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DefaultUpdateAttendeeJourneyActivityStatusUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DiscoverContainerFilterAttendeeJourneyActivities
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.GetAttendeeJourneyActivityUseCase
import com.pritelor.library.feature.discover.view.attendeejourney.AttendeeJourneyActivityDetailsIntent
import com.pritelor.library.feature.discover.view.model.attendeejourney.ActivityDetailsViewState
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyActivityDetailsViewModel
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.ui.theming.config.ThemingConfig
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.model.Prefs
import eventserver.EventServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The Discover screens' data, wired as DefaultDiscoverAppComponent wires it, from the program's start: the
 * containers of the discover API with the user database as their cache, and the attendee journey's checklist.
 * (The screens themselves wait for the schedule's screen component, which ScheduleModule brings.)
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverDataTest {

    private val config by lazy { DefaultDiscoverConfig(ThemingConfig(RuntimeEnvironment.getApplication())) }
    private val appInfo by lazy { Product.getInstance()[AppInfoProvider::class] }
    private val database by lazy { DiscoverDatabaseSource().map { it.getdb() }.replay(1).refCount() }
    private val discoverLocal by lazy { DefaultDiscoverLocalDataSource(config, database, appInfo) }
    private val discover by lazy {
        DefaultGetDiscoverUseCase(
            config, DefaultDiscoverRepository(discoverLocal, DefaultDiscoverRemoteDataSource(config, appInfo)), DiscoverTransformer()
        )
    }
    private val journey by lazy {
        val checklistConfig = DefaultAttendeeJourneyChecklistConfig(config)
        DefaultAttendeeJourneyRepository(
            DefaultAttendeeJourneyRemoteSource(
                config, appInfo, AttendeeJourneyChecklistRetrofitClient(Product.getInstance(), checklistConfig).retrofitClient
            ),
            DefaultAttendeeJourneyLocalSource(checklistConfig, database, AttendeeJourneyChecklistSQLBuilder(), appInfo, Prefs.getInstance())
        )
    }

    @After
    fun tearDown() {
        EventServer.discoverDown = false
        ProgramRunner.stop()
    }

    @Test
    fun showsTheServersContainersAndKeepsThemWhenTheServerFails() = runBlocking {
        ProgramRunner.start()

        val home = discover.getDiscoverData("home")
        assertEquals(listOf(ContainerType.WELCOME, ContainerType.QUICK_LINKS, ContainerType.ATTENDEE_JOURNEY), home.containers.map { it.type })
        assertEquals(listOf("/venues", "/about"), (home.containers[1] as QuickLinksContainer).quickLinks.map { it.link })

        // the server failing once the cache has expired: the stored screen is shown
        EventServer.discoverDown = true
        discoverLocal.clearAll()
        assertEquals(home.containers, discover.getDiscoverData("home").containers)
    }

    @Test
    fun anActivityMarkedDoneOnItsDetailsIsStoredShownDoneAndSentForTheUser() = runBlocking {
        LoginTest.logInAs(ProgramRunner.start(), "alex@example.com", "guest-pass")
        val transformer = AttendeeJourneyTransformer()
        val container = DefaultGetAttendeeJourneyActivitiesUseCase(journey, transformer, DiscoverContainerFilterAttendeeJourneyActivities())
        // the expired activity (a3) is left out of the container
        assertEquals(listOf("a1", "a2"), activityIds(container(2, "journey-1").first()))

        val update = DefaultUpdateAttendeeJourneyActivityStatusUseCase(journey, transformer, DefaultFilterAttendeeJourneyActivities())
        val details = AttendeeJourneyActivityDetailsViewModel(GetAttendeeJourneyActivityUseCase(journey, transformer), update)
        details.onIntent(AttendeeJourneyActivityDetailsIntent.Load("a1"))
        val loaded = ProgramRunner.waitFor("the activity") { details.state.value.takeIf { it.detailViewState == ActivityDetailsViewState.Data } }
        details.onIntent(
            AttendeeJourneyActivityDetailsIntent.ChangeActivityStatus("a1", ActivityStatus.COMPLETED, ActivityStatus.INCOMPLETE, loaded, "journey-1")
        )
        ProgramRunner.waitFor("a1 shown done") { details.state.value.attendeeJourneyActivity?.takeIf { it.status == ActivityStatus.COMPLETED } }
        assertEquals(ActivityStatus.COMPLETED, details.snackBarData.value?.activityStatus)
        // stored: the container, which shows what is still to do, leaves it out
        assertEquals(listOf("a2"), activityIds(container(2, "journey-1").first()))

        // once the cache has expired, the next change sends the statuses not yet sent, kept for the signed-in user
        discoverLocal.clearAll()
        update(AttendeeJourneyActivityStatus("a2", ActivityStatus.SKIPPED), "journey-1").first()
        assertEquals(
            mapOf("a1" to "completed", "a2" to "skipped"),
            ProgramRunner.waitFor("the statuses on the server") { EventServer.journeyStatuses(102).takeIf { it.size == 2 } }
        )
    }

    private fun activityIds(response: AttendeeJourneyChecklistResponse) =
        (response as AttendeeJourneyChecklistResponse.ActivityList).activityList.map { it.id }
}
