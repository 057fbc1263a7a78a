package com.pritelor.core.navigation

import com.pritelor.core.model.Product
import com.pritelor.core.navigation.domain.NavigationUseCase
import com.pritelor.core.user.DefaultRoleStore
import com.pritelor.core.user.Role
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.StartTest
import com.selbero.azimov.model.Database
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.model.userData.UserData
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.Sync
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The drawer's rules over the event's navigation tables: the default item and the items kept for roles. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @After
    fun stop() = ProgramRunner.stop()

    private val component get() = Product.getInstance().getAppComponent(NavigationComponent::class.java)

    private fun rebuiltUseCase(change: () -> Unit): NavigationUseCase {
        val before = component.navigationUseCase.blockingFirst()
        change()
        return ProgramRunner.waitFor("the navigation to be rebuilt") {
            component.navigationUseCase.blockingFirst().takeIf { it !== before }
        }
    }

    private fun defaultTitle(useCase: NavigationUseCase) = useCase.getDefaultNavigationItem().blockingGet().title

    @Test
    fun defaultItemIsTheMarkedOneByLinkOrOptionsElseTheFirst() {
        ProgramRunner.start()
        val db = Database.getDB().getSQLiteDatabase()

        val byOptions = rebuiltUseCase {
            db.execSQL("UPDATE navigation SET link_url = '/venues', options = '{\"default_selection\": true}' WHERE serial = 2")
            component.onDatabaseUpdateComplete()
        }
        assertEquals("Venues", defaultTitle(byOptions))

        val none = rebuiltUseCase {
            db.execSQL("UPDATE navigation SET options = '{\"default_selection\": \"0\"}' WHERE serial = 2")
            component.onDatabaseUpdateComplete()
        }
        assertEquals("Inbox", defaultTitle(none))
    }

    @Test
    fun roleItemsShowOnlyToALoggedInUserWithTheRole() {
        val activity = ProgramRunner.start()
        rebuiltUseCase {
            Sync.put("Sync_token", "token")
            DefaultRoleStore(UserData.getInstance().getdb()).saveRoles(listOf(Role(7, "staff"))).blockingSubscribe()
            BusProvider.post(AttendeeApi.OnAttendeeLogin())
        }
        ProgramRunner.settle()
        assertEquals(listOf("Event", "Inbox", "Venues", "Feedback", "Log in", "Log out", "My profile", "Explore", "About", "Notifications", "Surveys", "Discover", "Web surveys", "Today", "Schedule", "Sessions", "Search", "My favourites", "Attendees", "Social", "Staff", "Staff only"), StartTest.drawerTexts(activity))
    }
}
