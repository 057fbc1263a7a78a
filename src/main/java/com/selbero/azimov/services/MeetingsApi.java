package com.selbero.azimov.services;

import com.pritelor.core.AppComponent;
import com.pritelor.core.model.Product;
import com.selbero.azimov.interfaces.MeetingAdapter;
import com.selbero.azimov.interfaces.MeetingParser;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fetches the attendee's meetings, from the meetings backend a product provides with
 * {@link com.pritelor.core.model.Product#getMeetingsAdapter()}, and keeps the last ones fetched.
 */
public class MeetingsApi implements AppComponent {

    private static final String TAG = "MeetingsApi";

    /**
     * The JSON type of a meetings backend's reply
     */
    public enum ResponseType {
        OBJECT, ARRAY
    }

    /**
     * Posted on the bus when a fetch has brought the meetings
     */
    public static class OnMeetingsUpdated {
    }

    private volatile List<Meeting> mMeetings = Collections.emptyList();

    /**
     * Fetches the meetings, when the product has a meetings backend.
     */
    public void getMeetings() {
        MeetingAdapter adapter = Product.getInstance().getMeetingsAdapter();
        if (adapter == null) {
            return;
        }
        MeetingParser parser = adapter.getJSONParser();
        ApiRequest request = adapter.getMeetingsRequest();
        if (adapter.getResponseType() == ResponseType.ARRAY) {
            request.withJsonArrayListener((success, apiRequest, response) ->
                    onMeetings(success ? parser.parseArray(response) : null));
        } else {
            request.withJsonObjectListener((success, apiRequest, response) ->
                    onMeetings(success ? parser.parseObject(response) : null));
        }
        request.startRequest();
    }

    /**
     * @return the meetings of the last fetch
     */
    public List<Meeting> getMeetingList() {
        return mMeetings;
    }

    private void onMeetings(List<Meeting> meetings) {
        if (meetings == null) {
            Log.d(TAG, "The meetings could not be fetched");
            return;
        }
        mMeetings = Collections.unmodifiableList(new ArrayList<>(meetings));
        BusProvider.post(new OnMeetingsUpdated());
    }
}
