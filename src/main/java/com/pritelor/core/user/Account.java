package com.pritelor.core.user;

import java.util.Objects;

/**
 * An account of the user with an authentication provider. Two accounts are the same account when
 * they have the same provider and user id.
 */
public abstract class Account {

    protected String userId;
    protected String accessToken;
    protected String refreshToken;
    protected long accessTokenExpireTime;

    public abstract String getUserId();

    public abstract String getAccessToken();

    public abstract String getRefreshToken();

    /**
     * @return the time (ms since epoch) the access token expires at
     */
    public abstract long getAccessTokenExpireTime();

    /**
     * @return the id of the authentication provider
     */
    public abstract String getProviderId();

    @Override
    public boolean equals(Object o) {
        return o instanceof Account
                && getProviderId().equals(((Account) o).getProviderId())
                && Objects.equals(getUserId(), ((Account) o).getUserId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getProviderId(), getUserId());
    }
}
