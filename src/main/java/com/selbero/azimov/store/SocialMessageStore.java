/*
 * Stores social messages in social_messages and passes each save on to the comment, hash tag and
 * likes stores, which are read again to assemble a full SocialMessage. Two side tables track sync:
 * messages_sync holds a synced flag per message, and deleted records locally deleted messages,
 * which the read queries hide through a left join. A static version counter is bumped by notifying
 * saves, deletions and incVersion so callers can detect changes, and notifying saves also post
 * SocialMessagesUpdated on the UI thread. getMessages can be narrowed to one hash tag with
 * setTagFilter, a setting held only by the instance it was set on.
 */
package com.selbero.azimov.store;

import android.content.ContentValues;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Comment;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.SocialLikesStore;
import com.selbero.azimov.model.SocialMessage;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.UserData;
import com.selbero.azimov.otto.SocialMessagesUpdated;
import com.selbero.azimov.pojo.Picture;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.PSNUtil;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialMessageStore {

    public static final String TABLE_MESSAGES = "social_messages";
    public static final String TABLE_MESSAGES_SYNC = "messages_sync";
    public static final String TABLE_DELETED = "deleted";
    /**
     * Shared by all instances; it changes through saveMessages with notify, deleteMessage and
     * incVersion.
     */
    private static int sVersion = 0;
    public static final String CREATE_MESSAGE_TABLE = "CREATE TABLE social_messages ("
                                                        +"uuid TEXT PRIMARY KEY  NOT NULL , "
                                                        +"parent_uuid TEXT DEFAULT NULL, "
                                                        +"author_id TEXT, "
                                                        +"date DATETIME, "
                                                        +"like_count INTEGER, "
                                                        +"comment_count INTEGER, "
                                                        +"large_image_url TEXT, "
                                                        +"small_image_url TEXT, "
                                                        +"image_path TEXT, "
                                                        +"anonymous INTEGER, "
                                                        +"visible INTEGER, "
                                                        +"message TEXT "
                                                    +")";

    private static final String COL_MESSAGE_UUID = "message_uuid";
    private static final String COL_SYNCED = "synced";
    private static final String COL_DELETED_SERIAL = "deleted_serial";

    /**
     * One row per message UUID; synced defaults to 0, and setMessageSynced replaces the row on
     * every save.
     */
    public static final String CREATE_MESSAGE_SYNC_TABLE =
            "CREATE TABLE "+ TABLE_MESSAGES_SYNC +" ("
            +COL_MESSAGE_UUID+" TEXT PRIMARY KEY  NOT NULL,"
            +COL_SYNCED+" INTEGER DEFAULT (0) "
            +")";

    /**
     * One row per locally deleted message UUID, with a flag for whether the deletion has been
     * synced.
     */
    public static final String CREATE_DELETED_TABLE =
            "CREATE TABLE "+ TABLE_DELETED +" ("
            +COL_DELETED_SERIAL+" TEXT PRIMARY KEY NOT NULL, "
            +COL_SYNCED+" INTEGER DEFAULT (0) "
            +")";

    /**
     * Order must match the POS_COL constants, which createMessageFromCursor uses to read columns
     * by index.
     */
    private String[] getColumns() {
        return new String[] {
                COL_UUID,COL_PARENT_UUID,COL_AUTHOR_ID,COL_DATE,COL_LIKE_COUNT,
                COL_COMMENT_COUNT,COL_SMALL_IMAGE_URL,COL_MESSAGE,COL_ANONYMOUS,
                COL_LARGE_IMAGE_URL,COL_VISIBLE, COL_IMAGE_PATH
        };
    }

    private static final String COL_PARENT_UUID = "parent_uuid";

    private static final String COL_UUID = "uuid";

    private static final String COL_AUTHOR_ID = "author_id";
    private static final String COL_VISIBLE = "visible";
    private static final String COL_DATE = "date";
    private static final String COL_LIKE_COUNT= "like_count";
    private static final String COL_IMAGE_PATH= "image_path";
    private static final String COL_COMMENT_COUNT= "comment_count";
    private static final String COL_MESSAGE = "message";
    private static final String COL_LARGE_IMAGE_URL= "large_image_url";
    private static final String COL_ANONYMOUS = "anonymous";
    private static final String COL_SMALL_IMAGE_URL = "small_image_url";
    private static final int POS_COL_UUID = 0;
    private static final int POS_COL_PARENT_UUID = 1;
    private static final int POS_COL_AUTHOR_ID = 2;
    private static final int POS_COL_DATE = 3;
    private static final int POS_COL_LIKE_COUNT = 4;
    private static final int POS_COL_COMMENT_COUNT = 5;
    private static final int POS_COL_SMALL_IMAGE_URL = 6;
    private static final int POS_COL_MESSAGE = 7;
    private static final int POS_COL_ANONYMOUS = 8;
    private static final int POS_COL_LARGE_IMAGE_URL = 9;
    private static final int POS_COL_VISIBLE = 10;
    private static final int POS_COL_IMAGE_PATH = 11;
    private static final String UNSYNCED = "0";
    private static final String SYNCED = "1";
    private static final String VISIBLE = "1";
    private String mTagFilter = null;
    private static final String TAG = SocialMessageStore.class.getName();
    private final SocialCommentStore mCommentStore = new SocialCommentStore();
    private final SocialHashTagStore mHashTagStore = new SocialHashTagStore();
    /**
     * Guards increments and reads of sVersion made through this instance.
     */
    private final Object mLock = new Object();

    public void saveMessage(SocialMessage message, boolean notify, boolean synced) {
        ArrayList<SocialMessage> messages = new ArrayList<SocialMessage>();
        messages.add(message);
        saveMessages(messages,notify, synced);
    }

    /**
     * Each message is saved with its comments, tags and likes, then given the sync flag from
     * synced. The version bump and event happen once per call, and only when notify is set and the
     * list is not empty.
     */
    public void saveMessages(List<SocialMessage> messages, boolean notify, boolean synced) {
        for(int i = 0;i < messages.size();++i) {
            SocialMessage message = messages.get(i);
            saveMessage(message);
            setMessageSynced(message.getUUID(), synced);
        }

        if (notify && messages.size() > 0) {
            synchronized (mLock) {
                sVersion++;
            }
            // Post the update event on the ui thread
            Util.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BusProvider.post(new SocialMessagesUpdated());
                }
            });
        }
    }

    private void setMessageSynced(String messageUUID, boolean synced) {
        ContentValues values = new ContentValues();
        values.put(COL_MESSAGE_UUID,messageUUID);
        values.put(COL_SYNCED,synced ? SYNCED : UNSYNCED);
        // REPLACE keeps a single row per UUID, so a resave overwrites the earlier flag; for
        // example, a synced message saved again with synced false becomes unsynced.
        getDb().insertWithOnConflict(TABLE_MESSAGES_SYNC, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Force a version change.
     */
    public void incVersion() {
        synchronized (mLock) {
            sVersion++;
        }
    }

    public int getVersion() {
        synchronized (mLock) {
            return sVersion;
        }
    }

    private void saveMessage(SocialMessage message) {
        ContentValues values = createMessageContentValues(message);
        // On conflict the old row is deleted and reinserted, so any column left out of the content
        // values goes back to NULL on resave.
        getDb().insertWithOnConflict(TABLE_MESSAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mCommentStore.saveComments(message);
        mHashTagStore.saveHashTags(message.getHashTags(), message.getUUID());
        SocialLikesStore.getInstance().saveLikes(message.getLikes(), message.getUUID());

        // This runs after saveLikes, so the likes just saved for this message cannot restore the
        // user that was removed.
        if (message.isUserUnliked()) {
            // If its unliked in the app we remove the user from the list
            SocialLikesStore.getInstance().removeUserFromLikes(message.getUUID());
        }
    }

    private ContentValues createMessageContentValues(SocialMessage message) {
        ContentValues values = new ContentValues();
        values.put(COL_UUID,message.getUUID());
        values.put(COL_PARENT_UUID, message.getParentUUID());
        values.put(COL_AUTHOR_ID, message.getAuthorId());
        values.put(COL_DATE, DateUtil.getDatetimeAsUtcIsoString(message.getDate()));
        values.put(COL_COMMENT_COUNT, message.getCommentCount());
        values.put(COL_LIKE_COUNT, message.getLikeCount());
        // Pictures are stored as JSON text and parsed back in createMessageFromCursor; a null
        // picture leaves its column unset.
        Picture smallImage = message.getPicture();

        if (smallImage != null) {
            values.put(COL_SMALL_IMAGE_URL,smallImage.toJSON().toString());
        }

        Picture largeImage = message.getLargePicture();

        if (largeImage != null) {
            values.put(COL_LARGE_IMAGE_URL,largeImage.toJSON().toString());
        }

        values.put(COL_MESSAGE, message.getMessage());
        // Stored from booleans; createMessageFromCursor treats only an int value of 1 as true.
        values.put(COL_ANONYMOUS, message.isAnonymous());
        values.put(COL_VISIBLE, message.isVisible());
        values.put(COL_IMAGE_PATH, message.getImagePath());
        return values;
    }

    public SocialMessage getMessage(String messageUUID) {
        // The left join keeps messages that have no deleted row, and the IS NULL test then drops
        // the locally deleted ones. The result is null when the message is missing, invisible or
        // deleted.
        Cursor cursor = getDb().rawQuery("SELECT "+ columnsAsCSV()+" FROM "+ TABLE_MESSAGES +
              " LEFT JOIN " + TABLE_DELETED + " ON "+ COL_DELETED_SERIAL + "=" + COL_UUID +
                " WHERE "+ COL_VISIBLE +" = ? " +
                " AND "+COL_UUID+" = ? "+
                " AND " + COL_DELETED_SERIAL + " IS NULL", new String[] {
                VISIBLE, messageUUID});

        SocialMessage message = null;

        if (cursor.moveToFirst()) {
            message = createMessageFromCursor(cursor);
        }
        cursor.close();

        return message;
    }

    private SocialMessage createMessageFromCursor(Cursor cursor) {
        String uuid = cursor.getString(POS_COL_UUID);
        String parentUUID = cursor.getString(POS_COL_PARENT_UUID);
        long authorId;
        // author_id is a TEXT column; a value that does not parse as a long, null included, gives
        // an author id of -1.
        try{
            authorId =Long.valueOf(cursor.getString(POS_COL_AUTHOR_ID));
        } catch (NumberFormatException e) {
            Log.d(TAG,e.getMessage(),e);
            authorId = -1;
        }

        Attendee author = new Attendee(authorId);
        Date date =DateUtil.datetime_from_utc(cursor.getString(POS_COL_DATE));
        int likeCount = cursor.getInt(POS_COL_LIKE_COUNT);
        String message = cursor.getString(POS_COL_MESSAGE);
        String smallImageUrl = cursor.getString(POS_COL_SMALL_IMAGE_URL);
        Picture smallPicture = null;

        // An empty or malformed picture column gives a null picture instead of failing the whole
        // message.
        if (!TextUtils.isEmpty(smallImageUrl)) {
            try {
                JSONObject smallJson = new JSONObject(smallImageUrl);
                smallPicture = new Picture(smallJson);
            } catch (JSONException e) {
                Log.d(TAG,"Error creating picture json from db",e);
            }
        }

        String largeImageUrl = cursor.getString(POS_COL_LARGE_IMAGE_URL);
        Picture largePicture = null;

        if (!TextUtils.isEmpty(largeImageUrl)) {
            try {
                JSONObject largeJson = new JSONObject(largeImageUrl);
                largePicture = new Picture(largeJson);
            } catch (JSONException e) {
                Log.d(TAG,"Error creating large picture json from db",e);
            }
        }

        int commentCount = cursor.getInt(POS_COL_COMMENT_COUNT);
        boolean anonymous =  cursor.getInt(POS_COL_ANONYMOUS) == 1;
        // Each message costs three more queries, for its visible comments, its hash tags and its
        // likes.
        List<Comment> comments = mCommentStore.getComments(uuid);
        List<String> hashTags = mHashTagStore.getHashTags(uuid);
        List<SocialMessage.Like> likes = SocialLikesStore.getInstance().getLikes(uuid);
        boolean isVisible = cursor.getInt(POS_COL_VISIBLE) == 1;
        String imagePath = cursor.getString(POS_COL_IMAGE_PATH);
        return new SocialMessage(uuid,parentUUID,author,date,likeCount
                ,commentCount,smallPicture,largePicture,message,likes
                ,comments,anonymous,hashTags, isVisible, imagePath);
    }

    private SQLiteDatabase getDb() {
        return UserData.getInstance().getdb();
    }

    public List<SocialMessage> getMessages() {
        List<SocialMessage> messages = new ArrayList<SocialMessage>();
        String whereClause = COL_VISIBLE +" = ? ";

        // With a tag filter, the UUIDs linked to that tag are inlined as quoted literals with each
        // single quote doubled, so ab'c becomes 'ab''c'. If nothing matches, the list is empty and
        // SQLite treats IN () as false, so no message is returned.
        if (!TextUtils.isEmpty(mTagFilter)) {
           List<String> messageUUIDS =  mHashTagStore.getMessageUUIDSWith(mTagFilter);
           StringBuilder builder = new StringBuilder();

           for(String uuid: messageUUIDS) {
               if (builder.length()>0) {
                   builder.append(",");
               }

               builder.append("'");
               builder.append(String.valueOf(uuid).replace("'", "''"));
               builder.append("'");
           }

            whereClause += " AND "+COL_UUID + " in("+ builder.toString() +")";
        }

        // Only top-level messages are listed, meaning parent_uuid is NULL or the text null, and
        // the newest come first.
        Cursor cursor = getDb().rawQuery("SELECT "+ columnsAsCSV()+" FROM "+ TABLE_MESSAGES +
                " LEFT JOIN " + TABLE_DELETED + " ON "+ COL_DELETED_SERIAL + "=" + COL_UUID +
                " WHERE "+ whereClause +
                 " AND "+ COL_DELETED_SERIAL + " IS NULL AND ( "+ COL_PARENT_UUID+" IS NULL OR "+ COL_PARENT_UUID +" = \"null\" ) ORDER BY "+COL_DATE+" DESC",
           new String[] {VISIBLE});

        SocialMessage message;
        // A message whose author does not exist is hidden unless the configuration allows
        // anonymous messages.
        Boolean showAnonymous = CONFIG.psnShowAnonymousMessages();
        String lastMessageUUID = null;

        while (cursor.moveToNext()) {
            message = createMessageFromCursor(cursor);

            // For rows shown A, shown B, then a hidden trigger T, B's UUID is stored under the
            // filter's key. Rows come newest first, so this is the oldest shown message that is
            // newer than T. A hidden trigger that comes before any shown message stores nothing.
            if (showAnonymous || message.isAuthorExist()) {
                messages.add(message);
                lastMessageUUID = message.getUUID();
            } else if (lastMessageUUID != null && PSNUtil.isTriggerMessage(mTagFilter, message.getUUID())){
                // A hidden trigger message: remember the previously shown message as the last one
                Prefs.getInstance().put(PSNUtil.getLastMessageKey(mTagFilter), lastMessageUUID);
            }
        }

        cursor.close();
        return messages;
    }

    public void deleteMessage(String uuid) {
        ContentValues values = new ContentValues();
        values.put(COL_DELETED_SERIAL, uuid);
        // The deleted row starts with synced 0, so getUserDeletedMessageIds reports it until
        // markDeleteSynced runs, and the version bump lets watchers notice that the message is
        // gone.
        getDb().insert(TABLE_DELETED, null, values);
        sVersion++;
    }

    /**
     * Lists deletions that have not yet been marked synced.
     */
    public List<String> getUserDeletedMessageIds() {
        Cursor cursor = getDb().query(TABLE_DELETED,
          new String[] {COL_DELETED_SERIAL},
          COL_SYNCED + " = ?" ,
          new String[]{UNSYNCED}, null, null, null);
        List<String> messages = new ArrayList<String>();

        while (cursor.moveToNext()) {
            messages.add(cursor.getString(0));
        }
        cursor.close();

        return messages;
    }

    private String columnsAsCSV() {
       return TextUtils.join(",",getColumns());
    }

    /**
     * A null or empty filter turns off tag filtering in getMessages.
     */
    public void setTagFilter(String tagFilter) {
        mTagFilter = tagFilter;
    }

    public void markDeleteSynced(String uuid) {
        ContentValues values = new ContentValues();
        values.put(COL_SYNCED,1);
        // The deleted row is kept, so the message stays hidden from getMessage and getMessages
        // after the sync.
        getDb().update(TABLE_DELETED,values,COL_DELETED_SERIAL + " = ?",new String[]{uuid});
    }

    /**
     * Each call builds a fresh store, so a tag filter set on one instance does not carry over to
     * the next, while the static sVersion is shared.
     */
    public static SocialMessageStore getInstance() {
        return new SocialMessageStore();
    }

    public List<SocialMessage> getUnSyncedMessages() {
        List<SocialMessage> messages = new ArrayList<SocialMessage>();
        // The inner join skips messages that have no sync row. Visibility and deletion are not
        // checked here, so invisible or deleted unsynced messages are returned too.
        Cursor cursor = getDb().rawQuery("SELECT "+ columnsAsCSV() +" FROM "+ TABLE_MESSAGES +
          " JOIN " + TABLE_MESSAGES_SYNC + " ON "+ COL_MESSAGE_UUID + "=" + COL_UUID +
          " WHERE "+ COL_SYNCED +" = ? ",
          new String[] {UNSYNCED});

        while (cursor.moveToNext()) {
            messages.add(createMessageFromCursor(cursor));
        }

        cursor.close();
        return messages;
    }
}
