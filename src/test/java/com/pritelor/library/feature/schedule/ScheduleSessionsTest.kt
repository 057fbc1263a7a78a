package com.pritelor.library.feature.schedule

import com.pritelor.core.model.Product
import com.selbero.azimov.ProgramRunner
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The schedule's sessions as its app component reads them from the event database. */
@RunWith(RobolectricTestRunner::class)
class ScheduleSessionsTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun readsEverySampleSessionInTimeOrder() {
        ProgramRunner.start()
        val component = DefaultScheduleAppComponent(Product.getInstance())

        val sessions = component.allTemporalItemsUseCase.getAllItems().timeout(20, TimeUnit.SECONDS).blockingFirst()

        // events without an access restriction get an "enabled" row in Allowed, which the queries require
        assertEquals(
            listOf("Opening Keynote", "Hands-on Workshop", "Closing Panel", "Design Sprint", "Community Lunch"),
            sessions.map { it.name },
        )
    }
}
