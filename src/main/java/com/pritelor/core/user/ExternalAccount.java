package com.pritelor.core.user;

/**
 * The account of the user with an external (single sign-on) provider.
 */
public class ExternalAccount extends Account {

    private final String providerId;

    public ExternalAccount(String providerId, String userId, String accessToken, String refreshToken,
                           long accessTokenExpireTime) {
        this.providerId = providerId;
        this.userId = userId;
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
        return providerId;
    }
}
