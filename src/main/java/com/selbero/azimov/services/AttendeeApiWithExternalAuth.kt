/*
 * Logs attendees in through an external provider, then optionally authorizes them against the xomo
 * backend. doLogin hands the credentials to the subclass's doLoginWithExternalAuth and stores the
 * returned username, user id and token in Sync. It then either finishes at once or calls
 * authorizeInXomoAPI, depending on whether the app has an event code. Being logged in requires
 * both the parent's login state and a stored external user id.
 */
package com.selbero.azimov.services

import android.content.Context
import android.text.TextUtils
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.selbero.azimov.Controller
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.interfaces.OnFinishListenerWithMessage

/**
 * An attendee api that uses an external auth system for
 * auth, then authorizes with the xomo backend
 */
abstract class AttendeeApiWithExternalAuth: AttendeeApiWithUsernamePassword() {

    interface OnLoginWithExternalAuthFinishListener {
        fun onFinish(success: Boolean, userId: String, userToken: String)
    }

    /**
     * Both conditions must hold; a stored external id alone satisfies only isLoggedInExternal.
     */
    override fun isLoggedIn(): Boolean {
        return super.isLoggedIn() && Sync.contains("external_user_id");
    }

    fun isLoggedInExternal(): Boolean {
        return Sync.contains("external_user_id");
    }

    override fun doLogin(context: Context, username: String, password: String, onFinishListener: OnFinishListener?) {
        // First login against the external auth provider
        doLoginWithExternalAuth(context, username, password, object: OnLoginWithExternalAuthFinishListener {
            override fun onFinish(success: Boolean, userId: String, userToken: String) {
                if (success) {
                    Sync.put("external_username", username);
                    Sync.put("external_user_id", userId);
                    Sync.put("external_token", userToken);

                    // Whether we need to authorize in the xomo API to access event specific information depend on whether we have an event
                    val eventCode = Product.getInstance().getAppComponent(AppInfoProvider::class.java).getAppInfo().eventCode;
                    // An empty or null event code reports success without the second request, so
                    // no backend authorization takes place.
                    if (TextUtils.isEmpty(eventCode)) {
                        // no event
                        onFinishListener?.onFinish(true);
                    }
                    else {
                        // authorize in xomo api
                        authorizeInXomoAPI(onFinishListener);
                    }
                }
                else {
                    // A failed external login writes nothing, so values stored by an earlier login
                    // stay in Sync.
                    onFinishListener?.onFinish(false);
                }

            }
        })
    }

    override fun autoLogin(listener: OnFinishListener?, triggerListenerAtAutoLoginFailure: Boolean) {
        // Needs both external_username and external_password stored; otherwise the listener hears
        // of the failure only when triggerListenerAtAutoLoginFailure is set.
        if (Sync.contains("external_username") && Sync.contains("external_password")) {
            doLogin(Controller.getContext(),
                    Sync.get("external_username", "") as String,
                    Sync.get("external_password", "") as String,
                    listener);
        }
        else {
            if (listener != null && triggerListenerAtAutoLoginFailure) {
                listener.onFinish(false);
            }
        }
    }

    /*
        Override this method to do your external auth steps
     */
    protected abstract fun doLoginWithExternalAuth(context: Context, username: String, password: String, onFinishListener: OnLoginWithExternalAuthFinishListener);

    /**
     * Removes only the stored credentials; external_user_id and external_token stay, so
     * isLoggedInExternal is unchanged.
     */
    override fun clearUsernamePassword() {
        Sync.remove("external_password");
        Sync.remove("external_username");
    }

    /**
     * Reports success when the backend login succeeds, or when it fails with error code 0 and
     * isLoginNetworkErrorOk is set; a network error yields isLoginNetworkErrorOk alone. Example:
     * success false, errorCode 0 and the flag true give true.
     */
    fun authorizeInXomoAPI(onFinishListener: OnFinishListener?) {

        SyncLoginRequestWithExternalAuth.run(getSsoPrefix(), object: SyncLoginRequest.OnSyncLoginRequest {

            override fun onFullyFinished(success: Boolean, errorCode: Int, errorMessage: String) {
                onFinishListener?.onFinish(success || (errorCode == 0 && isLoginNetworkErrorOk));
            }

            override fun onNetworkError() {
                onFinishListener?.onFinish(isLoginNetworkErrorOk);
            }
        })

    }

    protected abstract fun getSsoPrefix(): String

    /**
     * Uses the same result rule as the overload above, but also passes the backend error message,
     * or an empty string after a network error; the listener here cannot be null.
     */
    fun authorizeInXomoAPI(onFinishListener: OnFinishListenerWithMessage) {

        SyncLoginRequestWithExternalAuth.run(getSsoPrefix(), object: SyncLoginRequest.OnSyncLoginRequest {

            override fun onFullyFinished(success: Boolean, errorCode: Int, errorMessage: String) {
                onFinishListener.onFinish(success || (errorCode == 0 && isLoginNetworkErrorOk), errorMessage);
            }

            override fun onNetworkError() {
                onFinishListener.onFinish(isLoginNetworkErrorOk, "");
            }
        })

    }

}
