/*
 * Keeps the current user's likes of social messages in the user database and mirrors them in
 * memory. The user_likes table holds one row per message, with a liked value and a synced flag.
 * The constructor loads it into two sets once, and isFavorited and isFavoriteNotSynced read only
 * those sets. A local like or unlike writes an unsynced row; getLikesToSyncUUIDs lists the pending
 * changes and markSynced clears the flag. The social_likes table separately stores the attendees
 * who liked each message, replaced wholesale by saveLikes.
 */
package com.selbero.azimov.model;

import android.content.ContentValues;

import androidx.core.util.Pair;

import com.selbero.azimov.model.userData.UserData;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.store.SocialMessageStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class SocialLikesStore {

    public static final String TABLE_LIKES = "social_likes";
    public static final String TABLE_NAME = "user_likes";
    private static final String COL_MESSAGE_UUID = "message_uuid";
    private static final String COL_ATTENDEE_UUID = "attendee_uuid";
    private static final String COL_USER_NAME = "user_name";
    private static final String COL_SYNCED = "synced";
    private static final String COL_VALUE = "value";
    private static SocialLikesStore instance;

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            COL_MESSAGE_UUID + " TEXT PRIMARY KEY  NOT NULL , " +
            COL_VALUE + " INTEGER, " +
            COL_SYNCED + " INTEGER DEFAULT (0))";
    /**
     * The composite key allows one row per attendee per message.
     */
    public static final String CREATE_LIKES = "CREATE TABLE " + TABLE_LIKES + " (" +
            COL_MESSAGE_UUID + " TEXT NOT NULL , " +
            COL_ATTENDEE_UUID + " TEXT," +
            COL_USER_NAME + " TEXT, " +
            "PRIMARY KEY (" + COL_MESSAGE_UUID + "," + COL_ATTENDEE_UUID + "))";

    /**
     * Ids of messages whose last local change has not been marked synced.
     */
    private Set<String> mUnsyncedFavorites = new CopyOnWriteArraySet<>();
    /**
     * Messages the user currently likes, as known locally.
     */
    private Set<String> mLikedMessagesIds = new HashSet<>();

    private SocialLikesStore() {
        // Value 1 means liked and synced 0 means pending; one message can be both.
        Cursor cursor = getDB().query(TABLE_NAME, new String[]{COL_MESSAGE_UUID, COL_SYNCED, COL_VALUE}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String message_uuid = cursor.getString(0);
            boolean synced = cursor.getInt(1) == 1;
            if (cursor.getInt(2) == 1) {
                mLikedMessagesIds.add(message_uuid);
            }
            if (!synced) {
                mUnsyncedFavorites.add(message_uuid);
            }
        }
        cursor.close();
    }

    /**
     * Created lazily on first call. The constructor reads the database, so UserData's database
     * must be available by then.
     */
    public static SocialLikesStore getInstance() {
        if (instance == null) {
            instance = new SocialLikesStore();
        }
        return instance;
    }

    public SQLiteDatabase getDB() {
        return UserData.getInstance().getdb();
    }

    public boolean isFavorited(String messageUUID) {
        return mLikedMessagesIds.contains(messageUUID);
    }

    public boolean isFavoriteNotSynced(String messageUUID) {
        return mUnsyncedFavorites.contains(messageUUID);
    }

    public void updateUserFavorites(String messageUUID, boolean isLiked) {
        // Added first, so isFavoriteNotSynced reports the message as pending even if the database
        // write below does not complete.
        mUnsyncedFavorites.add(messageUUID); // Let's assume that it is not synced - in case it does not proceed
        if (isLiked) {
            mLikedMessagesIds.add(messageUUID);
        } else {
            mLikedMessagesIds.remove(messageUUID);
        }
        SocialMessageStore.getInstance().incVersion();

        ContentValues cv = new ContentValues();
        cv.put(COL_MESSAGE_UUID, messageUUID);
        cv.put(COL_VALUE, isLiked ? 1 : 0);
        cv.put(COL_SYNCED, 0);
        // message_uuid is the primary key, so REPLACE overwrites the earlier row. Liking then
        // unliking leaves one row with value 0 and synced 0, which is still listed as an unlike to
        // send.
        getDB().insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * If the message has no row the update changes nothing, but the id is still dropped from the
     * pending set.
     */
    public void markSynced(String messageUUID) {
        ContentValues values = new ContentValues();
        values.put(COL_SYNCED, 1);
        getDB().update(TABLE_NAME, values, COL_MESSAGE_UUID + " = ?", new String[]{messageUUID});
        mUnsyncedFavorites.remove(messageUUID);
    }

    /**
     * Reads rows with synced 0. Each pair is a message id with true for a like or false for an
     * unlike.
     */
    public List<Pair<String, Boolean>> getLikesToSyncUUIDs() {
        Cursor cursor = getDB().query(TABLE_NAME,
                new String[]{COL_MESSAGE_UUID, COL_VALUE},
                COL_SYNCED + " = ?", new String[]{"0"}, null, null, null);
        List<Pair<String, Boolean>> messageIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            String messageUUID = cursor.getString(0);
            boolean like = cursor.getInt(1) == 1;
            messageIds.add(new Pair<>(messageUUID, like));
        }
        cursor.close();
        return messageIds;
    }

    /**
     * Replaces the stored likers of one message: its rows are deleted first, then only entries
     * with valid set are inserted. One ContentValues is reused and cleared per entry, and a
     * repeated attendee replaces its earlier row.
     */
    public void saveLikes(List<SocialMessage.Like> likes, String messageUuid) {
        getDB().delete(TABLE_LIKES, COL_MESSAGE_UUID + " = ? ", new String[]{messageUuid});
        ContentValues cv = new ContentValues();
        for (int i = 0; i < likes.size(); i++) {
            cv.clear();
            SocialMessage.Like like = likes.get(i);
            if (like.valid) {
                cv.put(COL_ATTENDEE_UUID, like.attendeeId);
                cv.put(COL_MESSAGE_UUID, messageUuid);
                cv.put(COL_USER_NAME, like.name);
                getDB().insertWithOnConflict(TABLE_LIKES, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }


    /**
     * Attendee ids are read back as longs from the TEXT column, in the order the database returns
     * them.
     */
    public List<SocialMessage.Like> getLikes(String messageUuid) {
        Cursor cursor = getDB().query(TABLE_LIKES,
                new String[]{COL_ATTENDEE_UUID, COL_USER_NAME},
                COL_MESSAGE_UUID + " = ?", new String[]{messageUuid}, null, null, null);
        List<SocialMessage.Like> messageIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            SocialMessage.Like like = new SocialMessage.Like();
            like.name = cursor.getString(1);
            like.attendeeId = cursor.getLong(0);
            messageIds.add(like);
        }
        cursor.close();
        return messageIds;

    }

    /**
     * The current attendee id is turned into text to match its stored value in the TEXT column.
     */
    public void removeUserFromLikes(String messageUuid) {
        getDB().delete(TABLE_LIKES, COL_MESSAGE_UUID + " = ? AND " +
                        COL_ATTENDEE_UUID + " = ? ",
                new String[]{messageUuid, "" + AttendeeApi.getInstance().getCurrentAttendeeId()});
    }

}
