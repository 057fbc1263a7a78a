/*
 * Reads schedule sessions, session and venue categories, category links, data extensions and
 * recommended entities from an SQLCipher schedule database and exposes them as RxJava Flowables,
 * or as a coroutine Flow for favourites. Most reads subscribe to databaseObservable and, for each
 * database it emits, check that it is open, probe sqlite_master for optional tables, pick one of
 * the SQL builders, run the query and map each cursor row through a mapper such as
 * sessionFromCursor. Queries are assembled as SqlQuery text, with string values quoted by
 * sqlLiteral and dates written by transformDate in the same 19-character UTC layout that getDate
 * parses back. Favourites also read serials from a separate user database and cache the
 * Allowed-table probe in prefs. Many reads log failures and emit an empty list instead of an
 * error.
 */
package com.pritelor.library.feature.schedule.data.local

import android.database.Cursor
import android.text.TextUtils
import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.core.util.query
import com.pritelor.core.util.queryWithExceptionHandling
import com.pritelor.library.feature.schedule.api.data.LocalDataSource
import com.pritelor.library.feature.schedule.api.data.model.Category
import com.pritelor.library.feature.schedule.api.data.model.CategoryLink
import com.pritelor.library.feature.schedule.api.data.model.CategoryTopFilter
import com.pritelor.library.feature.schedule.api.data.model.DataExtensionModel
import com.pritelor.library.feature.schedule.api.data.model.Entity
import com.pritelor.library.feature.schedule.api.data.model.FeaturedSession
import com.pritelor.library.feature.schedule.api.data.model.Session
import com.pritelor.library.feature.schedule.api.data.model.SessionsFilter
import com.pritelor.library.feature.schedule.config.DefaultScheduleConfig
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.util.generateSequence
import com.pritelor.library.feature.schedule.util.getOptionalInt
import com.pritelor.library.feature.schedule.util.getOptionalString
import com.selbero.azimov.model.PrefsCache
import com.selbero.azimov.model.Search
import com.selbero.azimov.model.userData.NoteFavorites
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqlQuery
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.reactive.asFlow
import net.sqlcipher.database.SQLiteDatabase

/**
 * databaseObservable holds the schedule database and is re-queried for every database it emits.
 * userDatabase is read only by getFavoriteSessions, config only chooses the AND category logic in
 * getFilteredSessions, and prefs only caches whether the Allowed table exists.
 */
internal open class DefaultLocalDataSource(protected open val databaseObservable: Observable<SQLiteDatabase>,
                                           protected open val userDatabase: Observable<SQLiteDatabase>,
                                           protected open val config: ScheduleConfig = DefaultScheduleConfig(),
                                           protected open val prefs: PrefsCache) :
    LocalDataSource {

    /**
     * Tables that must all be present before the type-based queries (regular, private, locked) can
     * run. Callers compare the row count of tableExistenceQuery() with this list's size, so adding
     * a name here raises the required count.
     */
    internal val typeTableNames = listOf(
        "type",
        "type_definition",
        "type_event_links"
    )

    companion object {
        private const val TAG = "LocalDatabaseSource"

        // Column positions shared by sessionFromCursor, the featured-session pairs and the entity
        // rows. They must match the column order of whatever projection is being read.
        private const val ID_INDEX = 0
        private const val TITLE_INDEX = 1
        private const val SUBTITLE_INDEX = 2
        private const val PICTURE_URL_INDEX = 3
    }

    /**
     * Cache of parsed date strings to ZonedDateTime values, keyed by the raw database text.
     * Entries are never removed while this instance lives, so repeated timestamps across emissions
     * skip re-parsing.
     */
    private var dateMap: MutableMap<String, ZonedDateTime> = mutableMapOf()

    /**
     * Extension function that extracts a DateTime from a Cursor
     *
     * @param columnIndex Index of the column to extract
     * @return Extracted DateTime or null if the value is null or can't be parsed
     */
    private fun Cursor.getDate(columnIndex: Int): ZonedDateTime? = getString(columnIndex)?.let {
        // A cache hit returns the earlier parse without checking the layout again.
        if (dateMap.containsKey(it))
            return@let dateMap.get(it)

        try {
            // Only the exact layout "yyyy-MM-dd HH:mm:ss" is accepted: 19 characters with
            // separators at fixed positions. Any other length or separator throws
            // IllegalArgumentException, which is caught below and turns the result into null.
            require(it.length == 19) { "Required string length of 19, found ${it.length}" }
            require(it[4] == '-') { "Missing required '-' at index 4" }
            require(it[7] == '-') { "Missing required '-' at index 7" }
            require(it[10] == ' ') { "Missing required ' ' at index 10" }
            require(it[13] == ':') { "Missing required ':' at index 13" }
            require(it[16] == ':') { "Missing required ':' at index 16" }
            // Each field is built from single digits, with no general parser. For example
            // characters '1','2','3','4' at positions 0 to 3 give 1*1000 + 2*100 + 3*10 + 4 = 1234
            // as the year. The value is always read as UTC, with no zone taken from the string,
            // and nanoseconds are set to 0.
            val newDate = ZonedDateTime.of(
                Character.digit(it[0], 10) * 1000 + Character.digit(
                    it[1],
                    10
                ) * 100 + Character.digit(it[2], 10) * 10 + Character.digit(it[3], 10),
                Character.digit(it[5], 10) * 10 + Character.digit(it[6], 10),
                Character.digit(it[8], 10) * 10 + Character.digit(it[9], 10),
                Character.digit(it[11], 10) * 10 + Character.digit(it[12], 10),
                Character.digit(it[14], 10) * 10 + Character.digit(it[15], 10),
                Character.digit(it[17], 10) * 10 + Character.digit(it[18], 10),
                0,
                ZoneOffset.UTC
            )
            // Only successful parses are cached, so a malformed string is validated again each
            // time it is read.
            dateMap[it] = newDate
            return@let newDate
        } catch (e: DateTimeParseException) {
            Log.d(TAG, "Error parsing database DateTime string: $it")
        } catch (e: IllegalArgumentException) {
            Log.d(TAG, "Error parsing database DateTime string: $it")
        }
        // Reached only after a caught failure. Callers treat null as "skip this row".
        null
    }

    /**
     * Shared path for the category readers: for each emitted database it runs the query, maps
     * every row, drops rows the transform returns null for, and closes the cursor. LATEST
     * backpressure keeps only the newest database if the consumer is slow. Nothing here catches
     * exceptions, so a failing query reaches the subscriber as an error.
     */
    protected open fun <T : Any> getListFromDb(query: SqlQuery,
                                               cursorTransform: (cursor: Cursor) -> T?): Flowable<List<T>> = databaseObservable
        .toFlowable(BackpressureStrategy.LATEST)
        .map { database ->
            database.query(query).use { cursor ->
                cursor.generateSequence().mapNotNull(cursorTransform).toList()
            }
        }

    /**
     * Picks the query by schema. When all three type tables exist, only regular or untyped
     * sessions are returned. Otherwise every visible, non-TBA event is returned. Each database
     * emission re-runs the probe and the query.
     */
    override fun getAllSessions(): Flowable<List<Session>> {
        return databaseObservable.toFlowable(BackpressureStrategy.LATEST)
            .map { database ->
                try {
                    if (database.isOpen) {
                        // The existence query returns one row per distinct table found, so the
                        // check passes only when all names in typeTableNames are present.
                        val typesExist = database.query(tableExistenceQuery()).use { cursor ->
                            cursor.count == typeTableNames.size
                        }
                        val query: SqlQuery = if (typesExist) {
                            buildRegularUndefinedSessionsQuery()
                        } else {
                            buildAllSessionsQuery()
                        }
                        database.query(query).use { cursor ->
                            cursor.generateSequence().mapNotNull(::sessionFromCursor).toList()
                        }
                    } else {
                        Log.e(TAG, "Database is closed")
                        emptyList<Session>()
                    }
                } catch (e: Exception) {
                    // Any exception, including one from a closed or missing table, is logged and
                    // mapped to an empty list, so the Flowable keeps running instead of
                    // terminating with an error.
                    Log.e("SQLiteDatabaseExtension", e.message, e)
                    Log.e(TAG, "Database is closed")
                    emptyList<Session>()
                }
            }
    }

    /**
     * Builds a free-text search over events through the helpers in Search, adds a visibility
     * filter against the Allowed table, and maps the matches through sessionFromCursor.
     */
    override fun getSearchedSessions(searchStr: String, includedTypes: List<String>): Flowable<List<Session>> {
        return databaseObservable.toFlowable(BackpressureStrategy.LATEST)
            .map { database ->
                try {
                    if (database.isOpen) {
                        val allowedTableExists = database.query(tableExistenceQuery("'Allowed'")).use { cursor ->
                            cursor.count == typeTableNames.size
                        }

                        // Single quotes are doubled for SQL, then the text is split on single
                        // spaces and trailing empty tokens are dropped. For example "a b " becomes
                        // ["a", "b"], while "a  b" keeps an empty token in the middle.
                        val searchArray = searchStr.replace(Regex("'"), "''")
                            .split(Regex(" "))
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()

                        // The flag from the existence probe is passed to each Search helper, so
                        // the select, join and where fragments can differ depending on the schema.
                        val extraSelect = Search.getExtraSelectEvent(allowedTableExists)
                        val extraJoin = Search.getExtraJoinEvent(null, allowedTableExists)
                        val extraWhere = Search.getExtraWhereEvent(null, includedTypes.toTypedArray(),
                                                                   allowedTableExists)
                        val queryLike = Search.getQueryLike(searchArray)
                        val queryOr = Search.getQueryOr(searchArray)
                        val groupBy = "event.serial"

                        // Empty fragments are replaced so the assembled SQL never has a dangling
                        // comma or a bare GROUP BY. The select fragment gets a trailing comma
                        // because more columns follow it.
                        val select = if (!TextUtils.isEmpty(extraSelect)) "$extraSelect," else ""
                        val groupByClause = if (!TextUtils.isEmpty(groupBy)) " GROUP BY $groupBy" else ""
                        // Events with no Allowed row survive the LEFT JOIN. The where fragment
                        // below keeps them through the IS NULL branch and drops only rows marked
                        // with AllowedTable.INVISIBLE_VAL.
                        val join = (if (TextUtils.isEmpty(extraJoin)) "" else extraJoin) +
                                " LEFT JOIN Allowed ON Allowed.id = event.serial AND Allowed.type = 'event'"
                        val where = (if (TextUtils.isEmpty(extraWhere)) "" else extraWhere) +
                                " AND (Allowed.allowed != ${AllowedTable.INVISIBLE_VAL} OR Allowed.allowed IS NULL)"

                        // Parameters come from the original search string, not the escaped array,
                        // and are bound in order to the placeholders that Search.getSQLString
                        // produces.
                        val sqlParams = Search.getSQLParams(searchStr)
                        val sqlString = Search.getSQLString("event", select, join, where, "", queryLike,
                                                            queryOr, groupByClause)
                        val query = SqlQuery(sqlString)
                        for (param in sqlParams) {
                            query.sqlArgsAppend(param)
                        }

                        // mapNotNull skips rows whose start or end date cannot be parsed.
                        database.query(query).use { cursor ->
                            cursor.generateSequence().mapNotNull { sessionFromCursor(cursor) }.toList()
                        }
                    } else {
                        Log.e(TAG, "Database is closed")
                        emptyList<Session>()
                    }
                } catch (e: Exception) {
                    Log.e("SQLiteDatabaseExtension", e.message, e)
                    Log.e(TAG, "Database is closed")
                    emptyList<Session>()
                }
            }
    }

    /**
     * Combines the latest user database with the latest schedule database, so a new emission from
     * either re-runs the whole lookup. Favourite serials come from the user database and the
     * session rows from the schedule database.
     */
    override fun getFavoriteSessions(eventCode: String?, includedTypes: List<String>): Flow<List<Session>> {
        return userDatabase
            .toFlowable(BackpressureStrategy.LATEST)
            .asFlow()
            .combine(databaseObservable
                .toFlowable(BackpressureStrategy.LATEST)
                .asFlow()) { userDb, scheduleDb ->
                try {
                    if (!userDb.isOpen || !scheduleDb.isOpen) {
                        Log.d(TAG, "Database is closed")
                        flowOf(emptyList<Session>())
                    }

                    // A set collapses duplicate serials before they are spliced into the IN list.
                    val serialList: MutableSet<Long> = mutableSetOf()
                    userDb.query(buildAllActiveSessionSerialsQuery(eventCode)).use { cursor ->
                        while (userDb.isOpen && cursor.moveToNext()) {
                            serialList.add(cursor.getLong(0))
                        }
                    }

                    // Need to check if allowed table exists
                    var allowedTableExists = false
                    // The first probe result is stored in prefs under "tableExists_Allowed". Later
                    // emissions reuse the cached value and do not query sqlite_master again.
                    if (prefs.contains("tableExists_Allowed")) {
                        allowedTableExists = prefs.get("tableExists_Allowed", false)
                    } else {
                        // Here any row counts as existing, unlike the probes that compare against
                        // typeTableNames.size.
                        scheduleDb.query(tableExistenceQuery("'Allowed'")).use { cursor ->
                            allowedTableExists = cursor.count > 0
                            prefs.put("tableExists_Allowed", allowedTableExists)
                        }
                    }

                    // The serial list and type filter are inlined as SQL text. An empty serial set
                    // gives an empty IN list, which SQLite accepts and which matches no rows.
                    val query = buildFavoriteSessionsQuery(serialList.toList(), includedTypes, allowedTableExists)
                    scheduleDb.query(query).use { cursor ->
                        cursor.generateSequence().mapNotNull(::sessionFromCursor).toList()
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "Database is closed")
                    emptyList<Session>()
                }
            }
            .onCompletion {
                // Completion and errors both end by emitting nothing extra. Because catch handles
                // the upstream failure, collectors finish normally and never receive an exception.
                Log.d(TAG, "Flow is completed.")
                emitAll(emptyFlow())
            }
            .catch {
                Log.d(TAG, "Error emitting list")
                emitAll(emptyFlow())
            }
    }

    /**
     * For each database emission, fromCallable runs the lookup once when subscribed, and flatMap
     * forwards its single list. The note serials are fetched again on every emission, so the list
     * follows both note and database changes.
     */
    override fun getSessionsWithNotes(includedTypes: List<String>): Flowable<List<Session>> {
        return databaseObservable.toFlowable(BackpressureStrategy.LATEST)
            .flatMap { database ->
                Flowable.fromCallable {
                    // The serial CSV is spliced directly into the IN clause in
                    // buildSessionsWithNotesQuery, so it must already be valid SQL list text.
                    val csv = NoteFavorites.getActiveNotesSerialCSV("event")
                    return@fromCallable try {
                        if (database.isOpen) {
                            // Unlike the type-table probes, this passes as soon as the Allowed
                            // table is found.
                            val tableCheckQuery = tableExistenceQuery("'Allowed'")
                            val allowedExist = database.query(tableCheckQuery).use { cursor ->
                                cursor.count > 0
                            }
                            // The flag only adds the allowed column to the projection. The LEFT
                            // JOIN and the allowed filter in the builder are always emitted.
                            val query = buildSessionsWithNotesQuery(csv, includedTypes, allowedExist)
                            database.query(query).use { cursor ->
                                cursor.generateSequence().mapNotNull(::sessionFromCursor).toList()
                            }
                        } else {
                            Log.e(TAG, "Database is closed")
                            emptyList<Session>()
                        }
                    } catch (e: Exception) {
                        Log.e("SQLiteDatabaseExtension", e.message, e)
                        Log.e(TAG, "Database is closed")
                        emptyList<Session>()
                    }
                }
            }
    }

    /**
     * Builds the notes query. Results are grouped per event serial to drop duplicates from the
     * joins, then ordered by start time and name.
     */
    private fun buildSessionsWithNotesQuery(activeNotesSerialCSV: String, includedTypes: List<String>,
        allowedExist: Boolean): SqlQuery {
        // An empty type list becomes one empty literal, so the IN list is never empty. For example
        // ["a", "b"] gives "'a', 'b'", and [] gives "''", which matches only events whose display
        // type is an empty string.
        val typeCSV = includedTypes.ifEmpty { listOf("") }.joinToString { sqlLiteral(it) }

        val queryBuilder = SqlQuery.Builder()

        // Build the query
        val query = queryBuilder
            .setTables("event")
            .setProjection(EventTable.AllEvents.PROJECTION +
                               (if (allowedExist) listOf("allowed") else emptyList()))
            .build()

        // The venue joins are needed for the venue columns in EventTable.AllEvents.PROJECTION.
        // main_parent is a second alias of venue, reached through venue_main_ref.
        query.sqlAppend(" LEFT JOIN venue ON event.venue = venue.serial ")
        query.sqlAppend("LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial ")
        query.sqlAppend("LEFT JOIN Allowed ON id = event.serial AND type = 'event' ")

        // appending where statement specific for this query
        query.sqlAppend("WHERE 1 ")

        // Only get the sessions that have notes
        query.sqlAppend("AND event.serial IN ($activeNotesSerialCSV) ")
        // Type names are quoted through sqlLiteral, so embedded quotes cannot end the literal.
        query.sqlAppend("AND event.details_display_type IN ($typeCSV) ")
        query.sqlAppend("AND (allowed != 2 OR allowed IS NULL) ")

        // GROUP BY keeps one row per event when the joins produce several.
        query.sqlAppend("GROUP BY event.serial ")
        query.sqlAppend("ORDER BY event.time_start, event.name ")

        return query
    }

    /**
     * Builds the favourites query from serials read out of the user database. The Allowed join and
     * visibility filter are added only when that table exists, so the same query also works on
     * databases without it.
     */
    protected open fun buildFavoriteSessionsQuery(serialList: List<Long>, types: List<String>,
                                                  allowedExist: Boolean): SqlQuery {
        val builder = SqlQuery.Builder()

        // Build the query
        val query = builder
            .setTables("event")
            .setProjection(EventTable.AllEvents.PROJECTION +
                               (if (allowedExist) listOf("allowed") else emptyList()))
            .build()

        // Include venue information
        query.sqlAppend(" LEFT JOIN venue ON")
        query.sqlAppend(" event.venue = venue.serial")
        query.sqlAppend(" LEFT JOIN venue AS main_parent ON")
        query.sqlAppend(" venue.venue_main_ref = main_parent.serial ")

        // The Allowed id is compared as text, so the integer serial is cast before the comparison.
        if (allowedExist) {
            query.sqlAppend(" LEFT JOIN Allowed ON")
            query.sqlAppend(" CAST (event.serial as TEXT) =")
            query.sqlAppend(" Allowed.id")
        }

        // Serials are Longs, so joining them unquoted with commas gives a numeric list such as
        // "(3,17,42)".
        query.sqlAppend(" WHERE event.serial IN")
        query.sqlAppend(" (" + serialList.joinToString(",") + ")")

        // With no types given, the type filter is left out, so all display types pass.
        if (types.isNotEmpty()) {
            query.sqlAppend(" AND event.details_display_type IN")
            query.sqlAppend(" (" + types.joinToString(",") { sqlLiteral(it) } + ")")
        }

        // The IS NULL branch keeps favourites that have no Allowed row, because the join is a LEFT
        // JOIN.
        if (allowedExist) {
            query.sqlAppend(" AND (Allowed.allowed != 2")
            query.sqlAppend(" OR Allowed.allowed IS NULL)")
        }

        // Grouping by serial removes duplicate rows from the joins. Ordering matches the notes
        // query.
        query.sqlAppend(" GROUP BY event.serial")
        query.sqlAppend(" ORDER BY event.time_start,")
        query.sqlAppend(" event.name")

        return query
    }

    /**
     * Selects favourite serials for one pid that are still active (active not 0). The pid is bound
     * as a parameter, and a null eventCode is bound as an empty string, so it matches only rows
     * with an empty pid.
     */
    protected open fun buildAllActiveSessionSerialsQuery(eventCode: String?): SqlQuery {
        val query = SqlQuery.Builder()
            .setTables("EventFavorites")
            .setProjection(
                arrayOf(
                    "EventFavorites.serial",
                )
            )
            .appendWhere("EventFavorites.pid = ? AND EventFavorites.active <> 0")
            .build()
        query.sqlArgsAppend(eventCode ?: "")
        return query
    }

    /**
     * Chooses one of three filtered builders. With all type tables present it uses the AND-group
     * builder only when the config asks for it and categories were chosen, and otherwise the OR
     * builder. Without type tables it uses the plain filtered query.
     */
    override fun getFilteredSessions(filter: SessionsFilter): Flowable<List<Session>> {
        return databaseObservable.toFlowable(BackpressureStrategy.LATEST)
            .map { database ->
                try {
                    if (database.isOpen) {
                        val tableCheckQuery = tableExistenceQuery()
                        val allExist = database.query(tableCheckQuery).use { cursor ->
                            cursor.count == typeTableNames.size
                        }
                        val query: SqlQuery =
                            if (allExist) {
                                // The AND builder blocks on getSessionCategories().blockingFirst()
                                // inside this map, so it runs on whatever thread this Flowable
                                // uses.
                                if (config.useAndFilterCategoryLogic() &&
                                        !filter.categoryIds.isNullOrEmpty()) {
                                    buildFilteredRegularUndefinedSessionsQueryAndLogic(filter)
                                } else {
                                    buildFilteredRegularUndefinedSessionsQuery(filter)
                                }
                            } else {
                                buildFilteredSessionsQuery(filter)
                            }
                        database.query(query).use { cursor ->
                            cursor.generateSequence().mapNotNull(::sessionFromCursor).toList()
                        }
                    } else {
                        Log.e(TAG, "Database is closed")
                        emptyList<Session>()
                    }
                } catch (e: Exception) {
                    Log.e("SQLiteDatabaseExtension", e.message, e)
                    Log.e(TAG, "Database is closed")
                    emptyList<Session>()
                }
            }
    }

    /**
     * Categories go through sessionCategoryFromCursor. Rows it returns null for are dropped by
     * getListFromDb.
     */
    override fun getSessionCategories(): Flowable<List<Category>> {
        return getListFromDb(buildAllSessionCategoriesQuery(),
                             ::sessionCategoryFromCursor)
    }

    /**
     * Each link pairs an event with every category above its linked category in
     * event_category_closure.
     */
    override fun getAllSessionCategoryLinks(): Flowable<List<CategoryLink>> {
        return getListFromDb(buildAllSessionCategoriesLinksQuery(),
                             ::sessionCategoryLinkFromCursor)
    }

    /**
     * Venue categories carry no top filter. See venueCategoryFromCursor.
     */
    override fun getVenueCategories(): Flowable<List<Category>> {
        return getListFromDb(buildAllVenueCategoriesQuery(),
                             ::venueCategoryFromCursor)
    }

    /**
     * Links venue categories to events through the venue of each event, not through a direct event
     * link.
     */
    override fun getAllVenueCategoryLinks(): Flowable<List<CategoryLink>> {
        return getListFromDb(buildAllVenueCategoriesLinksQuery(),
                             ::venueCategoryLinkFromCursor)
    }

    /**
     * Returns the data-extension rows for the given keys, each tagged with an object type. Ids
     * that appear as private or locked sessions get those types, and every other id gets the plain
     * session type.
     */
    override fun getDataExtensions(keys: List<String>,
                                   ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>> {
        // Only the id part of each identifier is used. The object type supplied by the caller is
        // ignored and worked out again from the type tables.
        val sessionIds = ids.map { it.id }

        // The outer try only covers building the chain. Errors while it runs are handled by the
        // inner try and by onErrorReturn, which map them to an empty list.
        return try {
            databaseObservable.toFlowable(BackpressureStrategy.LATEST)
                .map { database ->
                    try {
                        if (database.isOpen) {
                            val typeSupport: Boolean = database.queryWithExceptionHandling(
                                tableExistenceQuery(),
                                { false }
                            ) {
                                it.count == typeTableNames.size
                            }
                            // Without the type tables no ids can be classified, so the empty map
                            // makes extraDataFromCursor fall back to the plain session type.
                            val sessionTypes: Map<String, ObjectType> = if (typeSupport) {
                                val typeSupportExistenceQuery = buildSpecialSessionsQuery(
                                    listOf(
                                        "Private Session",
                                        "Locked Session"
                                    )
                                )

                                database.queryWithExceptionHandling(
                                    typeSupportExistenceQuery,
                                    { emptyMap<String, ObjectType>() }
                                ) { typeSupportCursor ->
                                    typeSupportCursor.use { specialCursor ->
                                        val sessionTypesMap = mutableMapOf<String, ObjectType>()
                                        // The special-sessions query returns every private or
                                        // locked event. Rows are filtered in memory to the
                                        // requested ids instead of in SQL.
                                        while (specialCursor.moveToNext()) {
                                            val identifier = specialCursor.getString(0)
                                            // Only store relevant sessions
                                            if (!sessionIds.contains(identifier)) continue
                                            // buildSpecialSessionsQuery appends type.name after
                                            // the event projection, so it is the last column. If
                                            // an event has both types, the row read last decides
                                            // the map entry.
                                            val objectType =
                                                when (specialCursor.getString(specialCursor.columnCount - 1)) {
                                                    "Private Session" -> CanonicalTypes.PRIVATE_SESSION_OBJECT_TYPE
                                                    "Locked Session" -> CanonicalTypes.LOCKED_SESSION_OBJECT_TYPE
                                                    else -> CanonicalTypes.SESSION_OBJECT_TYPE
                                                }
                                            sessionTypesMap[identifier] = objectType
                                        }
                                        sessionTypesMap
                                    }
                                }
                            } else {
                                emptyMap<String, ObjectType>()
                            }
                            // Keys are bound as parameters, one placeholder per key.
                            val extraDataQuery = buildDataExtensionsQuery(keys)
                            database.queryWithExceptionHandling(
                                extraDataQuery,
                                { emptyList<DataExtensionModel>() }
                            ) { extraDataCursor ->
                                extraDataCursor.use { dataCursor ->
                                    dataCursor.generateSequence()
                                        .map { extraDataFromCursor(it, sessionTypes) }
                                        .toList()
                                }
                            }
                        } else {
                            Log.e(TAG, "Database is closed")
                            emptyList<DataExtensionModel>()
                        }
                    } catch (e: Exception) {
                        Log.e("SQLiteDatabaseExtension", e.message, e)
                        Log.e(TAG, "Database is closed")
                        emptyList<DataExtensionModel>()
                    }
                }
                .onErrorReturn { emptyList() }
        } catch (e: Exception) {
            // Reached only if creating the Flowable itself throws. A single empty list is emitted
            // and the stream completes.
            Log.e(TAG, e.message, e)
            Flowable.just(listOf())
        }
    }

    /**
     * Returns only events typed "Private Session". When the type tables are missing it emits an
     * empty list rather than falling back to all sessions.
     */
    override fun getPrivateSessions(): Flowable<List<Session>> {
        return try {
            databaseObservable.toFlowable(BackpressureStrategy.LATEST)
                .map { database ->
                    try {
                        if (database.isOpen) {
                            val tableCheckQuery = tableExistenceQuery()

                            val typesExist = database.query(tableCheckQuery).use { cursor ->
                                cursor.count == typeTableNames.size
                            }

                            // The return@map labels return from the map lambda, not from
                            // getPrivateSessions.
                            if (typesExist) {
                                val query = buildSpecialSessionsQuery(listOf("Private Session"))
                                return@map database.query(query).use { cursor ->
                                    cursor.generateSequence().mapNotNull(::sessionFromCursor).toList()
                                }
                            } else {
                                return@map emptyList<Session>()
                            }
                        } else {
                            Log.e(TAG, "Database is closed")
                            emptyList<Session>()
                        }
                    } catch (e: Exception) {
                        Log.e("SQLiteDatabaseExtension", e.message, e)
                        Log.e(TAG, "Database is closed")
                        emptyList<Session>()
                    }
                }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            Flowable.just(listOf())
        }
    }

    /**
     * Mirrors getPrivateSessions for "Locked Session", without the outer try around building the
     * chain.
     */
    override fun getLockedSessions(): Flowable<List<Session>> {
        return databaseObservable.toFlowable(BackpressureStrategy.LATEST)
            .map { database ->
                try {
                    if (database.isOpen) {
                        val tableCheckQuery = tableExistenceQuery()

                        val typesExist = database.query(tableCheckQuery).use { cursor ->
                            cursor.count == typeTableNames.size
                        }

                        if (typesExist) {
                            val query = buildSpecialSessionsQuery(listOf("Locked Session"))
                            return@map database.query(query).use { cursor ->
                                cursor.generateSequence().mapNotNull(::sessionFromCursor).toList()
                            }
                        } else {
                            return@map emptyList<Session>()
                        }
                    } else {
                        Log.e(TAG, "Database is closed")
                        emptyList<Session>()
                    }
                } catch (e: Exception) {
                    Log.e("SQLiteDatabaseExtension", e.message, e)
                    Log.e(TAG, "Database is closed")
                    emptyList<Session>()
                }
            }
    }

    /**
     * Returns one identifier for every requested id, including ids the type query did not find.
     * For example ids ["1", "2"] with a row ("1", "Private Session") give {"1": private session,
     * "2": session}. The suspend modifier only marks the call. The database work runs when the
     * Flowable is subscribed.
     */
    override suspend fun getSessionObjects(ids: List<String>): Flowable<Map<String, ObjectIdentifier?>> {
        return databaseObservable.toFlowable(BackpressureStrategy.LATEST)
            .map { database ->
                database.query(buildSessionTypesQuery(ids)).use { cursor ->
                    val sessionTypes = mutableMapOf<String, ObjectType>()
                    // Columns 0 and 1 are event_id and type.name, as projected by
                    // buildSessionTypesQuery. With several types for one event, the last row read
                    // wins.
                    while (cursor.moveToNext()) {
                        sessionTypes[cursor.getString(0)] = when (cursor.getString(1)) {
                            "Private Session" -> CanonicalTypes.PRIVATE_SESSION_OBJECT_TYPE
                            "Locked Session" -> CanonicalTypes.LOCKED_SESSION_OBJECT_TYPE
                            else -> CanonicalTypes.SESSION_OBJECT_TYPE
                        }
                    }
                    // associateWith keeps the order of the requested ids and collapses duplicate
                    // ids into one entry.
                    ids.associateWith { id ->
                        ObjectIdentifier(sessionTypes[id] ?: CanonicalTypes.SESSION_OBJECT_TYPE, id)
                    }
                }
            }
    }

    /**
     * Pairs each ranked event with the value of the data extension stored under featuredPhraseKey,
     * then marks events found as private sessions with the private object type.
     */
    override fun getFeaturedSessions(featuredPhraseKey: String): Flowable<List<FeaturedSession>> {
        return try {
            databaseObservable.toFlowable(BackpressureStrategy.LATEST)
                .map { database ->
                    try {
                        if (database.isOpen) {
                            val featuredQuery = buildFeaturedSessionsQuery(featuredPhraseKey)

                            // Column 0 is the serial and column 1 the extension value, from
                            // buildFeaturedSessionsQuery. toMap keeps the last value when a serial
                            // appears more than once, and ranked events without the extension map
                            // to null.
                            val sessionRankPairs = database.query(featuredQuery).use { cursor ->
                                cursor.generateSequence()
                                    .map { it.getString(ID_INDEX) to it.getString(TITLE_INDEX) }
                                    .toMap()
                            }

                            val tableCheckQuery = tableExistenceQuery()
                            val typesExist = database.query(tableCheckQuery).use { cursor ->
                                cursor.count == typeTableNames.size
                            }
                            // Without the type tables every featured event keeps the plain session
                            // type.
                            val sessionTypes: Map<String, ObjectType> = if (!typesExist) {
                                emptyMap()
                            } else {
                                // The query is limited to the featured serials and to the "Private
                                // Session" type only.
                                val typesQuery = buildSpecialSessionsQuery(
                                    listOf("Private Session"),
                                    sessionRankPairs.keys.toList()
                                )
                                database.query(typesQuery).use { typesCursor ->
                                    val sessionTypesMap = mutableMapOf<String, ObjectType>()
                                    while (typesCursor.moveToNext()) {
                                        val identifier = typesCursor.getString(0)
                                        // Only store relevant sessions
                                        if (!sessionRankPairs.keys.contains(identifier)) continue
                                        val objectType =
                                            when (typesCursor.getString(typesCursor.columnCount - 1)) {
                                                "Private Session" -> CanonicalTypes.PRIVATE_SESSION_OBJECT_TYPE
                                                "Locked Session" -> CanonicalTypes.LOCKED_SESSION_OBJECT_TYPE
                                                else -> CanonicalTypes.SESSION_OBJECT_TYPE
                                            }
                                        sessionTypesMap[identifier] = objectType
                                    }
                                    sessionTypesMap
                                }
                            }

                            // The output follows the iteration order of the pair map, which is the
                            // order the rows were first read.
                            sessionRankPairs.map {
                                val objectType = sessionTypes[it.key] ?: CanonicalTypes.SESSION_OBJECT_TYPE
                                FeaturedSession(ObjectIdentifier(objectType, it.key),
                                                it.value)
                            }.toList()
                        } else {
                            Log.e(TAG, "Database is closed")
                            emptyList<FeaturedSession>()
                        }
                    } catch (e: Exception) {
                        Log.e("SQLiteDatabaseExtension", e.message, e)
                        Log.e(TAG, "Database is closed")
                        emptyList<FeaturedSession>()
                    }
                }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            Flowable.just(listOf())
        }
    }

    /**
     * Builds the suffix first, then appends it to a fresh base query on each emission. Because the
     * SqlQuery is rebuilt inside map, the suffix is never appended twice. For example timeStop set
     * and maxSessions 5 give " AND event.rank IS NOT NULL  AND event.time_stop > '…'  ORDER BY
     * event.time_start  LIMIT 5 ".
     */
    override fun getFeaturedSessionsWithLimit(filter: SessionsFilter): Flowable<List<Session>> {
        var extraWhereStatements = ""

        // Both base queries end in a WHERE clause, so the suffix can continue it with AND.
        extraWhereStatements += " AND event.rank IS NOT NULL "

        // Dates are converted to the UTC text layout used in the database, so string comparison
        // orders them correctly.
        filter.timeStop?.let {
            val dateStr = transformDate(it)
            extraWhereStatements += " AND event.time_stop" +
                    " > '${dateStr}' "
        }

        // ORDER BY must come after every AND condition and before LIMIT, which is why the suffix
        // is built in this order.
        extraWhereStatements += " ORDER BY event.time_start "

        filter.maxSessions?.let {
            extraWhereStatements += " LIMIT ${it} "
        }

        return try {
            databaseObservable.toFlowable(BackpressureStrategy.LATEST)
                .map { database ->
                    try {
                        if (database.isOpen) {
                            val tableCheckQuery = tableExistenceQuery()
                            val allExist = database.query(tableCheckQuery).use { cursor ->
                                cursor.count == typeTableNames.size
                            }
                            // Without the type tables it falls back to buildAllSessionsQuery. That
                            // query ends in the same kind of WHERE clause, so the suffix still
                            // fits.
                            val query: SqlQuery = if (allExist) {
                                buildFeaturedSessionsWithLimitQuery()
                            } else {
                                buildAllSessionsQuery()
                            }

                            if (extraWhereStatements.isNotEmpty()) {
                                query.sqlAppend(extraWhereStatements)
                            }

                            database.query(query).use { cursor ->
                                cursor.generateSequence().mapNotNull(::sessionFromCursor).toList()
                            }
                        } else {
                            Log.e(TAG, "Database is closed")
                            emptyList<Session>()
                        }
                    } catch (e: Exception) {
                        Log.e("SQLiteDatabaseExtension", e.message, e)
                        Log.e(TAG, "Database is closed")
                        emptyList<Session>()
                    }
                }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            Flowable.just(listOf())
        }
    }

    /**
     * Returns upcoming events whose serials are among the given identifiers, limited to regular or
     * untyped sessions when the type tables exist, ordered by start time and optionally limited.
     */
    override fun getRecommendedSessionsWithLimit(
        filter: SessionsFilter,
        objectIdentifiers: Set<ObjectIdentifier>?
    ): Flowable<List<Session>> {
        // Only ids that parse as Long are kept, so the inlined IN list contains digits and
        // separators only. For example {"12", "abc", "7"} gives "12, 7".
        val eventIdsCsv = objectIdentifiers?.filter { it.id.toLongOrNull() != null }
            ?.joinToString { it.id }

        var extraWhereStatements = ""

        // A null set or one with no numeric ids emits an empty list without touching the database.
        if (eventIdsCsv.isNullOrEmpty()) return Flowable.just(emptyList())

        // The serial filter goes first, right after the WHERE clause of the base query, and before
        // ORDER BY and LIMIT.
        extraWhereStatements += " AND event.serial" +
                " in (${eventIdsCsv}) "

        filter.timeStop?.let {
            val dateStr = transformDate(it)
            extraWhereStatements += " AND event.time_stop" +
                    " > '${dateStr}' "
        }

        extraWhereStatements += " ORDER BY event.time_start "

        filter.maxSessions?.let {
            extraWhereStatements += " LIMIT ${it} "
        }

        return try {
            databaseObservable.toFlowable(BackpressureStrategy.LATEST)
                .map { database ->
                    try {
                        if (database.isOpen) {
                            val tableCheckQuery = tableExistenceQuery()
                            val allExist = database.query(tableCheckQuery).use { cursor ->
                                cursor.count == typeTableNames.size
                            }
                            val query: SqlQuery = if (allExist) {
                                buildRegularUndefinedSessionsQuery()
                            } else {
                                buildAllSessionsQuery()
                            }

                            if (extraWhereStatements.isNotEmpty()) {
                                query.sqlAppend(extraWhereStatements)
                            }

                            database.query(query).use { cursor ->
                                cursor.generateSequence().mapNotNull(::sessionFromCursor).toList()
                            }
                        } else {
                            Log.e(TAG, "Database is closed")
                            emptyList<Session>()
                        }
                    } catch (e: Exception) {
                        Log.e("SQLiteDatabaseExtension", e.message, e)
                        Log.e(TAG, "Database is closed")
                        emptyList<Session>()
                    }
                }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            Flowable.just(listOf())
        }
    }

    /**
     * Reads serial, name, subtitle and image for numeric ids from the table named by subtype,
     * mapping each row to an Entity through the shared index constants.
     */
    override fun getRecommendedEntities(
        objectIdentifiers: Set<ObjectIdentifier>?,
        type: String,
        subtype: String
    ): Flowable<List<Entity>> {

        // Same numeric filter as the recommended sessions, so only digit ids reach the IN list.
        val entityIdsCsv = objectIdentifiers?.filter { it.id.toLongOrNull() != null }
            ?.joinToString { it.id }

        if (entityIdsCsv.isNullOrEmpty()) return Flowable.just(emptyList())

        return try {
            databaseObservable.toFlowable(BackpressureStrategy.LATEST)
                .map { database ->
                    val query = SqlQuery(
                        "SELECT serial, name, subtitle, image FROM $subtype WHERE serial IN ($entityIdsCsv)"
                    )
                    // Unlike most readers there is no isOpen check or inner catch, so a query
                    // failure reaches the subscriber as an error.
                    database.query(query).use { cursor ->
                        cursor.generateSequence().map {
                            Entity(
                                it.getString(ID_INDEX),
                                it.getString(TITLE_INDEX),
                                it.getString(SUBTITLE_INDEX),
                                it.getString(PICTURE_URL_INDEX)
                            )
                        }.toList()
                    }
                }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            Flowable.just(listOf())
        }
    }

    /**
     * Base query for visible, non-TBA events. Callers may append AND conditions, ORDER BY and
     * LIMIT after its WHERE clause.
     */
    protected open fun buildAllSessionsQuery(): SqlQuery {
        val queryBuilder = SqlQuery.Builder()

        // Build the query
        val query = queryBuilder
            .setTables("event")
            .setProjection(EventTable.AllEvents.PROJECTION)
            .build()

        query.sqlAppend(" LEFT JOIN venue ON")
        query.sqlAppend("event.venue = venue.serial")

        // Although this is a LEFT JOIN, the conditions on Allowed.type and Allowed.allowed below
        // are false for NULL, so events without an Allowed row are left out.
        query.sqlAppend(" LEFT JOIN Allowed ON")
        query.sqlAppend(" CAST (event.serial as TEXT) = Allowed.id")

        // COALESCE treats a NULL is_tba as 0, so rows with no value are kept.
        query.sqlAppend(" WHERE COALESCE(event.is_tba, 0) != 1")
        query.sqlAppend(" AND Allowed.type = 'event'")
        query.sqlAppend(" AND Allowed.allowed != " + AllowedTable.INVISIBLE_VAL)

        return query
    }

    /**
     * Filtered query used when the type tables are missing. DISTINCT is needed because the
     * category joins can produce one row per matching category for each event.
     */
    protected open fun buildFilteredSessionsQuery(filter: SessionsFilter): SqlQuery {
        val query = SqlQuery.Builder()
            .setTables("event")
            .setDistinct(true)
            .setProjection(EventTable.AllEvents.PROJECTION)
            .build()

        // Together these joins match an event to a chosen category when event_category_closure has
        // a row whose child_ref is a category linked to the event and whose parent_ref is the
        // chosen serial.
        query.sqlAppend(" LEFT JOIN event_event_category_links ON")
        query.sqlAppend("event.serial = event_event_category_links.event")

        query.sqlAppend(" LEFT JOIN event_category_closure ON")
        query.sqlAppend("event_event_category_links.event_category = event_category_closure.child_ref")

        query.sqlAppend(" LEFT JOIN event_category ON")
        query.sqlAppend("event_category_closure.parent_ref = event_category.serial")

        query.sqlAppend(" LEFT JOIN venue ON")
        query.sqlAppend("event.venue = venue.serial")

        query.sqlAppend(" LEFT JOIN Allowed ON")
        query.sqlAppend(" CAST(event.serial as TEXT) = Allowed.id")

        // Same visibility rules as buildAllSessionsQuery.
        query.sqlAppend(" WHERE COALESCE(event.is_tba, 0) != 1")
        query.sqlAppend(" AND Allowed.type = 'event'")
        query.sqlAppend(" AND Allowed.allowed != " + AllowedTable.INVISIBLE_VAL)

        // Bounds are inclusive and compared as text. This works because the fixed-width UTC layout
        // written by transformDate sorts in time order.
        filter.timeStart?.let { date ->
            query.sqlAppend(" AND event.time_start >= '" + transformDate(date) + "'")
        }

        filter.timeStop?.let { date ->
            query.sqlAppend(" AND event.time_stop <= '" + transformDate(date) + "'")
        }

        // Categories are OR-ed in one IN list. An empty, non-null list gives an empty IN list,
        // which matches no rows.
        filter.categoryIds?.let { categories ->
            val categoriesSql = categories.joinToString { sqlLiteral(it) }

            query.sqlAppend(" AND event_category.serial in (${categoriesSql})")
        }

        return query
    }

    /**
     * Builds the filtered sessions query, limited to regular, untyped and locked sessions.
     */
    protected open fun buildFilteredRegularUndefinedSessionsQuery(filter: SessionsFilter): SqlQuery {
        // Same joins and filters as buildFilteredSessionsQuery, plus a type condition spliced in
        // as subquery text.
        val query = SqlQuery.Builder()
            .setTables("event")
            .setDistinct(true)
            .setProjection(EventTable.AllEvents.PROJECTION)
            .build()

        query.sqlAppend(" LEFT JOIN event_event_category_links ON")
        query.sqlAppend("event.serial = event_event_category_links.event")

        query.sqlAppend(" LEFT JOIN event_category_closure ON")
        query.sqlAppend("event_event_category_links.event_category = event_category_closure.child_ref")

        query.sqlAppend(" LEFT JOIN event_category ON")
        query.sqlAppend("event_category_closure.parent_ref = event_category.serial")

        query.sqlAppend(" LEFT JOIN venue ON")
        query.sqlAppend("event.venue = venue.serial")

        query.sqlAppend(" LEFT JOIN Allowed ON")
        query.sqlAppend(" CAST(event.serial as TEXT) = Allowed.id")

        query.sqlAppend(" WHERE COALESCE(event.is_tba, 0) != 1")
        query.sqlAppend(" AND Allowed.type = 'event'")
        query.sqlAppend(" AND Allowed.allowed != " + AllowedTable.INVISIBLE_VAL)
        // An event passes if it is typed "Session", has no type link at all, or is typed "Locked
        // Session". Events whose only types are other names are left out. The subqueries inline
        // their literals, so no bound arguments are needed.
        query.sqlAppend(" AND (event.serial IN (" + getRegularSessions() + ")")
        query.sqlAppend(" OR event.serial NOT IN (" + getUndefinedSessions() + ")")
        query.sqlAppend(" OR event.serial IN (" + getSessionsWithTypeTable("Locked Session") + ")")
        query.sqlAppend(")")

        filter.timeStart?.let { date ->
            query.sqlAppend(" AND event.time_start >= '" + transformDate(date) + "'")
        }

        filter.timeStop?.let { date ->
            query.sqlAppend(" AND event.time_stop <= '" + transformDate(date) + "'")
        }

        // Apply category filter if provided
        filter.categoryIds?.let { categories ->
            val categoriesSql = categories.joinToString { sqlLiteral(it) }

            query.sqlAppend(" AND event_category.serial in (${categoriesSql})")
        }

        return query
    }

    /**
     * Builds a filtered sessions query where parent categories act as `AND` filters,
     * while subcategories within the same group act as `OR` filters. It uses `INTERSECT`
     * to combine multiple group queries, ensuring that sessions must match all required groups.
     * Additionally, the query respects `regular` and `undefined` session lookups.
     *
     * @param filter Session filter parameters, including categories and selected subcategories.
     * @return Constructed SQL query with appropriate `AND` and `OR` filtering.
     */
    protected open fun buildFilteredRegularUndefinedSessionsQueryAndLogic(filter: SessionsFilter): SqlQuery {
        // One group query is built per parent category. Subcategories inside a group are OR-ed,
        // and the groups are combined with INTERSECT. For example chosen ids c1 and c2 under
        // parent P1, plus c3 under P2, give "... IN ('c1', 'c2') INTERSECT ... IN ('c3')".
        val selectedCategories = filter.categoryIds

        // Both fallbacks use buildFilteredSessionsQuery, which has no type-table conditions.
        if (selectedCategories.isNullOrEmpty()) {
            return buildFilteredSessionsQuery(filter)
        }

        // Chosen ids that are not among the categories shown in filters are dropped here. If none
        // remain, the queries list stays empty and the fallback below is used.
        val groupedCategories = fetchCategoriesAndGroups(selectedCategories)
        val queries = mutableListOf<SqlQuery>()

        // Build a separate query for each top-level category with OR logic among its subcategories
        for ((_, subcategories) in groupedCategories) {
            // Each group query repeats the full joins and filters, so every part of the INTERSECT
            // is a complete SELECT with the same columns.
            val query = SqlQuery.Builder()
                .setTables("event")
                .setDistinct(true)
                .setProjection(EventTable.AllEvents.PROJECTION)
                .build()

            query.sqlAppend(" LEFT JOIN event_event_category_links ON")
            query.sqlAppend("event.serial = event_event_category_links.event")

            query.sqlAppend(" LEFT JOIN event_category_closure ON")
            query.sqlAppend("event_event_category_links.event_category = event_category_closure.child_ref")

            query.sqlAppend(" LEFT JOIN event_category ON")
            query.sqlAppend("event_category_closure.parent_ref = event_category.serial")

            query.sqlAppend(" LEFT JOIN venue ON")
            query.sqlAppend("event.venue = venue.serial")

            query.sqlAppend(" LEFT JOIN Allowed ON")
            query.sqlAppend(" CAST(event.serial as TEXT) = Allowed.id")

            query.sqlAppend(" WHERE COALESCE(event.is_tba, 0) != 1")
            query.sqlAppend(" AND Allowed.type = 'event'")
            query.sqlAppend(" AND Allowed.allowed != " + AllowedTable.INVISIBLE_VAL)
            query.sqlAppend(" AND (event.serial IN (" + getRegularSessions() + ")")
            query.sqlAppend(" OR event.serial IN (" + getSessionsWithTypeTable("Locked Session") + ")")
            query.sqlAppend(" OR event.serial NOT IN (" + getUndefinedSessions() + ")")
            query.sqlAppend(")")

            // Apply additional filters
            filter.timeStart?.let { date ->
                query.sqlAppend(" AND event.time_start >= '" + transformDate(date) + "'")
            }

            filter.timeStop?.let { date ->
                query.sqlAppend(" AND event.time_stop <= '" + transformDate(date) + "'")
            }

            // Apply OR-logic to subcategories within the same group
            val subcategoryList = subcategories.joinToString(", ") { sqlLiteral(it) }
            // Subcategory literals are quoted by sqlLiteral and separated by commas.
            query.sqlAppend(" AND event_category.serial IN (${subcategoryList})")

            queries.add(query)
        }

        if (queries.isEmpty()) {
            return buildFilteredSessionsQuery(filter)
        }

        // Combine multiple group queries via `INTERSECT`, ensuring `AND` logic between groups
        var finalQuery = queries.first()
        // Only the SQL text of later queries is appended. Those queries bind no arguments, so no
        // parameters are lost. DISTINCT and INTERSECT both return each event once.
        for (i in 1 until queries.size) {
            finalQuery = finalQuery.sqlAppend(" INTERSECT ").sqlAppend(queries[i].sql)
        }

        return finalQuery
    }

    /**
     * Blocks until the first category list arrives, indexes it by id, keeps the chosen ids and
     * groups them by parent.
     */
    private fun fetchCategoriesAndGroups(categoryIds: List<String>): Map<String, List<String>> {
        // Fetch all categories once using existing query logic
        val allCategories = getSessionCategories().blockingFirst()
            .associateBy { it.id }

        // Filter only user-selected categories
        val filteredCategories = allCategories.filterKeys { it in categoryIds }

        // Group categories by parentId in memory
        return groupCategoriesByParentId(filteredCategories)
    }

    /**
     * Groups category ids under their parentId text, keeping the order in which the map is
     * iterated.
     */
    private fun groupCategoriesByParentId(categories: Map<String, Category>): Map<String, List<String>> {
        val groupedCategories = mutableMapOf<String, MutableList<String>>()

        for ((_, category) in categories) {
            // If parentId is null, its toString() gives "null", so all categories without a parent
            // end up in one group and are OR-ed together.
            groupedCategories.getOrPut(category.parentId.toString()) { mutableListOf() }
                .add(category.id)
        }

        return groupedCategories
    }

    /**
     * Writes a date in the same "yyyy-MM-dd HH:mm:ss" layout that getDate reads, always in UTC.
     */
    private fun transformDate(date: ZonedDateTime): String {
        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US)
        // The instant is kept and the offset moved to UTC. For example 10:00 at +02:00 becomes
        // "08:00:00" in the text.
        val timeInUtc = date.toOffsetDateTime().atZoneSameInstant(ZoneOffset.UTC)
        return timeInUtc.format(dtf)
    }

    /**
     * Category rows with their optional top filter. The LEFT JOIN keeps categories that have no
     * top filter, so the filter columns can be null.
     */
    protected open fun buildAllSessionCategoriesQuery(): SqlQuery {
        val queryBuilder = SqlQuery.Builder()

        // Build the query
        val query = queryBuilder
            .setTables("event_category")
            .setProjection(EventCategoryTable.AllCategories.PROJECTION)
            .build()

        query.sqlAppend(" LEFT JOIN top_filter ON")
        query.sqlAppend("event_category.top_filter_ref")
        query.sqlAppend("= top_filter.serial")

        // Only categories marked show_in_filters = 1 are listed. fetchCategoriesAndGroups relies
        // on this list, so other categories cannot form AND groups.
        query.sqlAppend(" WHERE event_category.show_in_filters = 1")

        return query
    }

    /**
     * Inner joins give one row per event and ancestor category through the closure table.
     * Categories with no linked events are left out.
     */
    protected open fun buildAllSessionCategoriesLinksQuery(): SqlQuery {
        val queryBuilder = SqlQuery.Builder()

        // Build the query
        val query = queryBuilder
            .setTables("event_category")
            .setProjection(EventEventCategoryLinksTable.AllCategoryLinks.PROJECTION)
            .build()

        query.sqlAppend(" JOIN event_category_closure ON")
        query.sqlAppend("event_category.serial")
        query.sqlAppend("= event_category_closure.parent_ref")

        query.sqlAppend(" JOIN event_event_category_links ON")
        query.sqlAppend("event_category_closure.child_ref")
        query.sqlAppend("= event_event_category_links.event_category")

        return query
    }

    /**
     * Inner joins give a row only for events whose venue has a category. The closure joins through
     * child_ref, so the projection decides which category is reported.
     */
    protected open fun buildAllVenueCategoriesLinksQuery(): SqlQuery {
        val queryBuilder = SqlQuery.Builder()

        // Build the query
        val query = queryBuilder
            .setTables("venue_venue_category_links")
            .setProjection(VenueCategoryClosureTable.AllCategoryLinks.PROJECTION)
            .build()

        query.sqlAppend(" JOIN venue_category_closure ON")
        query.sqlAppend("venue_venue_category_links.venue_category")
        query.sqlAppend("= venue_category_closure.child_ref")

        query.sqlAppend(" JOIN event ON")
        query.sqlAppend("event.venue")
        query.sqlAppend(" = venue_venue_category_links.venue")

        return query
    }

    /**
     * Lists every venue category, with no joins and no filter.
     */
    protected open fun buildAllVenueCategoriesQuery(): SqlQuery {
        val queryBuilder = SqlQuery.Builder()

        // Build the query
        val query = queryBuilder
            .setTables("venue_category")
            .setProjection(VenueCategoryTable.AllCategories.PROJECTION)
            .build()

        return query
    }

    /**
     * Selects extension rows for table_name 'e' and the given keys. One "?" is generated per key,
     * and the keys are bound in the same order. For example ["k1", "k2"] gives "key in (?, ?)"
     * with args k1 and k2.
     */
    protected open fun buildDataExtensionsQuery(keys: List<String>): SqlQuery {
        val queryBuilder = SqlQuery.Builder()

        // Build the query
        val query = queryBuilder
            .setTables("data_extensions")
            .appendWhere("data_extensions.table_name == 'e' ")
            .appendWhere(" AND ")
            .appendWhere("data_extensions.key in " +
                             "(${keys.joinToString(transform = { "?" })})")
            .setProjection(DataExtensionTable.AllExtraData.PROJECTION)
            .build()

        // The argument order must match the placeholder order above.
        for (key in keys) {
            query.sqlArgsAppend(key)
        }

        return query
    }

    /**
     * Base query for regular or untyped visible sessions, used when the type tables exist. Callers
     * may append more AND conditions.
     */
    protected open fun buildRegularUndefinedSessionsQuery(): SqlQuery {
        val queryBuilder = SqlQuery.Builder()

        // Build the query
        val query = queryBuilder
            .setTables("event")
            .setProjection(EventTable.AllEvents.PROJECTION)
            .build()

        query.sqlAppend(" LEFT JOIN venue ON")
        query.sqlAppend("event.venue = venue.serial")

        query.sqlAppend(" LEFT JOIN Allowed ON")
        query.sqlAppend(" CAST (event.serial as TEXT) = Allowed.id")

        query.sqlAppend(" WHERE COALESCE(event.is_tba, 0) != 1")
        query.sqlAppend(" AND Allowed.type = 'event'")
        query.sqlAppend(" AND Allowed.allowed != " + AllowedTable.INVISIBLE_VAL)

        // Both subqueries are plain SQL text spliced into IN lists, so they must bind no
        // arguments.
        val regularSessionString = getRegularSessions()
        val undefinedSessionString = getUndefinedSessions()

        query.sqlAppend(" AND (event.serial IN (" + regularSessionString + ")")
        query.sqlAppend(" OR event.serial NOT IN (" + undefinedSessionString + ")")
        query.sqlAppend(")")

        return query
    }

    /**
     * Regular sessions are the events whose type is named "Session".
     */
    private fun getRegularSessions(): String {
        return getSessionsWithTypeTable("Session")
    }

    /**
     * Returns SQL text, not a SqlQuery, so it can be embedded as a subquery. The type name is
     * inlined through sqlLiteral because bound arguments of the subquery would not be carried
     * over.
     */
    private fun getSessionsWithTypeTable(typeTable: String): String {
        val sessionQuery = SqlQuery.Builder()
            .setTables("event")
            .setProjection(arrayOf("event.serial"))
            .build()

        sessionQuery.sqlAppend(" JOIN type_event_links ON")
        sessionQuery.sqlAppend("event.serial = type_event_links.event_id")

        sessionQuery.sqlAppend(" JOIN type ON")
        sessionQuery.sqlAppend("type_event_links.type_id = type.id")

        sessionQuery.sqlAppend(" JOIN type_definition ON")
        sessionQuery.sqlAppend("type.id = type_definition.type_id")

        // Only type links defined for the 'event' table count.
        sessionQuery.sqlAppend(" WHERE type.name IN (" + sqlLiteral(typeTable) + ")")
        sessionQuery.sqlAppend(" AND type_definition.table_name = ('event')")

        return sessionQuery.sql
    }

    /**
     * Every event id that has any type link. Used with NOT IN to find events with no type at all.
     */
    private fun getUndefinedSessions(): String {
        val undefinedQuery = SqlQuery.Builder()
            .setTables("type_event_links")
            .setProjection(
                arrayOf(
                    "type_event_links.event_id",
                )
            )
            .build()
        return undefinedQuery.sql
    }

    /**
     * Event rows joined to their type names, optionally limited by type names and event ids. Inner
     * joins drop events with no type. An event with several matching types gives one row per type,
     * with type.name as the last column.
     */
    private fun buildSpecialSessionsQuery(sessionTypes: List<String>,
                                          sessionIds: List<String> = emptyList()): SqlQuery {

        val sessionQuery = SqlQuery.Builder()
            .setTables("event")
            .setProjection(EventTable.AllEvents.PROJECTION + arrayOf("type.name"))
            .build()

        sessionQuery.sqlAppend(" JOIN type_event_links ON")
        sessionQuery.sqlAppend("event.serial = type_event_links.event_id")

        sessionQuery.sqlAppend(" JOIN type ON")
        sessionQuery.sqlAppend("type_event_links.type_id = type.id")

        sessionQuery.sqlAppend(" JOIN type_definition ON")
        sessionQuery.sqlAppend("type.id = type_definition.type_id")

        sessionQuery.sqlAppend(" LEFT JOIN venue ON")
        sessionQuery.sqlAppend("event.venue = venue.serial")

        sessionQuery.sqlAppend(" LEFT JOIN Allowed ON")
        sessionQuery.sqlAppend(" CAST (event.serial as TEXT) = Allowed.id")

        // Same visibility rules as the other session queries, so private and locked lookups also
        // hide invisible or TBA events.
        sessionQuery.sqlAppend(" WHERE COALESCE(event.is_tba, 0) != 1")
        sessionQuery.sqlAppend(" AND Allowed.type = 'event'")
        sessionQuery.sqlAppend(" AND Allowed.allowed != " + AllowedTable.INVISIBLE_VAL)

        sessionQuery.sqlAppend(" AND type_definition.table_name = ('event')")

        // An empty type list adds no type filter, so events of every type defined for 'event' are
        // returned.
        if (sessionTypes.isNotEmpty()) {
            sessionQuery.sqlAppend(" AND type.name IN (" + sessionTypes.joinToString(transform = { sqlLiteral(it) }) + ")")
        }

        // Ids are quoted as text literals. For example ["5", "9"] gives "IN ('5', '9')".
        if (sessionIds.isNotEmpty()) {
            sessionQuery.sqlAppend(" AND event.serial IN (${sessionIds.joinToString { sqlLiteral(it) }})")
        }

        return sessionQuery
    }

    /**
     * Returns (event_id, type name) pairs for event type links. With no ids, every link is
     * returned.
     */
    internal fun buildSessionTypesQuery(ids: List<String>): SqlQuery {
        val typesQuery = SqlQuery.Builder()
            .setTables("type_event_links")
            .setProjection(arrayOf("type_event_links.event_id", "type.name"))
            .build()

        typesQuery.sqlAppend(" JOIN type ON")
        typesQuery.sqlAppend("type_event_links.type_id = type.id")

        typesQuery.sqlAppend(" JOIN type_definition ON")
        typesQuery.sqlAppend("type.id = type_definition.type_id")
        // There is no WHERE clause, so these AND conditions extend the ON clause of the inner
        // join. For an inner join this filters the same way.
        typesQuery.sqlAppend(" AND type_definition.table_name = ('event')")

        if (ids.isNotEmpty()) {
            typesQuery.sqlAppend(" AND type_event_links.event_id in (${ids.joinToString { sqlLiteral(it) }})")
        }

        return typesQuery
    }

    /**
     * Wraps a value in single quotes and doubles any quote inside. For example it's becomes
     * 'it''s'.
     */
    private fun sqlLiteral(value: String): String = "'" + value.replace("'", "''") + "'"

    /**
     * Ranked events paired with an extension value. The LEFT JOIN keeps ranked events that have no
     * matching extension, and their value column is null.
     */
    private fun buildFeaturedSessionsQuery(featuredPhraseKey: String): SqlQuery {
        val featuredQuery = SqlQuery.Builder()
            .setTables("event")
            .setProjection(
                arrayOf(
                    "event.serial",
                    "data_extensions.value"
                )
            )
            .build()

        featuredQuery.sqlAppend(" LEFT JOIN data_extensions")
        featuredQuery.sqlAppend(" ON event.serial = (")
        featuredQuery.sqlAppend(" SELECT data_extensions.serial_ref")
        featuredQuery.sqlAppend(" WHERE data_extensions.key = ?")
        // The key is bound as an argument, not inlined, so it needs no escaping.
        featuredQuery.sqlArgsAppend(featuredPhraseKey)
        featuredQuery.sqlAppend(")")

        // Only ranked events are returned.
        featuredQuery.sqlAppend(" WHERE event.rank IS NOT NULL")

        return featuredQuery
    }

    /**
     * Like buildRegularUndefinedSessionsQuery but with no type subqueries.
     * getFeaturedSessionsWithLimit appends the rank, time and limit clauses.
     */
    private fun buildFeaturedSessionsWithLimitQuery(): SqlQuery {
        val queryBuilder = SqlQuery.Builder()
        val query = queryBuilder
            .setTables("event")
            .setProjection(EventTable.AllEvents.PROJECTION)
            .build()

        query.sqlAppend(" LEFT JOIN venue ON")
        query.sqlAppend("event.venue = venue.serial")

        query.sqlAppend(" LEFT JOIN Allowed ON")
        query.sqlAppend(" CAST (event.serial as TEXT) = Allowed.id")

        query.sqlAppend(" WHERE COALESCE(event.is_tba, 0) != 1")
        query.sqlAppend(" AND Allowed.type = 'event'")
        query.sqlAppend(" AND Allowed.allowed != " + AllowedTable.INVISIBLE_VAL)

        return query
    }

    /**
     * Maps one row read in projection order: 0 id, 1 name, 2 start, 3 end, 4 image, 5 status, 6
     * location, 7 and 8 category id lists, 9 details.
     */
    protected open fun sessionFromCursor(cursor: Cursor): Session? {
        // NOTE: If date fails to parse, mapper will return null, ignoring the session.
        val startTime = cursor.getDate(2)
        // Both dates must parse. A row missing either is dropped by the mapNotNull in the callers.
        val endTime = cursor.getDate(3)
        return if (startTime == null || endTime == null) {
            // Will be null on failure so we can just return that on nulls
            null
        } else {
            val id = cursor.getString(ID_INDEX)
            val name = cursor.getString(TITLE_INDEX)
            val imagePath = cursor.getString(4)
            val status = cursor.getString(5)
            val location = cursor.getString(6)

            // Columns 7 and 8 hold comma-separated ids. Session categories come first, then venue
            // categories, each tagged with its object type.
            val categoriesList: List<ObjectIdentifier> =
                processCategories(CanonicalTypes.SESSION_CATEGORY_OBJECT_TYPE, cursor.getString(7)) +
                    processCategories(CanonicalTypes.VENUE_CATEGORY_OBJECT_TYPE, cursor.getString(8))

            val details = cursor.getString(9)

            Session(id, name, startTime, endTime, imagePath, status, location, categoriesList, details)
        }
    }

    protected open fun sessionCategoryFromCursor(cursor: Cursor): Category? {
        // A row is kept when column 4 is empty or equals column 5, and otherwise returns null so
        // getListFromDb drops it.
        val categoryId = cursor.getOptionalString(4)
        val primaryCategoryId = cursor.getOptionalString(5)
        // Only returned when no category ID is set or it matches the primary category ID
        return if (!categoryId.isNullOrEmpty() && categoryId != primaryCategoryId) {
            null
        } else {
            val sessionCategoryId = cursor.getString(0)
            val sessionCategoryName = cursor.getString(1)
            val sessionCategoryImageUrl = cursor.getOptionalString(3)
            val sessionCategoryParentId = cursor.getOptionalInt(2)
            val topFilter = sessionCategoryTopFilterFromCursor(cursor)
            Category(
                sessionCategoryId,
                sessionCategoryName,
                sessionCategoryImageUrl,
                sessionCategoryParentId,
                topFilter
            )
        }
    }

    /**
     * Builds the top filter from columns 5 to 7. An empty or null id means there is no filter, a
     * missing name becomes "" and a missing priority becomes 0.
     */
    protected open fun sessionCategoryTopFilterFromCursor(cursor: Cursor): CategoryTopFilter? {
        val filterId = cursor.getOptionalString(5)
        return if (filterId.isNullOrEmpty()) {
            null
        } else {
            CategoryTopFilter(
                filterId,
                cursor.getOptionalString(6) ?: "",
                cursor.getOptionalInt(7) ?: 0
            )
        }
    }

    /**
     * Reads event id, category id and filter priority from columns 0 to 2, in the order set by the
     * links projection.
     */
    protected open fun sessionCategoryLinkFromCursor(cursor: Cursor): CategoryLink {
        val eventId = cursor.getString(0)
        val categoryId = cursor.getString(1)
        val filterPriority: Int = cursor.getInt(2)
        return CategoryLink(eventId, categoryId, filterPriority)
    }

    /**
     * Same column layout as the session category mapper, but with no row filter and no top filter.
     */
    protected open fun venueCategoryFromCursor(cursor: Cursor): Category {
        val sessionCategoryId = cursor.getString(0)
        val sessionCategoryName = cursor.getString(1)
        val sessionCategoryImageUrl = cursor.getOptionalString(3)
        val sessionCategoryParentId = cursor.getOptionalInt(2)
        return Category(
            sessionCategoryId,
            sessionCategoryName,
            sessionCategoryImageUrl,
            sessionCategoryParentId,
            null
        )
    }

    /**
     * Same three-column layout as sessionCategoryLinkFromCursor, read from the venue links
     * projection.
     */
    protected open fun venueCategoryLinkFromCursor(cursor: Cursor): CategoryLink {
        val eventId = cursor.getString(0)
        val categoryId = cursor.getString(1)
        val filterPriority: Int = cursor.getInt(2)
        return CategoryLink(eventId, categoryId, filterPriority)
    }

    /**
     * Column 0 is the entity id, and columns 1 and 2 are passed to DataExtensionModel in
     * projection order. Ids missing from typeMap get the plain session type.
     */
    protected open fun extraDataFromCursor(cursor: Cursor,
                                           typeMap: Map<String, ObjectType>): DataExtensionModel {
        val entityId = cursor.getString(0)
        val objectType = typeMap[entityId] ?: CanonicalTypes.SESSION_OBJECT_TYPE
        return DataExtensionModel(
            entityId,
            cursor.getString(1),
            cursor.getString(2),
            objectType
        )
    }

    /**
     * Lists which of the named tables exist. The argument is a ready-made SQL list of quoted
     * names. The default gives "'type', 'type_definition', 'type_event_links'".
     */
    private fun tableExistenceQuery(tablesToCheck: String =
                                        typeTableNames.joinToString { "'$it'" }): SqlQuery {
        val queryBuilder = SqlQuery.Builder()
        // DISTINCT is needed because indexes and triggers in sqlite_master share their table's
        // tbl_name. Without it, one table with an index would count twice and break the count
        // comparisons with typeTableNames.size.
        val tableCheckQuery = queryBuilder
            .setTables("sqlite_master")
            .setDistinct(true)
            .setProjection(arrayOf("sqlite_master.tbl_name"))
            .appendWhere("sqlite_master.tbl_name in ($tablesToCheck)")
            .build()
        return tableCheckQuery
    }

    /**
     * Splits a comma-separated id list and trims each part. For example "3, 5" gives ids "3" and
     * "5". Null or empty input gives an empty list.
     */
    private fun processCategories(objectType: ObjectType, delimitedCategoryIDs: String?): List<ObjectIdentifier> {
        return if (delimitedCategoryIDs.isNullOrEmpty())
            listOf()
        else
            delimitedCategoryIDs.split(",").map {
                ObjectIdentifier(
                    objectType,
                    it.trim()
                )
            }
    }
}
