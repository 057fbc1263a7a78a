package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/***
 * Handles storage of live session polling questions, options, results and associated
 * answers by the current user.
 */
@SuppressWarnings("unused")
public class SessionLivePolls extends UserDataBase {
    public static final String TABLE_NAME = "SessionLivePolls";

    public static final String COL_PID = "pid";
    public static final String COL_ID = "_id";
    public static final String COL_SESSION_ID = "session_id";
    public static final String COL_TIMESTAMP = "timestamp";
    public static final String COL_QUESTION = "question";
    public static final String COL_TYPE = "type";
    public static final String COL_OPTIONS = "options";
    public static final String COL_RESULTS = "results";
    public static final String COL_NUM_USERS = "num_users";
    public static final String COL_ANSWERS = "answers";
    public static final String COL_GROUP_ID = "group_id";
    public static final String COL_CHART_TYPE = "chart_type";
    public static final String COL_PVALUE = "pvalue";

    /**
     * Stored in the type column as the lowercased name and read back by uppercasing it, so the
     * constant names must stay as they are.
     */
    public static enum PollType {
        SINGLE,
        MULTI
    }

    /**
     * Stored in the chart_type column as the lowercased name.
     */
    public static enum PollChartType {
        HORZ,
        VERT
    }

    public static final String COL_ANSWERS_SENT = "answers_sent";
    public static final String COL_TIME_OPEN = "time_open";
    public static final String COL_TIME_CLOSE = "time_close";
    public static final String COL_ACTIVE = "active";

    /**
     * A virtual column holding the open/closed section header text (do not use for update/modify statements)
     */
    public static final String VIRTUAL_COLUMN_OPEN_CLOSED_HEADER = "header";

    private final int mId;
    private final String mQuestion;
    private final PollType mPollType;
    private final List<String> mOptions;
    private final List<Integer> mResults;
    private final int mNumUsers;

    private final boolean mIsAnswerSent;
    private final Date mTimeClosed;

    private final List<Integer> mAnswers;
    private final Integer mGroupId;
    private final String mPValue;
    private final Date mTimeOpen;

    /**
     * Creates an object from a full row of data from this table so
     * that the row values can be used directly.
     *
     * @param cursor Full row from which to build object.
     */
    public SessionLivePolls(Cursor cursor) {
        // Column indexes follow the order in getProjection(): 0 _id, 1 question, 2 type, 3
        // options, 4 results, 5 num_users, 6 answers, 7 answers_sent, 8 time_close, 9 group_id, 10
        // chart_type, 11 header, 12 pvalue, 13 time_open. Reordering the projection breaks this
        // constructor.
        mId = cursor.getInt(0);
        mQuestion = cursor.getString(1);
        // The type is stored lowercased by addOrUpdatePoll, so it is uppercased back to the enum
        // name. A null or unknown type makes this throw.
        mPollType = PollType.valueOf(cursor.getString(2).toUpperCase());
        mOptions = Util.jsonArrayToStringList(cursor.getString(3));
        mResults = Util.jsonArrayToIntegerList(cursor.getString(4));
        mNumUsers = cursor.getInt(5);
        mAnswers = Util.jsonArrayToIntegerList(cursor.getString(6));
        mIsAnswerSent = cursor.getInt(7) == 1;
        mTimeClosed = DateUtil.datetime_from_utc(cursor.getString(8));
        // A missing group id stays null so that getRoundIndex() can tell single polls from paired
        // ones.
        mGroupId = cursor.isNull(9) ? null : cursor.getInt(9);

        // Index 10 (chart type) and index 11 (header) are not read.
        mPValue = cursor.getString(12);
        mTimeOpen = DateUtil.datetime_from_utc(cursor.getString(13));
    }

    /**
     * Used to create a common projection for cursor loaders so that they're easier
     * to construct other cursors from.
     *
     * @param context        Context from which to obtain string resources.
     * @param includeHeaders If true a virtual column will be added to allow the appropriate bucketed
     *                       header to be submitted to the cursor. Do not enable for update/modify/select queries,
     *                       only display/read queries.
     * @return A string array to be used as a projection when building this table's cursors.
     */
    public static String[] getProjection(Context context, boolean includeHeaders) {
        // Quotes are doubled so the header text stays a valid SQL string literal
        String open = context.getString(R.string.session_live_poll_section_open).replace("'", "''");
        String closed = context.getString(R.string.session_live_poll_section_closed).replace("'", "''");

        // Create common projection
        return new String[]{
                COL_ID,
                COL_QUESTION,
                COL_TYPE,
                COL_OPTIONS,
                COL_RESULTS,
                COL_NUM_USERS,
                COL_ANSWERS,
                COL_ANSWERS_SENT,
                COL_TIME_CLOSE,
                COL_GROUP_ID,
                COL_CHART_TYPE,
                // Select header string if including headers or blank if not
                (includeHeaders ? "CASE WHEN " + COL_TIME_CLOSE + " <= datetime('now') THEN '" + closed + "' ELSE '" + open + "' END" : "''") + " AS " + VIRTUAL_COLUMN_OPEN_CLOSED_HEADER,
                COL_PVALUE,
                COL_TIME_OPEN
        };
    }

    /**
     * Retrieves the Poll with the given PollId.
     *
     * @param context
     * @param pollId:
     * @return the poll if PollId is valid
     */
    public static SqlCursorLoader getPollById(Context context, Integer pollId) {
        String[] projection = getProjection(context, false);

        // pollId must be non-null.
        String[] args = new String[]{pollId.toString()};
        return new SqlCursorLoader(context, getDb(), TABLE_NAME, projection, "_id = ?", args, null);
    }

    /**
     * Retrieves the other polls with the given group id.
     *
     * @param context
     * @param groupId: the group id of the polls
     * @return the polls of the group other than the one whose id equals the group id
     */
    public static SqlCursorLoader getPollByGroupId(Context context, Integer groupId) {
        String[] projection = getProjection(context, false);

        // The group id is bound twice. Round one's own id equals the group id, so excluding it
        // leaves the second-round poll(s).
        String[] args = new String[]{groupId.toString(), groupId.toString()};
        return new SqlCursorLoader(context, getDb(), TABLE_NAME, projection, "group_id = ? AND _id != ?", args, null);
    }

    /**
     * Retrieves all live polls for this attendee that have not yet
     * had their answers received by the server.
     *
     * @param sessionId : the session id we want the live polls for
     * @return a list of polls
     */
    public static Cursor getUnSentPollAnswersBySessionId(String sessionId) {
        // Only answered polls whose answers_sent is still 0 are returned, limited to the current
        // event code.
        return getDb().query(TABLE_NAME, new String[]{COL_ID, COL_ANSWERS}, COL_PID + " = ? AND " + COL_SESSION_ID + " = ? AND " + COL_ANSWERS_SENT + "=0 AND " + COL_ANSWERS + " IS NOT NULL", new String[]{getEventCode(), sessionId}, null, null, null);
    }

    /**
     * Retrieves all active polls for the given sessionId that are already open
     * or have no opening time.
     *
     * @param context
     * @param sessionId
     * @return a list of polls
     */
    public static SqlCursorLoader getPollsBySessionId(Context context, String sessionId) {
        String[] projection = getProjection(context, true);

        String[] args;
        String selection;
        // datetime('now') is a UTC text value and the comparison is textual, so stored open times
        // must use the same layout to compare correctly. A poll with no open time counts as open.
        selection = COL_PID + " = ? AND " + COL_SESSION_ID + "=? AND " + COL_ACTIVE + "=1 AND (" + COL_TIME_OPEN + " <= datetime('now') OR " + COL_TIME_OPEN + " IS NULL)";
        args = new String[]{getEventCode(), sessionId};
        // Descending close time puts polls that close later (still open) ahead of ones that
        // already closed. Id breaks ties.
        return new SqlCursorLoader(context, getDb(), TABLE_NAME, projection, selection, args, COL_TIME_CLOSE + " DESC, " + COL_ID + " ASC");
    }

    /**
     * Adds or updates a poll in the database. If a poll with the given id already exists its row
     * is updated with the given data, otherwise a new row is inserted.
     *
     * @param sessionId Session id to which this poll belongs.
     * @param pollId    Poll id to be added/updated.
     * @param question  Question string to be stored.
     * @param pollType  SINGLE or MULTI.
     * @param options   The options available for this poll.
     * @param timestamp Nullable. The timestamp of when this poll was first added to the server.
     * @param results   JSON array of the currently known poll results.
     * @param numUsers  The number of unique users who have answered this poll (or -1 if value unknown).
     * @param timeOpen  String isoformat UTC datetime. If the value is null, the poll is opened for voting immediately.
     * @param timeClose String isoformat UTC datetime.
     * @param active    True if this poll will be shown to attendees.
     * @param groupId   The ID of the first round of this pair, if two-polls are involved.
     * @param chartType Preferred chart type for UI, horizontal or vertical.
     * @param pVal      A tailored chart feature for chart display.
     */
    public static void addOrUpdatePoll(String sessionId, Integer pollId, String question, PollType pollType, String options, String timestamp, String results, int numUsers, String timeOpen, String timeClose, Boolean active, Integer groupId, PollChartType chartType, String pVal) {
        // The poll to actually add
        ContentValues insertValues = new ContentValues();

        // Only non-null arguments are written, so an update leaves missing fields as they were.
        if (question != null) {
            insertValues.put(COL_QUESTION, question);
        }
        if (pollType != null) {
            insertValues.put(COL_TYPE, pollType.name().toLowerCase());
        }
        if (options != null) {
            insertValues.put(COL_OPTIONS, options);
        }
        if (results != null) {
            insertValues.put(COL_RESULTS, results);
        }
        // -1 means the count is unknown, so the stored count is kept.
        if (numUsers > -1) {
            insertValues.put(COL_NUM_USERS, numUsers);
        }
        if (active != null) {
            insertValues.put(COL_ACTIVE, active);
        }
        if (groupId != null) {
            insertValues.put(COL_GROUP_ID, groupId);
        }
        if (pVal != null) {
            insertValues.put(COL_PVALUE, pVal);
        }
        if (chartType != null) {
            insertValues.put(COL_CHART_TYPE, chartType.name().toLowerCase());
        }
        if (timestamp != null) {
            // The server timestamp is normalised to a UTC ISO string before it is stored.
            insertValues.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(DateUtil.datetimeFromIso8601(timestamp)));
        }

        // The literal text "null" is treated like a missing value. For example, both null and
        // "null" leave time_open untouched, and on insert that leaves the poll open immediately.
        if (timeOpen != null && !timeOpen.equals("null")) {
            insertValues.put(COL_TIME_OPEN, DateUtil.getDatetimeAsUtcIsoString(DateUtil.datetimeFromIso8601(timeOpen)));
        }

        // As with time_open, both null and "null" leave the stored close time as it is.
        if (timeClose != null && !timeClose.equals("null")) {
            insertValues.put(COL_TIME_CLOSE, DateUtil.getDatetimeAsUtcIsoString(DateUtil.datetimeFromIso8601(timeClose)));
        }

        // Check whether there already exists a poll with the same id
        Cursor checkPoll = getDb().query(TABLE_NAME, new String[]{COL_ID}, COL_ID + "=?", new String[]{Integer.toString(pollId)}, null, null, null);

        // The existence check matches on id alone, while the update below is also restricted to
        // the event code and session.
        boolean isUpdate = checkPoll.getCount() > 0;
        checkPoll.close();

        // If it's an update....
        if (isUpdate) {
            getDb().update(TABLE_NAME, insertValues, COL_PID + " = ? AND " + COL_SESSION_ID + " = ? AND " + COL_ID + "=?", new String[]{getEventCode(), sessionId, Integer.toString(pollId)});
        } else {
            // Add in pollId, sessionId and the event code for the new row
            insertValues.put(COL_ID, pollId);
            // Id, session and event code are set only on insert, so an update never moves a poll
            // to another session or event.
            insertValues.put(COL_SESSION_ID, sessionId);
            insertValues.put(COL_PID, getEventCode());
            getDb().insert(TABLE_NAME, null, insertValues);
        }
    }

    /**
     * Updates the given poll (by poll id) to have the given json array (as a string)
     * as its user-chosen answers.
     *
     * @param sessionId
     * @param pollId
     * @param answers
     * @param sent      Whether the item has already been sent to the server
     */
    public static void updateAnswers(String sessionId, int pollId, JSONArray answers, boolean sent) {
        ContentValues cv = new ContentValues();
        // The answers are stored as JSON text, which the constructor parses back with
        // jsonArrayToIntegerList. answers must be non-null.
        cv.put(COL_ANSWERS, answers.toString());

        // Mark the answers as sent when requested
        if (sent) {
            // When sent is false the flag is left as it was, not reset to 0.
            cv.put(COL_ANSWERS_SENT, 1);
        }

        String where = COL_PID + " = ? AND " + COL_SESSION_ID + " = ? AND " + COL_ID + "=?";
        String[] whereArgs = new String[]{getEventCode(), sessionId, Integer.toString(pollId)};

        getDb().update(TABLE_NAME, cv, where, whereArgs);
    }

    /**
     * Notes that the user's responses to the provided polls have successfully been made known to
     * the server and no further action is required.
     *
     * @param pollsReceived
     */
    public static void setAnswersSent(List<Integer> pollsReceived) {
        ContentValues cv = new ContentValues();
        cv.put(COL_ANSWERS_SENT, 1);
        // The ids are joined into the SQL text, for example [3, 7] becomes "_id IN (3,7)". An
        // empty list yields "IN ()", which SQLite treats as matching no rows.
        getDb().update(TABLE_NAME, cv, "" + COL_ID + " IN (" + TextUtils.join(",", pollsReceived) + ") AND " + COL_PID + " = ?", new String[]{getEventCode()});
    }

    private static String getEventCode() {
        String pid = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo().getEventCode();
        // A null event code becomes "" so it can be bound as a selection argument.
        return TextUtils.isEmpty(pid) ? "" : pid;
    }

    public int getId() {
        return mId;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public List<Integer> getResults() {
        return mResults;
    }

    public int getNumUsers() {
        return mNumUsers;
    }

    public List<Integer> getAnswers() {
        return mAnswers;
    }

    public boolean isAnswerSent() {
        return mIsAnswerSent;
    }

    public Date getTimeOpen() {
        return mTimeOpen;
    }

    public Date getTimeClosed() {
        return mTimeClosed;
    }

    /**
     * @return if this is a two-part question, will return a list of the poll instances
     * involved in this mini-round of voting, ordered by round index. Otherwise will return a list of 1.
     */
    public List<SessionLivePolls> getAllRounds() {
        // The round-one poll always comes first. If the partner row is not stored, getOtherRound()
        // returns null and the list holds that null.
        Integer roundIndex = getRoundIndex();

        if (roundIndex == null) {
            return Collections.singletonList(this);
        } else {
            List<SessionLivePolls> rounds = new ArrayList<>(2);
            if (roundIndex == 1) {
                rounds.add(this);
                rounds.add(getOtherRound());
            } else {
                rounds.add(getOtherRound());
                rounds.add(this);
            }

            return rounds;
        }
    }

    /**
     * @return complementary poll to this one.
     */
    public SessionLivePolls getOtherRound() {
        Context context = Controller.getContext();

        Integer roundIndex = getRoundIndex();
        if (roundIndex == null) {
            return null;
        }

        // Round one looks up the other members of its group. Round two looks up its group id,
        // which is round one's own id.
        SqlCursorLoader loader = roundIndex == 1 ? getPollByGroupId(context, mGroupId) : getPollById(context, mGroupId);

        Cursor cursor = loader.loadInBackground();
        // Only the first matching row is used. No row gives null.
        SessionLivePolls poll = cursor.moveToFirst() ? new SessionLivePolls(cursor) : null;
        cursor.close();
        return poll;
    }

    public Integer getRoundIndex() {
        if (mGroupId == null) {
            return null;
        }

        // mId is an int, so mGroupId is unboxed and compared by value. For example, id 40 with
        // group 40 gives round 1, and id 41 with group 40 gives round 2.
        return mGroupId == mId ? 1 : 2;
    }

    public boolean isMulti() {
        return mPollType == PollType.MULTI;
    }

    public boolean isClosed() {
        // This requires a stored close time, because mTimeClosed is dereferenced.
        return mTimeClosed.before(DateUtil.currentDateTime());
    }

    public String getPValue() {
        return mPValue;
    }

    /**
     * Table creation sql query
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " + //table name
            COL_ID + " INTEGER PRIMARY KEY, " + // poll unique id
            COL_SESSION_ID + " TEXT, " + // session this poll belongs to
            COL_PID + " TEXT, " + // event code
            COL_QUESTION + " TEXT, " + // question text
            COL_TYPE + " TEXT, " + // the poll type, either 'single' or 'multi'.
            COL_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " + // timestamp when question was added to server
            COL_OPTIONS + " TEXT, " + // JSON list of available options
            COL_RESULTS + " TEXT, " + // JSON list of results for each option
            COL_NUM_USERS + " INTEGER, " +
            COL_ANSWERS + " TEXT, " +
            COL_ANSWERS_SENT + " INTEGER DEFAULT(0), " +
            COL_TIME_OPEN + " TIMESTAMP, " +
            COL_TIME_CLOSE + " TIMESTAMP, " +
            COL_ACTIVE + " INTEGER DEFAULT(1), " +
            COL_GROUP_ID + " INTEGER, " +
            COL_CHART_TYPE + " TEXT, " + //what type of chart (horizontal or vertical) we will display answer options in
            COL_PVALUE + " TEXT " +
            ");";

}
