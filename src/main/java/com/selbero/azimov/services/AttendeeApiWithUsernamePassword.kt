/*
 * Authenticates attendees with the built-in username and password login. The interactive flow
 * shows a login dialog and keeps the caller's listener in onFinishListener. authenticate(username,
 * password) runs doLogin and reports the result to its Observable subscriber and to that stored
 * listener, while userCancelled reports null to it. doLogin saves the credentials in Sync only
 * after a successful login.
 */
package com.selbero.azimov.services

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.pritelor.auth.view.LoginV2DialogFragment
import com.pritelor.config.SEMANTICS
import com.selbero.azimov.Controller
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.util.NetworkUtil
import com.selbero.azimov.util.alert.AlertUtil
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * This api that uses the built in authentication with a username and password
 */
open class AttendeeApiWithUsernamePassword: AttendeeApi() {

    companion object {
        private const val TAG = "AttendeeApiWithUsernamePassword"
    }

    protected var onFinishListener: OnFinishListener? = null
    /**
     * Lazy, so it is built with this instance on first use; open, so subclasses can supply their
     * own refresh service.
     */
    protected open val refreshService: RefreshService by lazy { UsernamePasswordRefreshService(this) }

    override fun authenticate(activity: FragmentActivity, onFinishListener: OnFinishListener) {
        // Is it already there?
        val fm = activity.supportFragmentManager;
        // While a dialog is already showing, the new listener is ignored and nothing else happens.
        if (fm.findFragmentByTag("login") != null) {
            return;
        }

        this.onFinishListener = onFinishListener

        activity.runOnUiThread triggerDialog@{
            // Showing a dialog after the fragment manager has saved its state would throw, so the
            // request is dropped; the listener set above still stays stored.
            if (fm.isStateSaved) return@triggerDialog

            with(LoginV2DialogFragment()) {
                show(fm, "login")
            }
        }
    }

    override fun autoLogin(listener: OnFinishListener?, triggerListenerAtAutoLoginFailure: Boolean) {
        // Only a true result is reported as success; false or null is reported as failure only
        // when triggerListenerAtAutoLoginFailure is set, and otherwise the listener hears nothing.
        refreshService.synchronizedRefresh { loginSuccess: Boolean? ->
            if(loginSuccess != null && loginSuccess) {
                listener?.onFinish(true)
            } else if(triggerListenerAtAutoLoginFailure) {
                listener?.onFinish(false)
            } else Unit
        }
    }

    override fun needsRefresh(): Boolean {
        return isEbAccessTokenExpired()
    }

    protected fun isEbAccessTokenExpired(): Boolean {
        // The expiry is in epoch milliseconds; with no stored value the default 0 makes the token
        // count as expired.
        val tokenExpiration = Sync.get("Sync_token_expires", 0L) as Long
        return tokenExpiration < System.currentTimeMillis()
    }

    override fun authenticate(username: String, password: String): Observable<Boolean> {
        return Observable.create { emitter ->
            doLogin(Controller.getContext(), username, password) { success ->
                if (NetworkUtil.internetConnectedOrAlert() && success != null && !success) {
                    AlertUtil.getPopupAlert()
                            .text(SEMANTICS.loginDialogFailureDialogMessage())
                            .show()
                }
                emitter.onNext(success ?: false)
                emitter.onComplete()

                // Runs after the Observable has completed, so the dialog's listener hears the same
                // result afterwards.
                onFinishListener?.onFinish(success)
            }
        }
    }

    override fun userCancelled(): Completable {
        onFinishListener?.onFinish(null)
        return Completable.complete()
    }

    override fun importProfile(activity: Activity, onFinishListener: OnFinishListener) {
        // No profile data is fetched here; the success path runs with an empty map.
        val socialNetworkProfile: Map<String, String> = emptyMap()
        getOnSocialNetworkProfileListener(activity, onFinishListener).onSocialNetworkProfileSuccess(socialNetworkProfile);
    }

    override fun clearUsernamePassword() {
        Sync.remove("Sync_username");
        Sync.remove("Sync_password");
    }

    open fun doLogin(context: Context, username: String, password: String, onFinishListener: OnFinishListener?) {
        SyncLoginRequest.run(context, username, password, object : SyncLoginRequest.OnSyncLoginRequest {

            override fun onFullyFinished(success: Boolean, errorCode: Int, errorMessage: String) {
                // Credentials are stored only after a successful login, so a failed attempt keeps
                // any earlier ones.
                if (success) {
                    setUsernamePasswordInPrefs(username, password)
                }
                onFinishListener?.onFinish(success)
            }

            override fun onNetworkError() {
                onFinishListener?.onFinish(false)
            }
        })
    }

    private fun setUsernamePasswordInPrefs(username: String, password: String) {
        Sync.put("Sync_username", username)
        Sync.put("Sync_password", password)
    }

}
