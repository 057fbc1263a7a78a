/*
 * Renews the signed-in session by posting the stored access and refresh tokens to the
 * live_authenticate endpoint. If that works, it saves the returned profile and reports true.
 * Otherwise it falls back to a login with the username and password held in Sync, and reports
 * false when none are stored. The request runs with a blocking call, so refresh holds its calling
 * thread until the server answers or the call fails.
 */
package com.selbero.azimov.services

import android.net.Uri
import com.pritelor.core.http.okhttp.EbOkHttp
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.user.UserManager
import com.pritelor.core.user.currentEventBaseAccount
import com.google.gson.JsonObject
import com.selbero.azimov.Controller
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.message.EbApiEndpoint
import com.selbero.azimov.util.Log
import java.io.IOException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * A refresh service which renews the session with the stored tokens
 * and falls back to a username and password login
 */
open class UsernamePasswordRefreshService(
    override val attendeeApi: AttendeeApiWithUsernamePassword
) : RefreshService(attendeeApi) {

    override fun refresh(onFinishListener: OnFinishListener?) {

        val userManager = Product.getInstance().getAppComponent(UserManager::class.java)
        // Set only after a successful token request, and it decides whether the password fallback
        // below runs.
        var success = false

        // With no current account, or with either token missing, this block is skipped and control
        // goes straight to the fallback.
        userManager.currentEventBaseAccount()?.let { ebAccount ->
            if (ebAccount.accessToken != null && ebAccount.refreshToken != null) {
                val uri = Uri.parse(EbApiEndpoint.live_authenticate.url)
                val url = uri.toString()

                val json = JsonObject().apply {
                    addProperty("token", ebAccount.accessToken)
                    addProperty("refresh", ebAccount.refreshToken)
                }

                val body = json.toString().toRequestBody(EbOkHttp.JSON)

                val request = Request.Builder()
                    .url(url)
                    .post(body)
                    .build()

                val appInfoProvider = Product.getInstance().getAppComponent(AppInfoProvider::class.java)

                var response: Response? = null

                // A fresh client is built for every refresh, with certificate pinning, app info
                // and the user manager's access token and authenticator.
                val httpClientBuilder = EbOkHttp.Builder()
                    .certificatePinner()

                val httpClient = httpClientBuilder
                    .appInfo(appInfoProvider, true)
                    .accessToken(userManager)
                    .authenticator(userManager)
                    .build()

                try {
                    val call = httpClient.newCall(request)
                    response = call.execute()
                } catch (e: IOException) {
                    // On a network error the response stays null, so the check below fails and the
                    // password fallback is tried.
                    Log.d(TAG, "Http Error", e)
                }

                // A non-2xx response counts as failure just like a network error.
                if (response != null && response.isSuccessful) {
                    SaveProfileCompat().saveProfile(
                        appInfoProvider.getAppInfo().eventCode,
                        response
                    )
                    // Closed only after saveProfile has been given the response to read.
                    response.close()
                    success = true

                    // Reported here, and success keeps the fallback from reporting a second time.
                    onFinishListener?.onFinish(true)
                }
            }
        }

        if (!success) {
            // Both keys must be present. The empty-string defaults only satisfy the String cast.
            if (Sync.contains("Sync_username") && Sync.contains("Sync_password")) {
                val context = Controller.getContext()

                val usernameSync: String = Sync["Sync_username", ""] as String
                val passwordSync: String = Sync["Sync_password", ""] as String

                // The listener is passed to doLogin rather than being called here, so this path
                // gives no result of its own.
                attendeeApi.doLogin(
                    context,
                    usernameSync,
                    passwordSync,
                    onFinishListener
                )
            } else if (onFinishListener != null) {
                // With no stored credentials the caller gets false. With a null listener nothing
                // is reported.
                onFinishListener.onFinish(false)
            }
        }
    }

    companion object {
        const val TAG = "UsernamePasswordRefreshService"
    }
}
