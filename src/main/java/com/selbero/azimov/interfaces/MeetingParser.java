package com.selbero.azimov.interfaces;

import com.selbero.azimov.model.Meeting;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the meetings out of a reply of a meetings backend.
 */
public interface MeetingParser {

    /**
     * @param jsonObject the reply, when it is a JSON object
     * @return the meetings
     */
    List<Meeting> parseObject(JSONObject jsonObject);

    /**
     * @param jsonArray the reply, when it is a JSON array
     * @return the meetings
     */
    List<Meeting> parseArray(JSONArray jsonArray);
}
