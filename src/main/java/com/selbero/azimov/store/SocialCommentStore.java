/*
 * Persists comments of social messages in the social_comment table of the user database and reads
 * them back as Comment objects. Saving goes through getContentValues and an insert that replaces
 * any row with the same uuid, so saving a comment again overwrites it. Reading uses one projection
 * whose column order the POS_COL constants mirror, and createCommentFromCursor turns each row back
 * into a Comment. The synced flag lets callers fetch comments not yet synced and then clear them
 * one at a time with markSynced.
 */
package com.selbero.azimov.store;

import android.content.ContentValues;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Comment;
import com.selbero.azimov.model.SocialMessage;
import com.selbero.azimov.model.userData.UserData;
import com.selbero.azimov.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class SocialCommentStore {
    public final static String CREATE_TABLE = "CREATE TABLE social_comment "+
                                              "(uuid TEXT PRIMARY KEY  NOT NULL , "+
                                              "parent_uuid TEXT, message TEXT, "+
                                              "status TEXT, attendee_id INTEGER, "+
                                              "anonymous INTEGER, "+
                                              "visible INTEGER, "+
                                              "synced INTEGER, "+
                                              "date DATETIME)";
    public final static String TABLE_NAME = "social_comment";
    private static final String COL_ATTENDEE_ID = "attendee_id";
    private static final String COL_PARENT_UUID = "parent_uuid";
    private static final String COL_VISIBLE = "visible";
    private static final String COL_ANONYMOUS = "anonymous";
    private static final String COL_DATE = "date";
    private static final String COL_UUID = "uuid";
    private static final String COL_STATUS = "status";
    private static final String COL_SYNCED = "synced";
    private static final String COL_MESSAGE = "message";
    /**
     * Column order here must match the POS_COL constants below, because createCommentFromCursor
     * reads columns by index; adding a column means updating both.
     */
    private final static String[] projection = new String[]{COL_UUID, COL_PARENT_UUID, COL_MESSAGE,
                                                            COL_STATUS, COL_ATTENDEE_ID, COL_ANONYMOUS,
                                                            COL_DATE, COL_SYNCED, COL_VISIBLE };
    private static final int POS_COL_UUID = 0;
    private static final int POS_COL_PARENT_UUID = 1;
    private static final int POS_COL_MESSAGE = 2;
    private static final int POS_COL_STATUS = 3;
    private static final int POS_COL_ATTENDEE_ID = 4;
    private static final int POS_COL_ANONYMOUS = 5;
    private static final int POS_COL_DATE = 6;
    private static final int POS_COL_SYNCED = 7;
    private static final int POS_COL_VISIBLE = 8;
    /**
     * These flags are passed as text arguments; SQLite applies the INTEGER affinity of the synced
     * and visible columns, so "0" and "1" match the stored 0 and 1.
     */
    private static final String UNSYNCED = "0";
    private static final String VISIBLE = "1";

    /**
     * Null entries are skipped; every other comment is written through saveComment with this
     * message's UUID.
     */
    public void saveComments(SocialMessage socialMessage) {
        for (int i = 0;i < socialMessage.getCommentCount();++i) {
            Comment comment  = socialMessage.getComment(i);

            if (comment != null) {
                saveComment(comment, socialMessage.getUUID());
            }
        }
    }

    public void saveComment(Comment comment, String messageUUID) {
        ContentValues values = getContentValues(comment, messageUUID);
        // CONFLICT_REPLACE deletes any row with the same uuid before inserting, so resaving a
        // comment updates it instead of failing on the primary key.
        getDB().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private SQLiteDatabase getDB() {
        return UserData.getInstance().getdb();
    }

    private ContentValues getContentValues(Comment comment, String messageUUID) {
        ContentValues values = new ContentValues();
        values.put(COL_UUID,comment.getUUID());
        values.put(COL_PARENT_UUID, messageUUID);
        values.put(COL_MESSAGE,comment.getMessage());
        values.put(COL_STATUS,comment.getStatus());
        values.put(COL_ATTENDEE_ID,comment.getAuthorId());
        // Booleans are stored as 1 or 0, and createCommentFromCursor treats only 1 as true.
        values.put(COL_ANONYMOUS,comment.isAnonymous() ? 1 :0);
        // Dates are written as UTC ISO strings via DateUtil and parsed back with
        // DateUtil.datetime_from_utc.
        values.put(COL_DATE, DateUtil.getDatetimeAsUtcIsoString(comment.getDate()));
        values.put(COL_SYNCED, comment.isSynced() ? 1 : 0);
        values.put(COL_PARENT_UUID, comment.getParentUUID());
        values.put(COL_VISIBLE, comment.isVisible() ? 1 : 0);
        return values;
    }

    public List<Comment> getComments(String messageUUID) {
        List<Comment> comments = new ArrayList<Comment>();
        // Only visible comments of the given parent are returned, sorted ascending by the stored
        // date text; an unknown UUID gives an empty list.
        Cursor cursor = getDB().query(TABLE_NAME, projection,COL_PARENT_UUID + " = ? AND " + COL_VISIBLE + " = ?", new String[]{messageUUID, VISIBLE}, null, null, COL_DATE);

        while (cursor.moveToNext()) {
            comments.add(createCommentFromCursor(comments, cursor));
        }

        cursor.close();

        return comments;
    }


    /**
     * Returns every comment with synced 0, whatever its visibility or parent, in no set order.
     */
    public List<Comment> getUnsyncedComments() {
        List<Comment> comments = new ArrayList<Comment>();
        Cursor cursor = getDB().query(TABLE_NAME, projection,COL_SYNCED + " = ?", new String[]{UNSYNCED}, null, null, null);

        while (cursor.moveToNext()) {
            comments.add(createCommentFromCursor(comments, cursor));
        }

        cursor.close();
        return comments;
    }

    /**
     * The author is rebuilt as an Attendee from the stored id alone, since no other author data is
     * kept in this table.
     */
    private Comment createCommentFromCursor(List<Comment> comments, Cursor cursor) {
        String uuid = cursor.getString(POS_COL_UUID);
        String message = cursor.getString(POS_COL_MESSAGE);
        String status = cursor.getString(POS_COL_STATUS);
        long authorId = cursor.getLong(POS_COL_ATTENDEE_ID);
        Attendee author = new Attendee(authorId);
        boolean anonymous = cursor.getInt(POS_COL_ANONYMOUS) == 1;
        Date date = DateUtil.datetime_from_utc(cursor.getString(POS_COL_DATE));
        boolean synced =  cursor.getInt(POS_COL_SYNCED) == 1;
        String parentUUID = cursor.getString(POS_COL_PARENT_UUID);
        boolean visible =  cursor.getInt(POS_COL_VISIBLE) == 1;
        return new Comment(uuid,message,status,author,anonymous,date, synced, parentUUID, visible);
    }

    /**
     * Sets synced to 1 for the matching uuid so getUnsyncedComments stops returning it; an unknown
     * uuid updates no row.
     */
    public void markSynced(String uuid) {
        ContentValues values = new ContentValues();
        values.put(COL_SYNCED,1);
        getDB().update(TABLE_NAME,values,COL_UUID + " = ?",new String[]{uuid});
    }
}
