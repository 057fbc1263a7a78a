/*
 * Builds SqlQuery objects over the attendee journey tables and turns the cursors they produce into
 * DTOs. Activity queries select from the activity table, left-joined with the list links table and
 * the status links table. toDTO then reads each row by the fixed column positions declared in the
 * companion, so PROJECTION and the index constants must change together. A separate query, read by
 * toStatusDTO, uses only the status table and picks rows whose sync flag is 0. No state is kept
 * between calls, and each build method starts a new SqlQuery.Builder.
 */
package com.pritelor.library.feature.discover.data.local.sql.attendeejourney

import android.database.Cursor
import com.pritelor.library.feature.discover.data.model.attendeejourney.ActivityActionDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityStatusDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.cursorStatusValueToDTO
import com.selbero.azimov.util.SqlQuery
import java.time.ZonedDateTime

class AttendeeJourneyChecklistSQLBuilder {
    /**
     * Each *_INDEX constant is a position in PROJECTION or STATUS_PROJECTION, not a column name.
     * Adding or reordering a projection entry without updating these constants makes the cursor
     * read the wrong column.
     */
    companion object {
        /** Fields in the `AttendeeJourneyActivityDTO` model */
        const val AJC_ID_INDEX = 0

        /** [AttendeeJourneyActivityDTO.title] */
        const val AJC_TITLE_INDEX = 1

        /** [AttendeeJourneyActivityDTO.subtitle] */
        const val AJC_SUBTITLE_INDEX = 2

        /** [AttendeeJourneyActivityDTO.sortOrder] */
        const val AJC_SORT_ORDER_INDEX = 3

        /** [AttendeeJourneyActivityDTO.startTime] */
        const val AJC_START_TIME_INDEX = 4

        /** [AttendeeJourneyActivityDTO.stopTime] */
        const val AJC_STOP_TIME_INDEX = 5

        /** [AttendeeJourneyActivityDTO.description] */
        const val AJC_DESCRIPTION_INDEX = 6

        /** [AttendeeJourneyActivityDTO.pictureUrl] */
        const val AJC_PICTURE_URL_INDEX = 7

        /** Title of the [ActivityActionDTO] */
        const val AJC_ACTION_TITLE_INDEX = 8

        /** Link of the [ActivityActionDTO] */
        const val AJC_ACTION_LINK_INDEX = 9

        /** [AttendeeJourneyActivityDTO.status] */
        const val AJC_STATUS_INDEX = 10

        /** Fields in the `AttendeeJourneyActivityStatusLinksTable` table */
        const val AJC_STATUS_TABLE_ACTIVITY_ID_INDEX = 0

        /**
         * Status column, second in STATUS_PROJECTION.
         */
        const val AJC_STATUS_TABLE_STATUS_INDEX = 1

        /**
         * The last entry comes from the status links table, so position 10 (AJC_STATUS_INDEX)
         * holds the joined status, or SQL NULL when the activity has no status row.
         */
        val PROJECTION = arrayOf(
            AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.ID),
            AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.TITLE),
            AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.SUBTITLE),
            AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.SORT_ORDER),
            AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.START_TIME),
            AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.STOP_TIME),
            AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.DESCRIPTION),
            AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.PICTURE_URL),
            AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.ACTION_TITLE),
            AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.ACTION_LINK),
            AttendeeJourneyActivityStatusLinksTable.row(AttendeeJourneyActivityStatusLinksTable.Columns.STATUS),
        )

        /**
         * A LEFT JOIN keeps activities that have no link row. An activity with several link rows
         * appears once for each link row it matches.
         */
        private val ACTIVITY_LINKS_JOIN =
            "LEFT JOIN ${AttendeeJourneyActivityLinksTable.TABLE_NAME} ON " +
                    AttendeeJourneyActivityLinksTable.row(AttendeeJourneyActivityLinksTable.Columns.ACTIVITY_ID) +
                    " = " +
                            AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.ID)

        /**
         * activity_id is the status table's primary key, so this join adds at most one row per
         * activity and never multiplies results.
         */
        private val ACTIVITY_STATUS_LINKS_JOIN =
            "LEFT JOIN ${AttendeeJourneyActivityStatusLinksTable.TABLE_NAME} ON " +
                    AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.ID) +
                    " = " +
                            AttendeeJourneyActivityStatusLinksTable.row(AttendeeJourneyActivityStatusLinksTable.Columns.ACTIVITY_ID)


        /**
         * Used as the FROM clause: the activity table followed by both joins, separated by spaces.
         */
        val TABLES = "${AttendeeJourneyActivityTable.TABLE_NAME} $ACTIVITY_LINKS_JOIN $ACTIVITY_STATUS_LINKS_JOIN "

        val WHERE_ACTIVITY_ID = "${AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.ID)} = ?"

        /**
         * Filtering on the left-joined list_id column drops activities that have no link row,
         * because NULL never equals the bound id.
         */
        val WHERE_LIST_ID = "${AttendeeJourneyActivityLinksTable.row(AttendeeJourneyActivityLinksTable.Columns.LIST_ID)} = ?"

        val ORDER_BY = AttendeeJourneyActivityTable.row(AttendeeJourneyActivityTable.Columns.SORT_ORDER)
    }

    /**
     * With a null or empty activityId no WHERE clause is added, so the query returns every
     * activity rather than none.
     */
    fun buildActivityQuery(activityId: String?): SqlQuery {
        val builder = SqlQuery.Builder()
            .setTables(TABLES)
            .setProjection(PROJECTION)

        if (!activityId.isNullOrEmpty()) {
            builder.appendWhere(WHERE_ACTIVITY_ID, activityId)
        }

        return builder.build()
    }

    /**
     * Results are ordered by sort_order. A null count means no LIMIT. A null or empty listId means
     * no list filter, so activities from all lists, and unlinked ones, are returned.
     */
    fun buildGetActivitiesQuery(count: Int?, listId: String?): SqlQuery {
        val builder = SqlQuery.Builder()
            .setTables(TABLES)
            .setProjection(PROJECTION)
            .orderBy(ORDER_BY)

        if (count != null) {
            builder.limit(count)
        }

        if (!listId.isNullOrEmpty()) {
            builder.appendWhere(WHERE_LIST_ID, listId)
        }

        return builder.build()
    }

    /**
     * Selects the activity id and status from the status table alone, for rows whose is_synced is
     * 0. New rows get that value by default.
     */
    fun buildGetPendingStatusesQuery(): SqlQuery {
        return SqlQuery.Builder()
            .setTables(AttendeeJourneyActivityStatusLinksTable.TABLE_NAME)
            .setProjection(AttendeeJourneyActivityStatusLinksTable.STATUS_PROJECTION)
            .appendWhere(
                AttendeeJourneyActivityStatusLinksTable.WHERE_SYNC,
                0
            )
            .build()
    }

    /**
     * Reads from the cursor's current position until moveToNext returns false, so a newly queried
     * cursor yields all of its rows. An empty cursor gives an empty list, and the cursor is not
     * closed here.
     */
    fun toDTO(cursor: Cursor): List<AttendeeJourneyActivityDTO> {
        val checklistItems = mutableListOf<AttendeeJourneyActivityDTO>()
        while (cursor.moveToNext()) {
            val id = cursor.getString(AJC_ID_INDEX)
            val title = cursor.getString(AJC_TITLE_INDEX)
            val subtitle = cursor.getString(AJC_SUBTITLE_INDEX)
            val sortOrder = cursor.getInt(AJC_SORT_ORDER_INDEX)
            val startTime = cursor.getString(AJC_START_TIME_INDEX)
            val stopTime = cursor.getString(AJC_STOP_TIME_INDEX)
            val description = cursor.getString(AJC_DESCRIPTION_INDEX)
            val pictureUrl = cursor.getString(AJC_PICTURE_URL_INDEX)
            val actionTitle = cursor.getString(AJC_ACTION_TITLE_INDEX)
            val actionLink = cursor.getString(AJC_ACTION_LINK_INDEX)
            val status = cursor.getString(AJC_STATUS_INDEX)

            // Null or empty times become null. Any other text must be in ZonedDateTime's ISO zoned
            // format, or parse throws DateTimeParseException and the whole conversion fails.
            val parsedStartTime =
                if (startTime.isNullOrEmpty()) null else ZonedDateTime.parse(startTime)
            val parsedStopTime =
                if (stopTime.isNullOrEmpty()) null else ZonedDateTime.parse(stopTime)

            // An ActivityActionDTO is built for every row, even when both action columns are null.
            checklistItems.add(
                AttendeeJourneyActivityDTO(
                    id,
                    title,
                    subtitle,
                    sortOrder,
                    parsedStartTime,
                    parsedStopTime,
                    description,
                    pictureUrl,
                    ActivityActionDTO(actionTitle, actionLink),
                    status.cursorStatusValueToDTO()
                )
            )
        }
        return checklistItems
    }

    /**
     * Expects a cursor from buildGetPendingStatusesQuery, whose STATUS_PROJECTION puts the
     * activity id at position 0 and the status at position 1. Unlike in toDTO, the status string
     * is passed through unconverted.
     */
    fun toStatusDTO(cursor: Cursor): List<AttendeeJourneyActivityStatusDTO> {
        val statusItems = mutableListOf<AttendeeJourneyActivityStatusDTO>()
        while (cursor.moveToNext()) {
            val activityId = cursor.getString(AJC_STATUS_TABLE_ACTIVITY_ID_INDEX)
            val status = cursor.getString(AJC_STATUS_TABLE_STATUS_INDEX)
            statusItems.add(
                AttendeeJourneyActivityStatusDTO(
                    activityId,
                    status
                )
            )
        }

        return statusItems
    }
}
