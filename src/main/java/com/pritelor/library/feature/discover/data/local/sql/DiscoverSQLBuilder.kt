/*
 * Builds SQLite queries over the locally stored discover screens, their container links,
 * containers and quick links, and turns the resulting cursors into DTOs. The screen query joins
 * screens to containers through the link table, and its column order is fixed by PROJECTION.
 * toDiscoverScreens reads that cursor through the index constants in the companion object, so
 * PROJECTION and those indices must always change together. Quick links are fetched by a separate
 * query and passed in as container-id pairs, which are then attached to each container whose id
 * matches.
 */
package com.pritelor.library.feature.discover.data.local.sql

import android.database.Cursor
import com.pritelor.library.feature.discover.data.model.DiscoverActionDTO
import com.pritelor.library.feature.discover.data.model.DiscoverContainerDTO
import com.pritelor.library.feature.discover.data.model.DiscoverImageDTO
import com.pritelor.library.feature.discover.data.model.DiscoverQuickLinkDTO
import com.pritelor.library.feature.discover.data.model.DiscoverScreenDTO
import com.pritelor.library.feature.schedule.util.getBoolean
import com.selbero.azimov.util.SqlQuery

class DiscoverSQLBuilder {

    /**
     * With a null or empty id no WHERE clause is added, so every screen and its containers is
     * returned. Rows come ordered by screen id and then by container sort_order, and
     * toDiscoverScreens relies on that order to group rows.
     */
    fun buildQuery(discoverId: String?): SqlQuery {
        val sqlQuery = SqlQuery.Builder()
                .setTables(TABLES)
                .setProjection(PROJECTION)
                .orderBy(ORDER_BY);

        if (!discoverId.isNullOrEmpty()) {
            sqlQuery.appendWhere(WHERE, discoverId)
        }
        return sqlQuery.build()
    }

    /**
     * DISTINCT plus GROUP BY on the screen id yields one row per screen id. Because of the LEFT
     * JOINs, screens that have no containers still produce a row.
     */
    fun buildQueryCount(): SqlQuery {
        return SqlQuery.Builder()
                .setDistinct(true)
                .setTables(TABLES)
                .groupBy(DiscoverScreenTable.row(DiscoverScreenTable.Columns.ID))
                .build()
    }

    /**
     * Follows the same null-or-empty rule as buildQuery: without a sequence id, every link row is
     * returned unfiltered.
     */
    fun buildSequenceQuery(discoverSequenceId: String?): SqlQuery {
        val sqlQuery = SqlQuery.Builder()
                .setTables(TABLES_SEQUENCE)
                .setProjection(DiscoverLinksTable.PROJECTION);

        if (!discoverSequenceId.isNullOrEmpty()) {
            sqlQuery.appendWhere(WHERE_SEQUENCE, discoverSequenceId)
        }
        return sqlQuery.build()
    }

    /**
     * No WHERE clause is applied, so the quick links of all containers are returned. container_id
     * sits at QUICK_LINKS_CONTAINER_ID_INDEX and is the value toDiscoverScreens matches against a
     * container's id.
     */
    fun buildQuickLinksQuery(): SqlQuery {
        return SqlQuery.Builder()
                .setTables("local_discover_quicklinks_v1")
                .setProjection(QUICK_LINKS_PROJECTION)
                .build()
    }

    /**
     * Walks every remaining row and keeps column 0 of the last one; an empty cursor yields "". The
     * cursor is left past its end, so reading it again needs repositioning.
     */
    fun getDiscoverID(cursor: Cursor): String {
        var id: String = ""
        while (cursor.moveToNext()) {
            id = cursor.getString(DISCOVER_LINK_SEQUENCE_ID)
        }

        return id
    }

    // Rows are ordered by screen id; consecutive rows of the same screen are grouped into its containers.
    fun toDiscoverScreens(cursor: Cursor, quickLinksWithContainerId: List<Pair<String, DiscoverQuickLinkDTO>>): DiscoverScreenDTO? {
        // Returns null when the cursor has no rows. Otherwise it returns the screen of the last id
        // seen, with name and start time taken from that id's first row; null values are replaced
        // by "".
        var resultDiscovers: DiscoverScreenDTO? = null
        var resultId: String? = null
        var resultName: String? = null
        var resultStartTime: String? = null
        var rows = mutableListOf<DiscoverContainerDTO>()
        while (cursor.moveToNext()) {
            val id = cursor.getString(DISCOVER_SCREEN_INDEX)
            if (resultId == null) {
                resultId = id
                resultName = cursor.getString(DISCOVER_SCREEN_NAME_INDEX)
                resultStartTime = cursor.getString(DISCOVER_SCREEN_START_TIME_INDEX)

            } else if (resultId != id) {
                // When the id changes, the screen built so far is stored and the container list is
                // restarted, so containers of one screen are not added to the next.
                resultDiscovers = DiscoverScreenDTO(resultId, resultName ?: "", resultStartTime ?: "", rows)
                rows = mutableListOf()
                resultId = id
                resultName = cursor.getString(DISCOVER_SCREEN_NAME_INDEX)
                resultStartTime = cursor.getString(DISCOVER_SCREEN_START_TIME_INDEX)
            }

            // The LEFT JOINs give a screen with no links a single row whose container columns are
            // null. Skipping that row leaves the screen with an empty container list instead of
            // reaching the !! reads in toDiscoverContainer.
            if (!cursor.isNull(CONTAINER_ID_INDEX)) {
                rows.add(this.toDiscoverContainer(cursor, quickLinksWithContainerId))
            }
        }

        // The loop only builds a screen when the id changes, so the last screen is still pending
        // here and is built from the stored values.
        if (resultId != null) {
            return DiscoverScreenDTO(resultId, requireNotNull(resultName ?: ""), requireNotNull(resultStartTime ?: ""), rows)
        }

        return resultDiscovers
    }

    /**
     * Maps the current row to a container. id, type and title use !! and throw
     * NullPointerException when the column is null; the optional columns are checked with isNull
     * first, so SQL NULL becomes Kotlin null.
     */
    private fun toDiscoverContainer(cursor: Cursor, quickLinksWithContainerId: List<Pair<String, DiscoverQuickLinkDTO>>) = DiscoverContainerDTO(
            id = cursor.getString(CONTAINER_ID_INDEX)!!,
            type = cursor.getString(CONTAINER_TYPE_INDEX)!!,
            sortOrder = cursor.getInt(CONTAINER_SORT_ORDER_INDEX),
            title = cursor.getString(CONTAINER_TITLE_INDEX)!!,
            subtitle = if (cursor.isNull(CONTAINER_SUBTITLE_INDEX)) null else cursor.getString(CONTAINER_SUBTITLE_INDEX),
            bgColor = if (cursor.isNull(CONTAINER_BACKGROUND_COLOR_INDEX)) null else cursor.getString(CONTAINER_BACKGROUND_COLOR_INDEX),
            maxVisibleCount = if (cursor.isNull(CONTAINER_MAX_VISIBLE_INDEX)) null else cursor.getInt(CONTAINER_MAX_VISIBLE_INDEX),
            objectType = if (cursor.isNull(CONTAINER_OBJECT_TYPE_INDEX)) null else cursor.getString(CONTAINER_OBJECT_TYPE_INDEX),
            objectSubtype = if (cursor.isNull(CONTAINER_OBJECT_SUBTYPE_INDEX)) null else cursor.getString(CONTAINER_OBJECT_SUBTYPE_INDEX),
            detailsDisplayType = if (cursor.isNull(CONTAINER_DETAILS_DISPLAY_TYPE_INDEX)) null else cursor.getString(CONTAINER_DETAILS_DISPLAY_TYPE_INDEX),
            source = if (cursor.isNull(CONTAINER_SOURCE_INDEX)) null else cursor.getString(CONTAINER_SOURCE_INDEX),
            timeframe = if (cursor.isNull(CONTAINER_TIMEFRAME_INDEX)) null else cursor.getString(CONTAINER_TIMEFRAME_INDEX),
            action = let {
                val actionTitle = if (cursor.isNull(CONTAINER_ACTION_TITLE_INDEX)) null else cursor.getString(CONTAINER_ACTION_TITLE_INDEX)
                val actionLink = if (cursor.isNull(CONTAINER_ACTION_LINK_INDEX)) null else cursor.getString(CONTAINER_ACTION_LINK_INDEX)
                // An action is created if either column has a value, and the missing one becomes
                // "". For example, title "See all" with a null link gives DiscoverActionDTO("See
                // all", "").
                if (actionTitle == null && actionLink == null) {
                    null
                } else {
                    DiscoverActionDTO(actionTitle ?: "", actionLink ?: "")
                }
            },
            image = let {
                val imageUrl = if (cursor.isNull(CONTAINER_IMAGE_URL_INDEX)) null else cursor.getString(CONTAINER_IMAGE_URL_INDEX)
                // Width and height are read only when a URL is present; without a URL there is no
                // image, whatever the size columns hold.
                imageUrl?.let {
                    val imageWidth = cursor.getInt(CONTAINER_IMAGE_WIDTH_INDEX)
                    val imageHeight = cursor.getInt(CONTAINER_IMAGE_HEIGHT_INDEX)
                    DiscoverImageDTO(imageUrl, imageWidth, imageHeight)
                }
            },
            listId = if (cursor.isNull(CONTAINER_LIST_ID_INDEX)) null else cursor.getString(CONTAINER_LIST_ID_INDEX),
            darkOverlay = cursor.getBoolean(CONTAINER_DARK_OVERLAY_INDEX),
            quickLinks = run {
                // Scans the whole quick-link list once per container and keeps the input order. A
                // container with no matching pair gets an empty list.
                val containerId = cursor.getString(CONTAINER_ID_INDEX)
                quickLinksWithContainerId.filter {
                    it.first == containerId
                }.map { (_, quicklink) ->
                    quicklink
                }
            },
            layoutType = if (cursor.isNull(CONTAINER_LAYOUT_TYPE)) null else cursor.getString(CONTAINER_LAYOUT_TYPE),
            imageLayout = if (cursor.isNull(CONTAINER_IMAGE_LAYOUT)) null else cursor.getString(CONTAINER_IMAGE_LAYOUT),
            withImage = cursor.getBoolean(CONTAINER_WITH_IMAGE)
    )

    companion object {

        // These are positions in PROJECTION. For example, CONTAINER_ID_INDEX 3 is the fourth
        // entry, the container id aliased as discover_container. Reordering PROJECTION without
        // updating these breaks every read in toDiscoverContainer.
        const val DISCOVER_SCREEN_INDEX: Int = 0
        const val DISCOVER_SCREEN_NAME_INDEX: Int = 1
        const val DISCOVER_SCREEN_START_TIME_INDEX: Int = 2
        const val CONTAINER_ID_INDEX: Int = 3
        const val CONTAINER_TYPE_INDEX: Int = 4
        const val CONTAINER_TITLE_INDEX: Int = 5
        const val CONTAINER_SUBTITLE_INDEX: Int = 6
        const val CONTAINER_SORT_ORDER_INDEX: Int = 7
        const val CONTAINER_MAX_VISIBLE_INDEX: Int = 8
        const val CONTAINER_OBJECT_TYPE_INDEX: Int = 9
        const val CONTAINER_OBJECT_SUBTYPE_INDEX: Int = 10
        const val CONTAINER_DETAILS_DISPLAY_TYPE_INDEX: Int = 11
        const val CONTAINER_SOURCE_INDEX: Int = 12
        const val CONTAINER_TIMEFRAME_INDEX: Int = 13
        const val CONTAINER_BACKGROUND_COLOR_INDEX: Int = 14
        const val CONTAINER_ACTION_TITLE_INDEX: Int = 15
        const val CONTAINER_ACTION_LINK_INDEX: Int = 16
        const val CONTAINER_IMAGE_URL_INDEX: Int = 17
        const val CONTAINER_IMAGE_WIDTH_INDEX: Int = 18
        const val CONTAINER_IMAGE_HEIGHT_INDEX: Int = 19
        const val CONTAINER_LIST_ID_INDEX: Int = 20
        const val CONTAINER_DARK_OVERLAY_INDEX: Int = 21

        const val CONTAINER_LAYOUT_TYPE: Int = 22
        const val CONTAINER_IMAGE_LAYOUT: Int = 23
        const val CONTAINER_WITH_IMAGE: Int = 24

        // The column index read by getDiscoverID, which is the first column of the cursor it is
        // given.
        const val DISCOVER_LINK_SEQUENCE_ID = 0;

        val PROJECTION = arrayOf(
                DiscoverScreenTable.row(DiscoverScreenTable.Columns.ID),
                DiscoverScreenTable.row(DiscoverScreenTable.Columns.NAME),
                DiscoverScreenTable.row(DiscoverScreenTable.Columns.START_TIME),
                DiscoverContainerTable.row("id") + " AS discover_container",
                DiscoverContainerTable.row("type"),
                DiscoverContainerTable.row("title"),
                DiscoverContainerTable.row("subtitle"),
                DiscoverContainerTable.row("sort_order"),
                DiscoverContainerTable.row("max_visible_count"),
                DiscoverContainerTable.row("object_type"),
                DiscoverContainerTable.row("object_subtype"),
                DiscoverContainerTable.row("details_display_type"),
                DiscoverContainerTable.row("source"),
                DiscoverContainerTable.row("time_frame"),
                DiscoverContainerTable.row("background_color"),
                DiscoverContainerTable.row("action_title"),
                DiscoverContainerTable.row("action_link"),
                DiscoverContainerTable.row("image_url"),
                DiscoverContainerTable.row("image_width"),
                DiscoverContainerTable.row("image_height"),
                DiscoverContainerTable.row("list_id"),
                DiscoverContainerTable.row("dark_overlay"),
                DiscoverContainerTable.row("layout_type"),
                DiscoverContainerTable.row("image_layout"),
                DiscoverContainerTable.row("with_image")
        )

        // A LEFT JOIN keeps screens that have no link rows, and their link and container columns
        // come back null.
        private val LINKS_JOIN = "LEFT JOIN local_discover_screen_container_links_v2 ON ${
            DiscoverScreenTable.row(DiscoverScreenTable.Columns.ID)
        } = ${
            DiscoverLinksTable.row("discover_screen")
        }"

        // Containers are reached through the link table. A link whose container row is absent
        // still yields a row, with null container columns.
        private val CONTAINER_JOIN = "LEFT JOIN local_discover_container_v4 ON ${
            DiscoverContainerTable.row("id")
        } = ${
            DiscoverLinksTable.row("discover_container")
        }"

        val WHERE = "${DiscoverScreenTable.row(DiscoverScreenTable.Columns.ID)} = ?"
        val TABLES = "${DiscoverScreenTable.TABLE_NAME} $LINKS_JOIN $CONTAINER_JOIN"
        // COLLATE NOCASE binds only to the sort_order term; the screen id uses the default
        // collation. The screen id must stay the first key, or the grouping in toDiscoverScreens
        // splits screens apart.
        val ORDER_BY = "${DiscoverScreenTable.row(DiscoverScreenTable.Columns.ID)}, ${DiscoverContainerTable.row("sort_order")} COLLATE NOCASE"

        // The placeholder is bound to discoverSequenceId in buildSequenceQuery.
        val WHERE_SEQUENCE = "${DiscoverLinksTable.row("discover_sequence")} = ?"
        private val LINKS_JOIN_SEQUENCE = "LEFT JOIN ${DiscoverScreenTable.TABLE_NAME} ON ${DiscoverLinksTable.row("discover_screen")} = ${DiscoverScreenTable.row(DiscoverScreenTable.Columns.ID)} "
        // Starts from the link table, so link rows appear even when no matching screen row exists.
        val TABLES_SEQUENCE = "local_discover_screen_container_links_v2 $LINKS_JOIN_SEQUENCE"

        val QUICK_LINKS_PROJECTION = arrayOf(
                DiscoverQuickLinksTable.row("container_id"),
                DiscoverQuickLinksTable.row("link"),
                DiscoverQuickLinksTable.row("label"),
                DiscoverQuickLinksTable.row("image_url")

        )
        // These indices must match the order of QUICK_LINKS_PROJECTION.
        const val QUICK_LINKS_CONTAINER_ID_INDEX = 0
        const val QUICK_LINKS_LINK_INDEX = 1
        const val QUICK_LINKS_LABEL_INDEX = 2
        const val QUICK_LINKS_IMAGE_URL_INDEX = 3

    }
}
