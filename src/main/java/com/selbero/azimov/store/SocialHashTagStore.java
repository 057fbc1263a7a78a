/*
 * Keeps hash tags in a table of unique lower-case names and links them to message UUIDs through a
 * second table keyed by tag id and message id. saveHashTags finds or creates each tag's id and
 * then adds the link, ignoring a link that already exists. Lookups join the two tables in either
 * direction, and getHashTagCursor builds a prefix query over tag names for a cursor loader.
 */
package com.selbero.azimov.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.userData.UserData;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class SocialHashTagStore {
    public static final String TABLE_HASH_TAGS = "hash_tags";
    private static final String COL_HASH_TAG = "hash_tag";
    private static final String COL_ID = "_id";
    public static final String CREATE_HASH_TAG_TABLE =
            "CREATE TABLE "+TABLE_HASH_TAGS + " (" +
            COL_ID+"  integer NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            COL_HASH_TAG +" text UNIQUE)";

    public static final String TABLE_HASH_TAG_MESSAGE_LINKS = "hash_tag_message_links";
    private static final String COL_HASH_TAG_ID = "hash_tag_id";
    private static final String COL_MESSAGE_ID = "message_id";
    /**
     * The composite primary key lets a tag be linked to a given message only once.
     */
    public static final String CREATE_HASH_TAG_LINKS_TABLE =
            "CREATE TABLE "+TABLE_HASH_TAG_MESSAGE_LINKS + " (" +
            COL_HASH_TAG_ID + "  integer NOT NULL, " +
            COL_MESSAGE_ID + " text, " +
            "PRIMARY KEY ("+COL_HASH_TAG_ID + "," + COL_MESSAGE_ID +")" +
            ")";

    /**
     * Returns the tag names linked to the message, or an empty list if there are none.
     */
    public List<String> getHashTags(String messageUUID) {
        List<String> tags = new ArrayList<String>();
        Cursor cursor = getDb().rawQuery("Select "+COL_HASH_TAG+" from "+ TABLE_HASH_TAGS +" join "+ TABLE_HASH_TAG_MESSAGE_LINKS +" on "+COL_ID+"="+COL_HASH_TAG_ID+" where "+COL_MESSAGE_ID+" = ?",new String[]{messageUUID});

        while (cursor.moveToNext()) {
            tags.add(cursor.getString(0));
        }

        cursor.close();

        return tags;
    }

    private SQLiteDatabase getDb() {
        return UserData.getInstance().getdb();
    }

    public void saveHashTags(List<String> hashTags, String messageUUID) {
        ContentValues values = new ContentValues();
        long id;
        Cursor cursor;
        for (int i = 0;i < hashTags.size(); ++i) {
            values.clear();
            // Tags are lower-cased before lookup and storage, so "Foo" and "foo" share one row;
            // getMessageUUIDSWith lowers its argument to match.
            String hashTag = hashTags.get(i).toLowerCase();
            values.put(COL_HASH_TAG,hashTags.get(i).toLowerCase());
            cursor=getDb().query(TABLE_HASH_TAGS,new String[]{COL_ID},COL_HASH_TAG+" = ?",new String[]{hashTag},null,null,null);

            // An existing tag reuses its id; otherwise the row id returned by the insert is used
            // for the link.
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }  else {
                id = getDb().insert(TABLE_HASH_TAGS, null, values);
            }

            cursor.close();

            values.clear();
            values.put(COL_HASH_TAG_ID, id);
            values.put(COL_MESSAGE_ID, messageUUID);
            // CONFLICT_IGNORE skips a link that already exists, so saving the same message twice
            // adds no duplicate links.
            getDb().insertWithOnConflict(TABLE_HASH_TAG_MESSAGE_LINKS,null,values,SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public List<String> getMessageUUIDSWith(String hashTag) {
        List<String> messageUUIDS = new ArrayList<String>();
        Cursor cursor = getDb().rawQuery("Select "+COL_MESSAGE_ID+" from "+ TABLE_HASH_TAGS +" join "+ TABLE_HASH_TAG_MESSAGE_LINKS +" on "+COL_ID+"="+COL_HASH_TAG_ID+" where "+COL_HASH_TAG+" = ?",new String[]{hashTag.toLowerCase()});

        while (cursor.moveToNext()) {
            messageUUIDS.add(cursor.getString(0));
        }

        cursor.close();
        return messageUUIDS;
    }

    /**
     * The tag is aliased as _id, the column name Android cursor adapters expect. The pattern is
     * the lower-cased start plus %, so "Fo" matches every tag beginning with "fo".
     */
    public SqlCursorLoader getHashTagCursor(String start) {
        SqlQuery query = new SqlQuery();
        query.sqlAppend("SELECT "+COL_HASH_TAG+" as "+COL_ID+" FROM "+TABLE_HASH_TAGS+" WHERE "+COL_HASH_TAG+" LIKE ?");
        query.sqlArgsAppend(start.toLowerCase() + "%");
        SqlCursorLoader cursorLoader = new SqlCursorLoader(Controller.getContext(),query, getDb());
        return cursorLoader;
    }
}
