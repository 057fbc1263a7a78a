/*
 * Logs attendees in through an injected AuthService and hands the result back on the main thread.
 * doLoginWithExternalAuth launches a coroutine in the given scope. It turns the two known proxy
 * exceptions into a failed LoginResponse after showing an error, then posts onFinish on
 * Dispatchers.Main. Every launched job is kept so that logout can cancel it. authenticate wraps
 * the inherited doLogin in an Observable and saves the credentials in secure preferences when the
 * login succeeds. autoLogin delegates to a lazily created ProxyRefreshService.
 */
package com.pritelor.proxy.auth

import android.content.Context

import com.pritelor.config.AUTH
import com.pritelor.core.encryption.SecureStorage
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.proxy.ProxyHelper
import com.pritelor.proxy.ProxyHttpMessageHandler
import com.pritelor.proxy.data.MissingClusterGroupException
import com.pritelor.proxy.data.ProxyHttpErrorException
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.services.AttendeeApiWithExternalAuth

import io.reactivex.Observable

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Handles authentication with the proxy endpoint. This will send the info to the given auth service. */
open class ProxyAttendeeApi(
    val authService: AuthService = ProxyAuthService(),
    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job()),
    val proxyHelper: ProxyHelper = ProxyHelper(),
    val proxyHttpMessageHandler: ProxyHttpMessageHandler = ProxyHttpMessageHandler()
) : AttendeeApiWithExternalAuth() {

    /**
     * Both appInfo and securePrefs are resolved during construction, so Product.getInstance() and
     * its AppInfoProvider and SecureStorage components must already be available at that point.
     */
    val appInfo = Product.getInstance().getAppComponent(AppInfoProvider::class.java).getAppInfo()
    val securePrefs = Product.getInstance().getAppComponent(SecureStorage::class.java).let {
        // Fall back to the PID when no event code is available.
        val eventCode = appInfo.eventCode ?: Controller.getContext().getString(R.string.pid)
        // The preference store is keyed by event code, so two events with different codes keep
        // separate saved credentials.
        it.getPreference(eventCode)
    }

    /**
     * This list gains one entry per doLoginWithExternalAuth call and is read only by logout.
     */
    private val loginJobs = ArrayList<Job>()

    /**
     * The refresh service is created on first use, because autoLogin is the first code here that
     * touches it.
     */
    override val refreshService: ProxyRefreshService by lazy {
        ProxyRefreshService(this)
    }

    override fun doLoginWithExternalAuth(context: Context, username: String, password: String,
                                         onFinishListener: OnLoginWithExternalAuthFinishListener) {
        val job = coroutineScope.launch {
            // Only these two exception types become a failed response, and each one shows the user
            // an error first.
            val loginResponse = try {
                authService.login(username, password)
            } catch (e: MissingClusterGroupException) {
                proxyHelper.displayMissingClusterErrorMsg()
                AuthService.LoginResponse(false, "", "")
            } catch (e: ProxyHttpErrorException) {
                proxyHttpMessageHandler.handleResponse(
                    requestUrl = e.requestUrl,
                    errorCode = e.errorCode,
                    writeMethod = e.writeMethod,
                    fallbackErrorMessage = e.fallbackErrorMessage
                )
                AuthService.LoginResponse(false, "", "")
            }

            // The login runs in the IO scope, so the listener is moved to the main thread. Because
            // it is a child of the login job, cancelling that job also cancels this posting if it
            // has not yet run.
            launch(Dispatchers.Main) {
                onFinishListener.onFinish(loginResponse.success, loginResponse.ssoId, loginResponse.ssoToken)
            }
        }
        loginJobs += job
    }

    override fun authenticate(username: String, password: String): Observable<Boolean> {
        return Observable.create { emitter ->
            val context = Controller.getContext()
            // Comparing with true makes a null result count as a failure.
            doLogin(context, username, password) { success ->
                if(success == true) {
                    // Credentials are written only after a successful login, so a failed attempt
                    // leaves earlier values in place.
                    securePrefs.put("external_username", username)
                    securePrefs.put("external_password", password)
                }
                emitter.onNext(success == true)
                emitter.onComplete()
                // The inherited onFinishListener is notified only after the Observable has emitted
                // and completed.
                onFinishListener?.onFinish(success)
            }
        }
    }

    override fun getSsoPrefix(): String {
        // A null SSO prefix is replaced by an empty string.
        return AUTH.ssoPrefix() ?: ""
    }

    override fun logout() {
        super.logout()
        // The base logout runs first, and then every tracked login job is cancelled with the
        // stated reason.
        loginJobs.forEach {
            it.cancel(CancellationException("Logout was called."))
        }
    }

    override fun autoLogin(listener: OnFinishListener?,
                           triggerListenerAtAutoLoginFailure: Boolean) {
        // For example, a refresh that ends with false and a triggerListenerAtAutoLoginFailure of
        // false never calls the listener, while true always reports success.
        refreshService.synchronizedRefresh { success ->
            if (success == true) {
                listener?.onFinish(true)
            } else {
                if (triggerListenerAtAutoLoginFailure) {
                    listener?.onFinish(false)
                }
            }
        }
    }
}
