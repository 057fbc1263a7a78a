package com.selbero.azimov

import android.database.sqlite.SQLiteDatabase
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.selbero.azimov.model.Database
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Where a setting comes from: the event database's settings_kv (ANDROID_ key first), then the selected
 * event's extra JSON, then the app's resources, then the default.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun lookupOrder() {
        ProgramRunner.start()
        Database.getDB().getSQLiteDatabase().apply {
            execSQL("INSERT INTO settings_kv VALUES ('ANDROID_CONFIG_both', 'android row', NULL), ('CONFIG_both', 'row', NULL)")
            execSQL("INSERT INTO settings_kv VALUES ('CONFIG_table_and_extra', 'row', NULL), ('app_name', 'Row name', NULL)")
            execSQL("INSERT INTO settings_kv VALUES ('CONFIG_default_only', NULL, 'row default')")
        }
        selectEventWithExtra("""{"CONFIG_table_and_extra": "extra", "features": {"CONFIG_extra": "nested extra"}}""")

        assertEquals("android row", Settings.getString("CONFIG_both", "default"))
        assertEquals("row", Settings.getString("CONFIG_table_and_extra", "default"))
        assertEquals("row default", Settings.getString("CONFIG_default_only", "default"))
        assertEquals("Row name", Settings.getString("app_name", "default"))
        assertEquals("nested extra", Settings.getString("CONFIG_extra", "default"))
        assertEquals("sample", Settings.getString("event_code", "default"))
        assertEquals("default", Settings.getString("CONFIG_nowhere", "default"))
        // a default is not kept as if stored
        assertEquals("other", Settings.getString("CONFIG_nowhere", "other"))
        assertFalse(Settings.getBoolean("CONFIG_nowhere", false))
        assertTrue(Settings.getBoolean("CONFIG_nowhere", true))
    }

    /** Stores the sample event in the app database and selects it, as the event picker does */
    private fun selectEventWithExtra(extra: String) {
        val app = RuntimeEnvironment.getApplication()
        SQLiteDatabase.openDatabase(app.getDatabasePath("app.db").path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL(
                "INSERT OR REPLACE INTO events (app_code, id, title, start_date, end_date, tz, extra) VALUES " +
                    "('azimov', 'sample', 'Sample', '2026-05-04T09:00:00Z', '2026-05-05T18:00:00Z', 'UTC', ?)",
                arrayOf(extra)
            )
        }
        val appInfoProvider = Product.getInstance().getAppComponent(AppInfoProvider::class.java)
        appInfoProvider.setEventCode("sample")
        ProgramRunner.waitFor("the event's settings") { appInfoProvider.getAppInfo().event }
        ProgramRunner.settle(500)
    }
}
