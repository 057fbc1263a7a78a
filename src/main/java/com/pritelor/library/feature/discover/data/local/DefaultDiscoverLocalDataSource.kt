/*
 * Caches discover screens, their containers, the links between screens, sequences and containers,
 * and their quick links in an SQLCipher database, and keeps a per-sequence cache deadline in
 * Prefs. The database arrives asynchronously through an observable, and each database method
 * returns a default result while it is still null or is closed. save, get and getAll first run
 * prepareDatabase, which creates missing tables and columns, and then do their work inside
 * transactions. save replaces all rows of one discover sequence and moves that sequence's deadline
 * forward on success. On failure it clears that sequence's etag instead.
 */
package com.pritelor.library.feature.discover.data.local

import android.content.ContentValues
import android.database.Cursor
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.util.query
import com.pritelor.core.util.safeClose
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.data.DiscoverResponse
import com.pritelor.library.feature.discover.data.EtagPersistence
import com.pritelor.library.feature.discover.data.PrefEtagPersistence
import com.pritelor.library.feature.discover.data.local.sql.DiscoverContainerTable
import com.pritelor.library.feature.discover.data.local.sql.DiscoverLinksTable
import com.pritelor.library.feature.discover.data.local.sql.DiscoverQuickLinksTable
import com.pritelor.library.feature.discover.data.local.sql.DiscoverSQLBuilder
import com.pritelor.library.feature.discover.data.local.sql.DiscoverScreenTable
import com.pritelor.library.feature.discover.data.model.DiscoverContainerDTO
import com.pritelor.library.feature.discover.data.model.DiscoverQuickLinkDTO
import com.pritelor.library.feature.discover.data.model.DiscoverScreenDTO
import com.pritelor.library.feature.discover.util.columnExists
import com.pritelor.library.feature.discover.util.toCsv
import com.selbero.azimov.model.Prefs
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqlQuery
import com.selbero.azimov.util.SqliteDB
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

/**
 * etagPersistence defaults to a preference-backed store only when appInfoProvider is given.
 * Without one, etag clearing does nothing. getCacheId then yields an empty key, so caches always
 * count as expired and deadlines are never stored.
 */
internal open class DefaultDiscoverLocalDataSource(
    private val config: DiscoverConfig,
    databaseObservable: Observable<SQLiteDatabase>,
    private val appInfoProvider: AppInfoProvider? = null,
    private val etagPersistence: EtagPersistence? = appInfoProvider?.let { PrefEtagPersistence(it) }
) : DiscoverLocalDataSource {

    // Stays null until databaseObservable first emits, and later emissions overwrite it; every
    // database method checks it before use.
    private var database: SQLiteDatabase? = null

    companion object {
        const val TAG = "DefaultDiscoverLocalDataSource"
    }

    // The subscription starts at construction on the io scheduler, so calls made right after
    // construction can still find database null and fall back to their defaults.
    init {
        databaseObservable
            .subscribeOn(Schedulers.io())
            .subscribe { database = it }
    }

    // Every matching key is set to 0, which makes isCacheExpired return true because now >= 0. The
    // etag cleared is the text after the last dot; for keys built by getCacheId that is the
    // sequence id, e.g. "com.pritelor.discover.cache.timestamp.42.home" clears etag "home".
    override suspend fun clearAll() {
        Prefs.getInstance().allEntries.entries.filter {
            it.key.contains("com.pritelor.discover.cache.timestamp")
        }.forEach { (key, _) ->
            Prefs.getInstance().put(key, 0L)
            val lastPath = key.substringAfterLast(".")
            etagPersistence?.clearEtag(etagKey = lastPath)
        }
    }

    override suspend fun get(id: String): DiscoverResponse {
        val sqlIDQuery = DiscoverSQLBuilder().buildSequenceQuery(id)
        // discoverID is "" when the database was unavailable and may be null when getDiscoverID
        // finds nothing. Either value is passed on to buildQuery unchanged.
        val discoverID = getIDWithQuery(sqlQuery = sqlIDQuery)
        val sqlQuery = DiscoverSQLBuilder().buildQuery(discoverID)

        return getWithQuery(sqlQuery = sqlQuery)
    }

    override suspend fun getAll(): DiscoverResponse {
        // Unlike get, this skips the sequence lookup and passes null where get passes a resolved
        // id.
        val sqlIDQuery = DiscoverSQLBuilder().buildQuery(null)
        return getWithQuery(sqlQuery = sqlIDQuery)
    }

    // Does not run prepareDatabase, so on a fresh database the query can fail because the tables
    // do not exist yet.
    override suspend fun getCount(): Int {
        val sqlQuery = DiscoverSQLBuilder().buildQueryCount()
        // -1 means the database was null or closed, or an exception escaped the inner block. 0
        // means the query failed inside the transaction.
        var count = -1

        try {
            this@DefaultDiscoverLocalDataSource.database?.run {
                if (!isOpen) {
                    return@run
                }

                beginTransaction()
                count = 0
                var cursor: Cursor? = null
                try {
                    cursor = query(sqlQuery)
                    count = cursor.count
                    setTransactionSuccessful()
                } catch (ex: SQLiteException) {
                    Log.d("" + this, "SQLException:  " + ex.message)
                } finally {
                    endTransaction()
                    cursor?.safeClose()
                }
            }
        } catch (e: Exception) {
            Log.e("SQLiteDatabaseExtension", e.message, e)
        }

        return count
    }

    // Rows of discoverSequenceID are deleted and rewritten in one transaction, so readers see
    // either the old or the new sequence. The cache deadline moves forward only after a commit.
    override suspend fun save(value: DiscoverScreenDTO?, discoverSequenceID: String) {
        prepareDatabase()

        try {
            database.run {
                // This return leaves save itself because run is inline, so updateCacheExpire below
                // is skipped and the sequence's etag is cleared.
                if (this == null || !isOpen) {
                    Log.w(TAG, "save: Database is not open.")
                    etagPersistence?.clearEtag(etagKey = discoverSequenceID)
                    return
                }

                beginTransaction()

                try {
                    val screenIDs = mutableSetOf<String>()
                    val containerIDs = mutableSetOf<String>()

                    // Screen ids (column 0) and container ids (column 2) must be collected before
                    // the link rows are deleted, because those links are how the old rows of this
                    // sequence are found.
                    val sql = DiscoverSQLBuilder().buildSequenceQuery(discoverSequenceID)

                    val cursor = query(sql)
                    cursor.use {
                        while (cursor.moveToNext()) {
                            val screenID = cursor.getString(0)
                            val containerID = cursor.getString(2)

                            screenIDs.add(screenID)
                            containerIDs.add(containerID)
                        }
                    }

                    val whereLinkClause = "discover_sequence = ?"
                    delete(
                        "local_discover_screen_container_links_v2",
                        whereLinkClause,
                        arrayOf(discoverSequenceID)
                    )

                    // Each delete runs only when ids were collected, so a sequence with no stored
                    // rows deletes nothing but its links.
                    if (screenIDs.isNotEmpty()) {
                        delete(
                            "local_discover_screen_v1",
                            "id IN (${screenIDs.toCsv()})",
                            null
                        )
                    }
                    if (containerIDs.isNotEmpty()) {
                        delete(
                            "local_discover_container_v4",
                            "id IN (${containerIDs.toCsv()})",
                            null
                        )
                        // Quick links have no id of their own here and are removed through their
                        // owning container ids.
                        delete(
                            "local_discover_quicklinks_v1",
                            "container_id IN (${containerIDs.toCsv()})",
                            null
                        )
                    }

                    // When value is null, the deletes above have already removed the sequence's
                    // old rows, and the container loop below writes nothing.
                    replace(
                        "local_discover_screen_v1",
                        null,
                        value?.toContentValues()
                    )

                    // For each container, a container row, a link row tying screen, sequence and
                    // container together, and one row per quick link are written.
                    value?.containers?.forEach {
                        replace(
                            "local_discover_container_v4",
                            null,
                            it.toContentValues()
                        )
                        replace(
                            "local_discover_screen_container_links_v2",
                            null,
                            value.toLinkValues(discoverSequenceID, it)
                        )

                        it.quickLinks?.let { links ->
                            if (links.isNotEmpty()) {
                                for (link in links) {
                                    replace(
                                        "local_discover_quicklinks_v1",
                                        null,
                                        it.toQuickLinkValue(link)
                                    )
                                }
                            }
                        }
                    }

                    // Reached only when every delete and replace succeeded; without it,
                    // endTransaction rolls all of them back.
                    setTransactionSuccessful()
                } catch (ex: SQLiteException) {
                    Log.d(
                        "$this",
                        "SQLException:  ${ex.message}"
                    )
                    // Rethrowing after the rollback sends control to the outer catch, which clears
                    // the etag and skips updateCacheExpire.
                    throw ex
                } finally {
                    endTransaction()
                }
            }

            // Reached only after a committed transaction, since any exception in the inner block
            // propagates past this line.
            updateCacheExpire(discoverSequenceID)
        } catch (e: Exception) {
            Log.e("SQLiteDatabaseExtension", e.message, e)
            Log.w(TAG, "save: Database is not open.")
            etagPersistence?.clearEtag(etagKey = discoverSequenceID)
        }
    }

    // Example: eventCode "42" and sequenceId "home" give
    // "com.pritelor.discover.cache.timestamp.42.home". An empty string means no provider or no
    // eventCode, and callers treat it as "no cache".
    private fun getCacheId(sequenceId: String): String {
        val eventCode = appInfoProvider?.getAppInfo()?.eventCode
        if (eventCode != null) {
            return "com.pritelor.discover.cache.timestamp.$eventCode.$sequenceId"
        }
        return ""
    }

    // The stored value is the deadline written by updateCacheExpire, not the time of the last
    // update. A missing key reads as 0, which is always expired.
    override fun isCacheExpired(sequenceId: String): Boolean {
        val key = getCacheId(sequenceId)
        if (key.isEmpty()) return true

        val now = System.currentTimeMillis()
        val lastUpdate = Prefs.getInstance().get(key, 0L)
        return now >= lastUpdate
    }

    // Stores an absolute deadline: with now = 1,000,000 and an interval of 60,000, it stores
    // 1,060,000. isCacheExpired then stays false until the clock reaches 1,060,000.
    override fun updateCacheExpire(sequenceId: String) {
        val key = getCacheId(sequenceId)
        if (key.isNotEmpty()) {
            val nextUpdate = System.currentTimeMillis() + config.refreshIntervalMilliseconds()
            Prefs.getInstance().put(key, nextUpdate)
        }
    }

    // Returns "" when the database is null, closed or throws before the lookup runs. Otherwise it
    // returns getDiscoverID's result, which may be null.
    private suspend fun getIDWithQuery(sqlQuery: SqlQuery): String? {
        var discoverID: String? = ""

        prepareDatabase()
        try {
            database.run {
                if (this == null || !isOpen) {
                    Log.w(TAG, "getIDWithQuery: Database is not open.")
                    return@run
                }
                beginTransaction()
                var cursor: Cursor? = null
                try {
                    cursor = query(sqlQuery)
                    discoverID = DiscoverSQLBuilder().getDiscoverID(cursor)
                    setTransactionSuccessful()
                } catch (ex: SQLiteException) {
                    Log.d(
                        "$this",
                        "SQLException:  ${ex.message}"
                    )
                } finally {
                    endTransaction()
                    cursor?.safeClose()
                }
            }
        } catch (e: Exception) {
            Log.e("SQLiteDatabaseExtension", e.message, e)
            Log.w(TAG, "getIDWithQuery: Database is not open.")
        }

        return discoverID
    }

    // NotFound is returned only when the database is unavailable or an exception escapes. SQLite
    // errors inside either query are logged and swallowed, and the result is still Data, possibly
    // holding a null screen.
    private suspend fun getWithQuery(sqlQuery: SqlQuery): DiscoverResponse {
        var discoverScreenDTO: DiscoverScreenDTO? = null
        var response: DiscoverResponse = DiscoverResponse.NotFound

        prepareDatabase()

        try {
            database.run {
                if (this == null || !isOpen) {
                    return@run Unit
                }

                // All quick links are loaded up front, each paired with its column 0 value, and
                // handed to toDiscoverScreens to attach to the matching containers.
                val quickLinks = mutableListOf<Pair<String, DiscoverQuickLinkDTO>>()

                val quickLinkSqlQuery = DiscoverSQLBuilder().buildQuickLinksQuery()

                beginTransaction()
                var cursor: Cursor? = null
                try {
                    cursor = query(quickLinkSqlQuery)
                    while (cursor.moveToNext()) {
                        val quickLink = DiscoverQuickLinkDTO(
                            link = cursor.getString(1),
                            label = cursor.getString(2),
                            imageUrl = cursor.getString(3)
                        )
                        quickLinks.add(cursor.getString(0) to quickLink)
                    }
                    setTransactionSuccessful()
                } catch (ex: SQLiteException) {
                    Log.d(
                        "$this",
                        "SQLException:  ${ex.message}"
                    )
                } finally {
                    endTransaction()
                    cursor?.safeClose()
                }

                // The screen query runs in its own transaction. A failed quick-link read does not
                // stop it, so screens can be built with an empty quickLinks list.
                beginTransaction()
                var dbCursor: Cursor? = null
                try {
                    dbCursor = query(sqlQuery)
                    discoverScreenDTO =
                        DiscoverSQLBuilder().toDiscoverScreens(dbCursor, quickLinks)
                    setTransactionSuccessful()
                } catch (ex: SQLiteException) {
                    Log.d(
                        "$this",
                        "SQLException:  ${ex.message}"
                    )
                } finally {
                    endTransaction()
                    dbCursor?.safeClose()
                }
                // Set whenever the database was open, even when toDiscoverScreens never ran and
                // discoverScreenDTO is still null.
                response = DiscoverResponse.Data(data = discoverScreenDTO)
            }
        } catch (e: Exception) {
            Log.e("SQLiteDatabaseExtension", e.message, e)
        }

        return response
    }

    // Every step checks for its table or column first, so running this before each read and write
    // changes the schema only when something is missing. Tables are created before their columns
    // are checked; if CREATE_SQL already includes a column, the ALTER step is skipped. An
    // exception is logged and swallowed, and the remaining steps do not run.
    private suspend fun prepareDatabase() {
        try {
            database.run {
                if (this == null || !isOpen) {
                    return@run
                }

                val db = SqliteDB(this)
                if (!SqliteDB.tableExistNoCache(db, "local_discover_screen_v1")) {
                    execSQL(DiscoverScreenTable.CREATE_SQL)
                }
                if (!columnExists(
                        db = db,
                        tableName = "local_discover_screen_v1",
                        columnName = "start_time"
                    )
                ) {
                    execSQL(DiscoverScreenTable.ADD_START_TIME)
                }
                if (!SqliteDB.tableExistNoCache(db, "local_discover_container_v4")) {
                    execSQL(DiscoverContainerTable.CREATE_SQL)
                }

                if (!columnExists(
                        db = db,
                        tableName = "local_discover_container_v4",
                        columnName = "list_id"
                    )
                ) {
                    execSQL(DiscoverContainerTable.ADD_LIST_ID)
                }

                if (!SqliteDB.tableExistNoCache(db, "local_discover_quicklinks_v1")) {
                    execSQL(DiscoverQuickLinksTable.CREATE_SQL)
                }

                if (!columnExists(
                        db = db,
                        tableName = "local_discover_container_v4",
                        columnName = "dark_overlay"
                    )
                ) {
                    execSQL(DiscoverContainerTable.ADD_DARK_OVERLAY)
                }

                if (!columnExists(
                        db = db,
                        tableName = "local_discover_container_v4",
                        columnName = "layout_type"
                    )
                ) {
                    execSQL(DiscoverContainerTable.ADD_LAYOUT_TYPE)
                }

                if (!columnExists(
                        db = db,
                        tableName = "local_discover_container_v4",
                        columnName = "image_layout"
                    )
                ) {
                    execSQL(DiscoverContainerTable.ADD_IMAGE_LAYOUT)
                }

                if (!columnExists(
                        db = db,
                        tableName = "local_discover_container_v4",
                        columnName = "with_image"
                    )
                ) {
                    execSQL(DiscoverContainerTable.ADD_WITH_IMAGE)
                }

                if (!SqliteDB.tableExistNoCache(db, "local_discover_screen_container_links_v2")) {
                    execSQL(DiscoverLinksTable.CREATE_SQL)
                }

                if (!columnExists(
                        db = db,
                        tableName = "local_discover_screen_container_links_v2",
                        columnName = "discover_sequence"
                    )
                ) {
                    execSQL(DiscoverLinksTable.ADD_DISCOVER_SEQUENCE)
                }

            }
        } catch (e: Exception) {
            Log.e("SQLiteDatabaseExtension", e.message, e)
        }
    }

    // Only these three columns are written; any other screen columns take their table defaults on
    // insert.
    private fun DiscoverScreenDTO.toContentValues(): ContentValues {
        return ContentValues().apply {
            put("id", id)
            put("name", name)
            put("start_time", startTime)
        }
    }

    // One such row is written per container. save later finds a sequence's screens and containers
    // through these rows before deleting them.
    private fun DiscoverScreenDTO.toLinkValues(
        discoverSequenceID: String, container: DiscoverContainerDTO
    ): ContentValues {
        return ContentValues().apply {
            put("discover_screen", id)
            put("discover_sequence", discoverSequenceID)
            put("discover_container", container.id)
        }
    }

    // Rows carry the owning container's id, which is what save uses to delete a container's quick
    // links.
    private fun DiscoverContainerDTO.toQuickLinkValue(link: DiscoverQuickLinkDTO): ContentValues {
        return ContentValues().apply {
            put("container_id", id)
            put("label", link.label)
            put("link", link.link)
            put("image_url", link.imageUrl)
        }
    }

    private fun DiscoverContainerDTO.toContentValues(): ContentValues {
        return ContentValues().apply {
            put("id", id)
            put("type", type)
            put("title", title)
            put("subtitle", subtitle)
            put("sort_order", sortOrder)
            put("max_visible_count", maxVisibleCount)
            put("object_type", objectType)
            put("object_subtype", objectSubtype)
            put("details_display_type", detailsDisplayType)
            put("source", source)
            put("time_frame", timeframe)
            put("background_color", bgColor)
            put("list_id", listId)
            put("dark_overlay", darkOverlay)

            // Action and image columns are put only when those objects exist. Otherwise the
            // inserted row leaves them at their column defaults.
            action?.let {
                put("action_title", it.title)
                put("action_link", it.link)
            }

            image?.let {
                put("image_url", it.url)
                put("image_width", it.width)
                put("image_height", it.height)
            }
            put("layout_type", layoutType)
            put("image_layout", imageLayout)
            put("with_image", withImage)
        }
    }

}
