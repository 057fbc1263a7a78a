package com.selbero.azimov.interfaces;

/**
 * A section of a detail screen, created by the detail section providers of the modules.
 */
public interface DetailsSection {

    /**
     * Whether a section shows: visible, or not attached to the screen at all.
     */
    enum Status {
        VISIBLE,
        NOT_ATTACHED
    }
}
