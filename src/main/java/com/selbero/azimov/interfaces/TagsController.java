package com.selbero.azimov.interfaces;

import android.database.Cursor;

import androidx.loader.content.Loader;

import java.util.Collection;

/**
 * Keeps the tags that an attendee picks, and saves them
 */
public interface TagsController {

    /**
     * @return the picked tags
     */
    Collection<Tag> getActiveTags();

    void addTag(Tag tag);

    void removeTag(Tag tag);

    void registerObserver(TagObserver observer);

    void removeObserver(TagObserver observer);

    /**
     * Saves the picked tags; runs off the main thread and returns once they are saved
     */
    void saveTags();

    /**
     * @param search the text that the tags contain
     * @return the loader of the tags (_id, tag) that contain the text
     */
    Loader<Cursor> getAllTagsThatMatch(String search);
}
