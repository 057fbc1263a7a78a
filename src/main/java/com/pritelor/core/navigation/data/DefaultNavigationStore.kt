/*
 * Reads navigation items, sections and roles from an optional SQLCipher database and streams each
 * table's rows as a Flowable. Each getter checks at call time that the database is non-null and
 * open, and returns an empty stream if it is not. The query itself runs only on subscription, and
 * each cursor row goes through a private converter. An SQL error is logged and ends the stream
 * normally, with no error signal, after any rows already emitted.
 */
package com.pritelor.core.navigation.data

import android.database.Cursor
import android.net.Uri
import com.pritelor.core.util.generateSequence
import com.pritelor.core.util.query
import com.pritelor.core.util.safeClose
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqlQuery
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

class DefaultNavigationStore(
    val database: SQLiteDatabase?
) : NavigationStore {

    /**
     * Built on first access and then reused for every later call on this instance, sorted by the
     * table's own sort order.
     */
    val navigationItemQuery by lazy { SqlQuery.Builder().setTables(NavigationTable.TABLE_NAME).setProjection(NavigationTable.PROJECTION).orderBy(NavigationTable.SORT_ORDER).build() }

    val navigationSectionQuery by lazy { SqlQuery.Builder().setTables(NavigationSectionTable.TABLE_NAME).setProjection(NavigationSectionTable.PROJECTION).orderBy(NavigationSectionTable.SORT_ORDER).build() }

    /**
     * This query has no ordering, so roles arrive in whatever order the database returns them.
     */
    val navigationRoleQuery by lazy { SqlQuery.Builder().setTables(NavigationRoleTable.TABLE_NAME).setProjection(NavigationRoleTable.PROJECTION).build() }

    override fun getNavigationItems(): Flowable<NavigationItem> {
        return try {
            // This check runs when the method is called, not when the returned Flowable is
            // subscribed.
            if (database != null && database.isOpen) {
                // BUFFER pushes rows without waiting for downstream requests and holds the extra
                // rows until the subscriber consumes them.
                Flowable.create({ emitter ->
                    var cursor: Cursor? = null
                    try {
                        cursor = database.query(navigationItemQuery)
                        cursor
                            .generateSequence()
                            .map { it.toNavigationItem() }
                            .filterNot { emitter.isCancelled }
                            .filter { it.linkUri.toString().isNotEmpty() }
                            .forEach {
                                emitter.onNext(it)
                            }
                    } catch (t: SQLiteException) {
                        // The database's toString is used as the log tag, and the finally block
                        // still completes the stream.
                        Log.d(database.toString(), "SQLException:  ${t.message}")
                    } finally {
                        // The cursor is null here if the query itself threw, so it is closed only
                        // when it was opened.
                        cursor?.safeClose()
                        // Completion is signalled on both the success path and the SQL-error path.
                        emitter.onComplete()
                    }
                }, BackpressureStrategy.BUFFER)
            } else {
                Flowable.empty()
            }
        } catch (e: Exception) {
            Log.e("SQLiteDatabaseExtension", e.message, e)
            Flowable.empty()
        }
    }

    /**
     * Reads columns by fixed index, so the NavigationTable index constants must match the order of
     * its PROJECTION. NULL text columns become empty strings.
     */
    private fun Cursor.toNavigationItem(): NavigationItem {
        return NavigationItem(
            id = getInt(NavigationTable.ID_INDEX),
            sectionId = getInt(NavigationTable.SECTION_ID_INDEX),
            icon = getString(NavigationTable.ICON_INDEX).orEmpty(),
            title = getString(NavigationTable.TITLE_INDEX).orEmpty(),
            linkUri = Uri.parse(getString(NavigationTable.LINK_URL_INDEX).orEmpty()),
            options = getString(NavigationTable.OPTIONS_INDEX).orEmpty()
        )
    }

    /**
     * Follows the same pattern as getNavigationItems, but with no link filter, so every section
     * row is emitted.
     */
    override fun getNavigationSections(): Flowable<NavigationSection> {
        return try {
            if (database != null && database.isOpen) {
                Flowable.create({ emitter ->
                    var cursor: Cursor? = null
                    try {
                        cursor = database.query(navigationSectionQuery)
                        cursor
                            .generateSequence()
                            .map { it.toNavigationSection() }
                            .filterNot { emitter.isCancelled }
                            .forEach {
                                emitter.onNext(it)
                            }
                    } catch (t: SQLiteException) {
                        Log.d(database.toString(), "SQLException:  ${t.message}")
                    } finally {
                        cursor?.safeClose()
                        emitter.onComplete()
                    }
                }, BackpressureStrategy.BUFFER)
            } else {
                Flowable.empty()
            }
        } catch (e: Exception) {
            Log.e("SQLiteDatabaseExtension", e.message, e)
            Flowable.empty()
        }
    }

    private fun Cursor.toNavigationSection(): NavigationSection {
        return NavigationSection(
            id = getInt(NavigationSectionTable.ID_INDEX),
            title = getString(NavigationSectionTable.TITLE_INDEX).orEmpty(),
            pinned = getInt(NavigationSectionTable.PINNED_INDEX) == 1
        )
    }

    override fun getNavigationRoles(): Flowable<NavigationRole> {
        return try {
            if (database != null && database.isOpen) {
                Flowable.create({ emitter ->
                    var cursor: Cursor? = null
                    try {
                        cursor = database.query(navigationRoleQuery)
                        cursor
                            .generateSequence()
                            .map { it.toNavigationRole() }
                            .filterNot { emitter.isCancelled }
                            .forEach {
                                emitter.onNext(it)
                            }
                    } catch (t: SQLiteException) {
                        Log.d(database.toString(), "SQLException:  ${t.message}")
                    } finally {
                        cursor?.safeClose()
                        emitter.onComplete()
                    }
                }, BackpressureStrategy.BUFFER)
            } else {
                Flowable.empty()
            }
        } catch (e: Exception) {
            Log.e("SQLiteDatabaseExtension", e.message, e)
            Flowable.empty()
        }
    }

    /**
     * Maps one row that links a navigation item id to a role id, reading columns by the
     * NavigationRoleTable index constants.
     */
    private fun Cursor.toNavigationRole(): NavigationRole {
        return NavigationRole(
            id = getInt(NavigationRoleTable.ID_INDEX),
            navigationItemId = getInt(NavigationRoleTable.NAVIGATION_ITEM_ID_INDEX),
            roleId = getInt(NavigationRoleTable.ROLE_ID_INDEX)
        )
    }
}
