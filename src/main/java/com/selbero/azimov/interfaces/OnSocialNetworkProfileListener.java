package com.selbero.azimov.interfaces;

import java.util.Map;

/**
 * Receives the profile values imported for the attendee profile.
 */
public interface OnSocialNetworkProfileListener {

    /**
     * @param updatesMap the profile values, by profile key
     */
    void onSocialNetworkProfileSuccess(Map<String, String> updatesMap);

    void onSocialNetworkProfileCancel();

    void onSocialNetworkProfileFail(String errorMessage);
}
