/*
 * An Account whose credentials come either from a JSON login response or from values stored
 * earlier, reported under the fixed provider id "eb".
 */
package com.pritelor.core.user;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EventbaseAccount extends Account {

    public EventbaseAccount(JSONObject jsonObject, long infoCreationTime) throws JSONException {

        accessToken = jsonObject.getString("token");
        // Converts the relative lifetime into an absolute expiry in milliseconds: infoCreationTime
        // 1,000,000 with seconds 3600 gives 1,000,000 + 3,600,000 = 4,600,000.
        accessTokenExpireTime = infoCreationTime + TimeUnit.SECONDS.toMillis(jsonObject.getInt("seconds"));
        refreshToken = jsonObject.getString("refresh");
        userId = jsonObject.getJSONObject("user").getString("id");

    }

    public EventbaseAccount(long userId, String accessToken, String refreshToken, long accessTokenExpireTime){
        // Kept as a decimal string, the form deleteAccount compares against the stored numeric
        // user id.
        this.userId = String.valueOf(userId);

        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.accessTokenExpireTime = accessTokenExpireTime;

    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public long getAccessTokenExpireTime() {
        return accessTokenExpireTime;
    }

    @Override
    public String getProviderId() {
        return "eb";
    }

}
