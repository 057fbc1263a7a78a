package com.selbero.azimov.interfaces;

import android.view.Menu;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.pojo.sections.HeaderSectionImpl;

import java.util.List;

/**
 * Builds and keeps the sections of a detail screen from the details displays of its data object.
 */
public interface DetailsController {

    /**
     * Creates the header and the sections (off the main thread).
     */
    void createSections();

    /**
     * Refreshes every section with its data.
     */
    void reloadSections();

    /**
     * @return the sections, without the header
     */
    List<DetailsSection> getSections();

    /**
     * @return the header section, or null if the details display has none
     */
    HeaderSectionImpl getHeaderSection();

    /**
     * @return the data object of the screen
     */
    DataObject getDataObject();

    /**
     * @return the details display type of the data object
     */
    String getDetailsType();

    /**
     * Adds the controller's items to the screen's options menu.
     */
    void createMenu(Menu menu);

    /**
     * Releases the sections.
     */
    void onDestroy();
}
