package com.selbero.azimov.util;

import com.pritelor.config.CONFIG;

import org.json.JSONObject;

/**
 * Settings of the session live features (CONFIG_session_live).
 */
public class SessionLiveUtil {

    private static final int DEFAULT_FREQUENCY_SECONDS = 30;

    /**
     * @return how long a session's live counts stay fresh, in milliseconds (the "frequency" in seconds)
     */
    public static long getFrequency() {
        JSONObject sessionLive = CONFIG.sessionLive();
        return 1000L * (sessionLive == null ? DEFAULT_FREQUENCY_SECONDS : sessionLive.optInt("frequency", DEFAULT_FREQUENCY_SECONDS));
    }
}
