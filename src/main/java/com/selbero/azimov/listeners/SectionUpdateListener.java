package com.selbero.azimov.listeners;

import com.selbero.azimov.interfaces.DetailsSection;

/**
 * Told when the content of a detail section changes.
 */
public interface SectionUpdateListener {

    void onSectionUpdate(DetailsSection section);
}
