package com.selbero.azimov.services;

import com.pritelor.core.AppComponent;

/**
 * Synchronises the attendee's notes with the server.
 */
public class NoteSyncApi implements AppComponent {

    /**
     * Starts a notes sync. The notes area adds the sync of the note table.
     */
    public void syncNotes() {
    }
}
