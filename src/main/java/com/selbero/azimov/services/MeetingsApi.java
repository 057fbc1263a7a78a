package com.selbero.azimov.services;

import com.pritelor.core.AppComponent;

/**
 * Fetches the attendee's meetings, from the meetings backend a product provides with
 * {@link com.pritelor.core.model.Product#getMeetingsAdapter()}.
 */
public class MeetingsApi implements AppComponent {

    /**
     * The JSON type of a meetings backend's reply
     */
    public enum ResponseType {
        OBJECT, ARRAY
    }

    /**
     * Fetches the meetings. The meetings area adds the fetch (and the meetings list it feeds).
     */
    public void getMeetings() {
    }
}
