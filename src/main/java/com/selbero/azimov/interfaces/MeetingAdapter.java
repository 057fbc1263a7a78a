package com.selbero.azimov.interfaces;

import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.MeetingsApi;

/**
 * A meetings backend of a product: how to request the attendee's meetings and read the reply.
 */
public interface MeetingAdapter {

    /**
     * @return the request of the attendee's meetings
     */
    ApiRequest getMeetingsRequest();

    /**
     * @return the parser of the reply
     */
    MeetingParser getJSONParser();

    /**
     * @return the JSON type of the reply
     */
    MeetingsApi.ResponseType getResponseType();
}
