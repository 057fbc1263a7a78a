package com.selbero.azimov.controllers;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import com.pritelor.database.attendee.AttendeeDbUtil;
import com.selbero.azimov.Controller;
import com.selbero.azimov.interfaces.Tag;
import com.selbero.azimov.interfaces.TagObserver;
import com.selbero.azimov.interfaces.TagsController;
import com.selbero.azimov.pojo.TagImpl;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.SqlCursorLoader;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * The tags of an attendee, read from the attendee DB (the "tag" table and the attendee's "attendee_tag_links"),
 * saved through the profile update, whose changelist brings the attendee DB up to date.
 */
public class TagsControllerImpl implements TagsController {

    /**
     * The profile key of the attendee's tag serials, separated by commas
     */
    private static final String PROFILE_KEY_TAGS = "tags";

    private final Set<Tag> mActiveTags = new LinkedHashSet<>();
    private final List<TagObserver> mObservers = new ArrayList<>();

    /**
     * @param attendeeSerial the serial of the attendee whose tags are picked
     */
    public TagsControllerImpl(String attendeeSerial) {
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return;
        }
        try (Cursor cursor = db.rawQuery("SELECT tag FROM attendee_tag_links WHERE attendee = ?",
                new String[]{attendeeSerial})) {
            while (cursor.moveToNext()) {
                Tag tag = new TagImpl(cursor.getString(0));
                tag.setActive(true);
                mActiveTags.add(tag);
            }
        }
    }

    @Override
    public Collection<Tag> getActiveTags() {
        return Collections.unmodifiableCollection(new ArrayList<>(mActiveTags));
    }

    @Override
    public void addTag(Tag tag) {
        if (mActiveTags.add(tag)) {
            notifyObservers();
        }
    }

    @Override
    public void removeTag(Tag tag) {
        if (mActiveTags.remove(tag)) {
            notifyObservers();
        }
    }

    @Override
    public void registerObserver(TagObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void removeObserver(TagObserver observer) {
        mObservers.remove(observer);
    }

    private void notifyObservers() {
        for (TagObserver observer : new ArrayList<>(mObservers)) {
            observer.onTagUpdate(getActiveTags());
        }
    }

    @Override
    public void saveTags() {
        List<String> serials = new ArrayList<>();
        for (Tag tag : mActiveTags) {
            serials.add(tag.getSerial());
        }
        CountDownLatch saved = new CountDownLatch(1);
        AttendeeApi.getInstance().updateAttendeeProfileWithChangelist(
                Collections.singletonMap(PROFILE_KEY_TAGS, TextUtils.join(",", serials)), null,
                success -> saved.countDown());
        try {
            saved.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public Loader<Cursor> getAllTagsThatMatch(String search) {
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return SqlCursorLoader.emptyLoader(Controller.getContext());
        }
        return new SqlCursorLoader(Controller.getContext(), db,
                "SELECT serial AS _id, tag FROM tag WHERE tag LIKE ? ORDER BY tag COLLATE NOCASE",
                new String[]{"%" + search + "%"});
    }
}
