package com.selbero.azimov.interfaces;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;

import com.selbero.azimov.listeners.SectionUpdateListener;
import com.selbero.azimov.model.DetailsDisplay;

import org.json.JSONObject;

/**
 * A section of a detail screen, created by the detail section providers of the modules.
 */
public interface DetailsSection extends LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Whether a section shows: visible, hidden for now, or not attached to the screen at all.
     */
    enum Status {
        VISIBLE,
        HIDDEN,
        NOT_ATTACHED
    }

    /**
     * @param list the view the section goes in
     * @return the section's view
     */
    View createView(ViewGroup list);

    /**
     * Updates the section's view with its data.
     */
    void onRefresh();

    /**
     * Releases what the section holds when the screen goes.
     */
    void cleanUp();

    /**
     * @return the title of the section's header
     */
    String getHeaderTitle();

    /**
     * @return the serial of the section's details display row
     */
    long getId();

    /**
     * @return the style of the section, null for a style that a module provides
     */
    DetailsDisplay.EStyle getStyle();

    /**
     * @param listener told when the section's content changes
     */
    void setSectionUpdateListener(SectionUpdateListener listener);

    /**
     * Called when the tab of the section is selected.
     */
    void onTabSelected();

    /**
     * @return whether the section shows
     */
    Status getStatus();

    /**
     * @return the count shown beside the title of the section's tab, empty for none
     */
    String getTabCount();

    /**
     * @return true if the section shows its header title above its view
     */
    boolean hasHeader();

    /**
     * @return true if the section's view has the side padding of the screen
     */
    boolean hasPadding();

    /**
     * @return true if the section's tab shows its count
     */
    boolean hasTabExtras();

    /**
     * @return the options of the section's details display row
     */
    JSONObject getStyleOptions();
}
