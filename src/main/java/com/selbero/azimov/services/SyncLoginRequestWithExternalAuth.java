/*
 * Logs in with an externally obtained SSO token instead of a password, reading the token and user
 * id that Sync already stores. It reuses the parent's request and response handling but posts
 * sso_id, sso_token and pid. It adds an external account next to the Eventbase one. It reports
 * straight to the listener on the current thread, with no loading dialog or popup.
 */
package com.selbero.azimov.services;

import com.pritelor.core.user.Account;
import com.pritelor.core.user.ExternalAccount;
import com.selbero.azimov.model.Model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncLoginRequestWithExternalAuth extends SyncLoginRequest {

    private final static String TAG = "SyncLoginRequestWithExternalAuth";

    /**
     * Sent as the part of sso_id before ":::", and also the provider id of the external account.
     */
    private final String mSsoPrefix;

    /**
     * Unlike the parent's run, this does not check connectivity first; network failures arrive
     * through onNetworkError.
     */
    public static void run(final String ssoPrefix,
                           final OnSyncLoginRequest onSyncLoginRequest) {
        ThreadManager.network().run(
                new SyncLoginRequestWithExternalAuth(ssoPrefix, onSyncLoginRequest));
    }

    /**
     * Creates a new SyncLoginRequestWithExternalAuth
     *
     * @param ssoPrefix          the external provider prefix
     * @param onSyncLoginRequest the login callback
     */
    private SyncLoginRequestWithExternalAuth(final String ssoPrefix,
                                             final OnSyncLoginRequest onSyncLoginRequest) {
        super(onSyncLoginRequest);
        this.mSsoPrefix = ssoPrefix;

        // Only the first prefix is recorded; later logins with another prefix leave the stored
        // provider id as it is.
        if (!Sync.contains("external_provider_id")) {
            Sync.put("external_provider_id", ssoPrefix);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> getPostValues() {
        Map post = new HashMap();
        String idToken = (String) Sync.get("external_token", "");
        // Stored in mPid so that onRead later hands the same pid to saveProfile.
        mPid = Model.getPid();
        // Joins the prefix and stored external user id, for example "sso" and "42" become
        // "sso:::42"; with no stored id it ends in ":::".
        post.put("sso_id", mSsoPrefix + ":::" + getSSOPostFix());
        post.put("sso_token", idToken);
        post.put("pid", mPid);
        return post;
    }

    protected String getSSOPostFix() {
        return (String) Sync.get("external_user_id", "");
    }

    @Override
    protected void onFullyFinished(boolean success, String errorMessage, int errorCode) {
        // Bypasses the parent's UI-thread hop, dialog and popup, so the listener is called on
        // whatever thread finishes the request.
        mOnSyncLoginRequest.onFullyFinished(success, errorCode, errorMessage);
    }

    @Override
    protected void onNetworkError() {
        mOnSyncLoginRequest.onNetworkError();
    }

    @Override
    protected List<Account> makeAccounts() {
        List<Account> accounts = super.makeAccounts();

        String userId = (String) Sync.get("external_user_id", "");
        String token = (String) Sync.get("external_token", "");
        String refreshToken = (String) Sync.get("external_refresh_token", "");
        // The stored value for external_token_expires must be a Long for this cast; 0 is used when
        // the key is absent.
        long tokenExpires = (Long) Sync.get("external_token_expires", 0L);

        accounts.add(new ExternalAccount(mSsoPrefix, userId, token, refreshToken, tokenExpires));
        return accounts;
    }
}
