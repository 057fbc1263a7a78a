/*
 * Runs an OAuth 2.0 / OpenID Connect sign-in for an attendee. It builds an authorization request
 * and opens it in an in-app web dialog or, when configured, in a Custom Tabs browser. The redirect
 * is then turned into tokens, either by exchanging an authorization code or by reading them from
 * the URL fragment. The tokens are stored under fixed Sync keys, and authorizeInProxyAPI logs in
 * to the proxy backend with the token as password. Every outcome ends in onFinishWebLoginDialog,
 * which resets the open-dialog guard, dismisses the loading dialog, clears cookies, notifies
 * listeners and wipes stored info on failure.
 */
package com.pritelor.okta

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Base64
import android.webkit.CookieManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.pritelor.core.dialog.WebLoginDialog
import com.pritelor.okta.activity.BrowserAuthenticationActivity
import com.pritelor.okta.jwt.JwtHelper
import com.pritelor.okta.jwt.JwtVerifier
import com.pritelor.okta.verification.OktaFragmentTokenExtractor
import com.pritelor.okta.verification.OktaOAuthException
import com.pritelor.okta.verification.OktaSsoIdExtractor
import com.pritelor.proxy.auth.ProxyAttendeeApi
import com.github.scribejava.apis.openid.OpenIdOAuth2AccessToken
import com.github.scribejava.core.builder.api.DefaultApi20
import com.github.scribejava.core.exceptions.OAuthException
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.model.OAuth2Authorization
import com.github.scribejava.core.oauth.OAuth20Service
import com.google.gson.Gson
import com.okta.jwt.JoseException
import com.selbero.azimov.controllers.DialogController
import com.selbero.azimov.fragments.Dialogs.ProgressDialogFragment
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.AttendeeApiWithExternalAuth
import com.selbero.azimov.services.Sync
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.Util
import com.selbero.azimov.util.alert.AlertUtil
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Each collaborator (config, extractors, verifier, helper) is a lazy open property, so it is built
 * on first use and a subclass can override it without changing the flow methods.
 */
open class OktaAttendeeApi(
    val settings: OAuthSettings,
    private val context: Context,
) : ProxyAttendeeApi() {

    /**
     * A HashSet, so adding the same listener instance twice notifies it once; it is cleared only
     * after a successful login, so after a failure earlier listeners are notified again on the
     * next attempt.
     */
    protected val onFinishListeners = HashSet<OnFinishListener>()
    /**
     * Held weakly so this object does not keep a finished activity alive; every UI step silently
     * does nothing once the reference has been collected.
     */
    protected var activity = WeakReference<FragmentActivity>(null)
    protected var progressDialog = WeakReference<DialogFragment>(null)

    /**
     * Built from the application context rather than the given context, so the config never holds
     * on to an activity.
     */
    protected open val oktaConfig: OktaConfig by lazy {
        CredentialOktaConfig(context.applicationContext)
    }

    protected open val fragmentTokenExtractor: OktaFragmentTokenExtractor by lazy {
        OktaFragmentTokenExtractor(settings)
    }


    protected open val oktaHelper: OktaHelper by lazy {
        OktaHelper(oktaConfig)
    }

    /**
     * Receives this instance, which autoLogin relies on when it delegates to synchronizedRefresh.
     */
    override val refreshService: OktaRefreshService by lazy {
        OktaRefreshService(context, this)
    }

    /**
     * Tokens must name the settings' base URL as issuer, the configured audience and the settings'
     * client id to pass this verifier.
     */
    protected open val jwtVerifier: JwtVerifier by lazy {
        JwtHelper()
            .setIssuerUrl(settings.baseUrl())
            .setAudience(oktaConfig.jwtOAuthAudience())
            .setClientId(settings.clientId())
            .build()
    }

    /**
     * Used only by the fragment (implicit) flow in retrieveUserId to derive the SSO id from the
     * returned token.
     */
    protected open val ssoIdExtractor: OktaSsoIdExtractor by lazy {
        OktaSsoIdExtractor(jwtVerifier, oktaConfig)
    }

    /**
     * Read once from appInfo and then cached for the life of this instance; false when there is no
     * event.
     */
    protected open val isLoginRequired: Boolean by lazy {
        appInfo.event?.isLoginRequired ?: false
    }

    /**
     * Guards against opening a second login while one is in progress: doOAuthWebLogin sets it, and
     * only onFinishWebLoginDialog and restartAuth reset it.
     */
    protected var isWebDialogOpen: Boolean = false

    protected var webLoginDialog: WeakReference<OAuthWebLoginDialog> = WeakReference(null)

    companion object {
        private const val TAG = "OktaAttendeeApi"
        // Companion fields are process-wide and shared by every instance; launchExternalBrowser
        // fills both before starting BrowserAuthenticationActivity, which reads them back.
        var externalBrowserRequest: OktaRequest? = null
        var externalService: OAuth20Service? = null

        // Error code of a forgot password redirect
        const val FORGOT_PASSWORD_POLICY_ERROR_CODE = ""

        // Intent Extra Keys
        const val INTENT_EXTERNAL_BROWSER_PACKAGE_NAME = "external_browser_package_name"

    }

    /**
     * Converts the settings' extra parameters into a map through Gson; an empty object counts as
     * absent, and any parse failure is logged and yields null, so callers fall back to no extra
     * parameters.
     */
    open fun getAdditionalParams(): Map<String, String>? {
        var res: Map<String, String>? = null
        // For example {"prompt":"login"} passes this step and becomes the map prompt -> login,
        // while {} becomes null.
        val params = settings.additionalParams()?.let { if (it.length() < 1) null else it }
        if (params != null) {
            val gson = Gson()
            try {
                val resultToCheck = gson.fromJson(params.toString(), Map::class.java)
                if (resultToCheck is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    res = resultToCheck as Map<String, String>
                }
            } catch (e: Exception) {
                Log.d(TAG, "Error parsing additionalParams: $e")
                res = null
            }
        }

        return res
    }

    protected open fun getApi(): DefaultApi20 {
        return OktaOAuthApi20(settings)
    }

    /**
     * Builds a fresh service on each call with a random UUID as state; isValidAuthorization later
     * requires the redirect to return this same state.
     */
    override fun authenticate(activity: FragmentActivity, onFinishListener: OnFinishListener) {
        this.activity = WeakReference(activity)
        this.onFinishListeners.add(onFinishListener)
        this.doOAuthWebLogin(
            activity,
            OktaOAuth20Service(
                OktaOAuthApi20(settings),
                settings.clientId(),
                settings.clientSecret(),
                settings.callbackUrl(),
                settings.scope(),
                UUID.randomUUID().toString(),
                settings.responseType(),
                null,
                null,
                null,
                getAdditionalParams(),
            )
        )
    }

    /**
     * Requires a FragmentActivity, because any other Activity fails the cast below; a call made
     * while isWebDialogOpen is true is ignored.
     */
    protected open fun doOAuthWebLogin(activity: Activity, service: OAuth20Service) {
        this.activity = WeakReference(activity as FragmentActivity)
        if (!isWebDialogOpen) {
            isWebDialogOpen = true

            // The B2C sign-in policy is applied to the helper before the login is launched, so it
            // is in place when the request is built.
            if (oktaHelper.isB2cFlow()) {
                oktaHelper.setOauthPolicy(oktaConfig.b2cSigninPolicy())
            }


            // With external browser login enabled, the first Custom Tabs package returned is used;
            // if there is none, or it has no package name, the flow falls back to the web dialog.
            if (oktaConfig.loginWithExternalBrowser()) {

                val customTabsPackages: ArrayList<ResolveInfo> = getCustomTabsPackages()
                if (customTabsPackages.isEmpty()) {
                    // No Custom Tabs browser installed
                    launchWebview(service)
                } else {
                    customTabsPackages[0].activityInfo?.packageName?.let { packageName ->
                        launchExternalBrowser(activity, service, packageName)
                    } ?: run { launchWebview(service) }
                }
            } else {
                launchWebview(service)
            }
        }
    }


    /**
     * Returns the browsers that support Custom Tabs, narrowed to the default http handler when
     * that handler is one of them. Example: with A as default and A and B supporting Custom Tabs
     * the result is [A]; with a default C that lacks support it is [A, B].
     */
    fun getCustomTabsPackages(): ArrayList<ResolveInfo> {
        val pm: PackageManager = context.packageManager
        // Get default VIEW intent handler.
        val activityIntent: Intent = Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null))

        // MATCH_DEFAULT_ONLY resolves the user's default handler for a plain http link, or null
        // when none is set, in which case no entry can match in the partition below.
        val defaultViewHandlerInfo: ResolveInfo? =
            pm.resolveActivity(activityIntent, PackageManager.MATCH_DEFAULT_ONLY)

        var defaultViewHandlerPackageName: String? = null
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo?.packageName
        }

        // Get all apps that can handle VIEW intents.
        val resolvedActivityList =
            pm.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL)
        val packagesSupportingCustomTabs: ArrayList<ResolveInfo> = ArrayList()
        for (info: ResolveInfo in resolvedActivityList) {
            val serviceIntent: Intent = Intent()
            // A package that also resolves this service action supports Custom Tabs; packages that
            // only handle VIEW intents are left out.
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info)
            }
        }

        val (browsersList, restList) = packagesSupportingCustomTabs.partition {
            it.activityInfo.packageName == defaultViewHandlerPackageName
        }

        // When the default handler is absent from the list, every other Custom Tabs package is
        // returned in query order.
        return (browsersList.takeIf { it.isNotEmpty() } ?: restList) as ArrayList<ResolveInfo>
    }

    /**
     * Restores a session from the stored refresh token without showing any UI; the listener hears
     * false only when triggerListenerAtAutoLoginFailure is true.
     */
    override fun autoLogin(
        listener: OnFinishListener?,
        triggerListenerAtAutoLoginFailure: Boolean
    ) {
        val refreshToken =
            Sync.get("oauth_refresh_token", "") as String
        // A blank or missing refresh token (stored default is empty) skips the refresh entirely.
        if (refreshToken.isNotBlank()) {
            // We do not want to trigger onFinish(false) for the second time so we are going to catch errors here
            try {
                // A refresh result of true reports success; false or null reports failure only
                // when the caller asked for failure callbacks.
                refreshService.synchronizedRefresh(
                    OnFinishListener { res ->
                        if (res == true) {
                            // we had successful login
                            listener?.onFinish(true)
                        } else {
                            // if we should trigger onFinish(false) for auto login failure
                            if (triggerListenerAtAutoLoginFailure) {
                                listener?.onFinish(false)
                            }
                        }
                    }
                )
            } catch (e: RuntimeException) {
                // trigger on finish listeners that registered as the attendee is not logged in
                onFinishListener?.onFinish(false)
            }
        } else {
            // if we should trigger onFinish(false) for auto login failure
            if ((listener != null) && triggerListenerAtAutoLoginFailure) {
                listener?.onFinish(false)
            }
        }
    }


    /**
     * Either an expired OAuth access token or an expired backend token means a refresh is needed.
     */
    override fun needsRefresh(): Boolean {
        return isOAuthAccessTokenExpired() || isEbAccessTokenExpired()
    }

    /**
     * Compares the stored expiry in epoch milliseconds with now; a missing value defaults to 0,
     * and setTokens also stores 0 when no expiresIn is given, so such tokens always count as
     * expired.
     */
    protected open fun isOAuthAccessTokenExpired(): Boolean {
        val expiryTimestamp: Long =
            Sync.get("oauth_access_token_expires", 0L) as Long
        return (expiryTimestamp < System.currentTimeMillis())
    }

    /**
     * The request, including any nonce and PKCE data, is built on the calling thread, while the
     * dialog is created on the UI thread with a listener bound to that same request and service.
     */
    protected open fun launchWebview(service: OAuth20Service) {
        val oktaRequest = buildOktaRequest(service)
        Util.runOnUiThread {
            this.activity.get()?.let {
                val dialog = OAuthWebLoginDialog(
                    it,
                    oktaRequest.authorizationUrl,
                    getWebDialogLoginListener(oktaRequest, service)
                )
                this.webLoginDialog = WeakReference(dialog)
                dialog.show()
            }
        }
    }

    /**
     * Hands the login to BrowserAuthenticationActivity, which opens the authorization URL in the
     * chosen Custom Tabs browser named by the intent extra.
     */
    protected open fun launchExternalBrowser(
        activity: Activity,
        service: OAuth20Service,
        browserPackageName: String
    ) {
        // Save request to companionObject to access it from the BrowserAuthenticationActivity
        OktaAttendeeApi.externalBrowserRequest = buildOktaRequest(service)
        OktaAttendeeApi.externalService = service

        val intent = Intent(activity, BrowserAuthenticationActivity::class.java).apply {
            putExtra(INTENT_EXTERNAL_BROWSER_PACKAGE_NAME, browserPackageName)
        }

        this.activity.get()?.startActivity(intent)
    }

    /**
     * Builds the authorization URL and keeps the nonce, plus PKCE data when enabled, in the
     * returned request so the token step can check them later.
     */
    protected open fun buildOktaRequest(service: OAuth20Service): OktaRequest {
        var nonce: String? = null
        // A nonce is created for any response type containing "token" (e.g. "id_token" or "code
        // token") or any scope containing "openid"; plain "code" with scope "email" gets none.
        if (service.responseType.contains("token") || service.scope.contains("openid")) {
            nonce = OAuthNonce().getNewNonce()
        }

        val additionalParams: MutableMap<String, String> =
            this.getAdditionalParams()?.toMutableMap() ?: mutableMapOf()
        nonce?.let {
            // Written after the configured extras are copied, so the generated nonce replaces any
            // "nonce" value in the settings.
            additionalParams["nonce"] = it
        }
        val oktaRequest: OktaRequest
        // With PKCE the library produces the code challenge in the URL; the matching pkce object
        // stays in the request for the code exchange.
        if (oktaConfig.authWithPKCE()) {
            val authorizationUrlWithPKCE =
                service.getAuthorizationUrlWithPKCE(additionalParams)
            oktaRequest = OktaRequest(
                authorizationUrlWithPKCE.authorizationUrl,
                nonce,
                authorizationUrlWithPKCE.pkce
            )
        } else {
            oktaRequest = OktaRequest(service.getAuthorizationUrl(additionalParams), nonce)
        }

        return oktaRequest
    }

    protected open fun getWebDialogLoginListener(
        oktaRequest: OktaRequest,
        service: OAuth20Service
    ): WebLoginDialog.Listener {
        return webDialogLoginListener(oktaRequest, service, this)
    }

    /**
     * Picks the flow from the response type: any type containing "code" (e.g. "code" or "code
     * id_token") exchanges a code, and all others (e.g. "token id_token") read tokens from the URL
     * fragment.
     */
    open fun retrieveAccessToken(
        request: OktaRequest,
        service: OAuth20Service,
        responseUrl: String
    ) {
        val isCodeResponse = service.responseType.contains("code")
        if (isCodeResponse) {
            requestAccessToken(request, service, responseUrl)
        } else {
            extractAccessToken(request, responseUrl)
        }
    }

    /**
     * Authorization-code flow: the redirect must start with the callback URL and carry the
     * expected state, then the code is exchanged for tokens off the main thread before the proxy
     * login.
     */
    protected open fun requestAccessToken(
        request: OktaRequest,
        service: OAuth20Service,
        responseUrl: String,
    ) {
        val authorization = getAuthorization(service, responseUrl)
        if (authorization != null && isValidAuthorization(service, authorization)) {
            val code = authorization.code
            // A redirect that passes the state check but has no code parameter ends the login as
            // failed without any network call.
            if (code == null) {
                failureMessage()
                onFinishWebLoginDialog(false)
                return
            }

            showLoadingDialog()
            coroutineScope.launch {
                var token: OAuth2AccessToken? = null
                try {
                    // The exchange runs on the IO dispatcher so the network request stays off the
                    // main thread.
                    token = withContext(Dispatchers.IO) {
                        service.exchangeAuthorizationCode(code, request)
                    }
                } catch (e: Exception) {
                    // A failed exchange shows both the popup and the error dialog and ends the
                    // login; token stays null, so the block below is skipped.
                    webLoginRedirectError(service, responseUrl)
                    onFinishWithError(e)
                }

                token?.let {
                    try {
                        // Order matters: the nonce check inside getTokenFromResponse must pass
                        // before tokens are stored and the proxy login starts, so a mismatched ID
                        // token stores nothing.
                        val oktaOrUserId = getTokenFromResponse(request, it)
                        setTokens(request, it)
                        // The proxy login uses an empty username and the ID token, or the access
                        // token when none came back, as the password.
                        authorizeInProxyAPI("", oktaOrUserId)
                    } catch (e: JoseException) {
                        webLoginRedirectError(service, responseUrl)
                        onFinishWebLoginDialog(false)
                    }
                }
            }
        } else {
            webLoginRedirectError(service, responseUrl)
            onFinishWebLoginDialog(false)
        }
    }

    /**
     * @param request that was created. If passed null, it will not check for nonce
     */
    @Throws(JoseException::class)
    open fun getTokenFromResponse(request: OktaRequest?, response: OAuth2AccessToken): String {
        // Returns the raw response's id_token after checking its nonce, or the access token when
        // the response is not JSON, has no id_token, or its payload lacks a nonce claim (all
        // JSONException). A nonce mismatch throws JoseException to the caller.
        var token = ""
        try {
            token = JSONObject(response.rawResponse).getString("id_token")
            if (request != null) {
                // With request null, any id_token found is returned without a nonce check.
                if (!this.nonceIsValid(token, request.nonce)) {
                    throw(JoseException("Failed to validate nonce"))
                }
            }
        } catch (e: JoseException) {
            Log.e(TAG, e.message)
            throw e
        } catch (je: JSONException) {
            token = response.accessToken
        }
        return token
    }

    /**
     * Second login stage against the proxy backend; the optional callback receives the same final
     * result as the listeners.
     */
    fun authorizeInProxyAPI(
        username: String,
        password: String,
        eventbaseAuthOnFinishListener: ((Boolean) -> Unit)? = null
    ) {
        doLoginWithExternalAuth(
            context,
            username,
            password,
            object : AttendeeApiWithExternalAuth.OnLoginWithExternalAuthFinishListener {
                override fun onFinish(success: Boolean, userId: String, userToken: String) {
                    // On success the backend's user id and token are stored before
                    // authorizeInXomoAPI runs, and that call's result decides the final outcome.
                    if (success) {
                        Sync.put("external_user_id", userId)
                        Sync.put("external_token", userToken)
                        authorizeInXomoAPI { success, message ->
                            if (isLoginRequired) {
                                onFinishWebLoginDialog(success, true, message)
                            } else {
                                onFinishWebLoginDialog(success)
                            }
                            eventbaseAuthOnFinishListener?.invoke(success)
                        }
                    } else {
                        // we were not successful, so clear saved login info
                        clearTokens()
                        onFinishWebLoginDialog(false)
                        eventbaseAuthOnFinishListener?.invoke(false)
                    }
                }
            }
        )
    }

    /**
     * Shows a non-cancelable loading dialog; if the fragment manager has already saved state, show
     * throws and is only logged, but the reference is still kept for dismissLoadingDialog.
     */
    protected open fun showLoadingDialog() {
        Util.runOnUiThread {
            this.activity.get()?.let {
                val fragment: ProgressDialogFragment =
                    DialogController.getLoadingDialogFragment(
                        it.getString(com.selbero.azimov.R.string.loading),
                        0
                    )
                fragment.isCancelable = false
                try {
                    fragment.show(it.supportFragmentManager, null)
                } catch (exception: IllegalStateException) {
                    Log.d(TAG, exception.message)
                }
                progressDialog = WeakReference(fragment)
            }
        }
    }

    /**
     * Dismisses with state loss allowed so it can run after the activity has saved state; the
     * stored reference is cleared only while the activity is still reachable.
     */
    protected open fun dismissLoadingDialog() {
        Util.runOnUiThread {
            this.activity.get()?.let { activity ->
                progressDialog.get()?.let { progressDialogInstance ->
                    // null and isAdded is a just-in-case check
                    if (progressDialogInstance.isAdded && !activity.isFinishing) {
                        progressDialogInstance.dismissAllowingStateLoss()
                    }
                }
                progressDialog.clear()
            }
        }
    }

    /**
     * Ignores the service and URL in this class and only shows the generic failure popup.
     */
    protected open fun webLoginRedirectError(service: OAuth20Service, url: String) {
        failureMessage()
    }

    protected open fun clearCookies() {
        // Removes every cookie in the app's WebView cookie store, not only those of the identity
        // provider.
        CookieManager.getInstance().removeAllCookies(null)
    }

    /**
     * Implicit flow: the tokens come from the redirect URL fragment, and a parse failure shows the
     * error dialog and ends the login.
     */
    protected open fun extractAccessToken(request: OktaRequest, responseUrl: String) {
        val accessToken = try {
            fragmentTokenExtractor.extract(responseUrl)
        } catch (e: OAuthException) {
            onFinishWithError(e)
            return
        }

        coroutineScope.launch {
            retrieveUserId(request, accessToken)
        }
    }

    /**
     * Validates the returned token to get the SSO id, stores it, saves the tokens and logs in to
     * the proxy with the OpenID token as password; JoseException or OktaOAuthException ends the
     * login with the error dialog.
     */
    protected open fun retrieveUserId(oktaRequest: OktaRequest, accessToken: OAuth2AccessToken) {
        val idOAuthToken = (accessToken as OpenIdOAuth2AccessToken).openIdToken
        try {
            val ssoId = ssoIdExtractor.extract(oktaRequest, accessToken)
            Sync.put("oauth_id_token", ssoId)
            setTokens(oktaRequest, accessToken)
            authorizeInProxyAPI("", idOAuthToken)
        } catch (e: JoseException) {
            Log.e(TAG, e.message)
            onFinishWithError(e)
        } catch (e: OktaOAuthException) {
            onFinishWithError(e)
        }

    }

    /**
     * Stores the access token, expiry and ID token; e.g. expiresIn 3600 at time T gives an expiry
     * of T + 3,600,000 ms, and a missing expiresIn gives 0.
     */
    open fun setTokens(request: OktaRequest?, response: OAuth2AccessToken) {
        val expiryTimestamp = response.expiresIn?.let {
            System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(it.toLong())
        } ?: 0L
        Sync.put("oauth_access_token", response.accessToken)
        // A response without a refresh token keeps the previously stored one.
        response.refreshToken?.let {
            Sync.put("oauth_refresh_token", it)
        }
        Sync.put("oauth_access_token_expires", expiryTimestamp)
        try {
            if (response is OpenIdOAuth2AccessToken && response.openIdToken != null) {
                Sync.put("oauth_id_token", response.openIdToken)
                Sync.put(
                    "oauth_id_token_expires",
                    this.getOAuthIdTokenExpiry(response.openIdToken)
                )
            } else {
                // For non-OpenID responses the id_token is read from the raw JSON; if it is absent
                // the JSONException is only logged and the previous ID token stays stored.
                Sync.put(
                    "oauth_id_token",
                    JSONObject(response.rawResponse).getString("id_token")
                )
            }
        } catch (e: JSONException) {
            Log.d(TAG, "Failed to extract and save ID token from response.")
        }
    }

    /**
     * Decodes the ID token to get expireTime
     */
    open fun getOAuthIdTokenExpiry(idToken: String): Long? {
        try {
            val jwtParts: List<String> = idToken.split(".")

            if (jwtParts.size < 3) {
                return null
            }

            val jwtPayloadBase64 = jwtParts[1]

            val jwtPayloadBytes = Base64.decode(jwtPayloadBase64, Base64.URL_SAFE)
            val jwtPayloadJson = JSONObject(String(jwtPayloadBytes))

            return TimeUnit.SECONDS.toMillis(jwtPayloadJson.getLong("exp"))
        } catch (e: java.lang.Exception) {
            Log.w(TAG, "getOAuthIdTokenExpiry failed to parse exp claim from token")
            return null
        }
    }

    /**
     * Shows the config's invalid-login dialog on the UI thread and ends the login at once, without
     * waiting for the user to press the button, which only closes the dialog.
     */
    protected open fun onFinishWithError(exception: Throwable) {
        Util.runOnUiThread {
            val dialog =
                AlertDialog.Builder(this.activity.get()) // Dialog for handling login failure
            dialog.setTitle(oktaConfig.invalidLoginTitle())
            dialog.setMessage(oktaConfig.invalidLoginMessage())
            dialog.setNeutralButton(oktaConfig.invalidLoginButton()) { _, _ -> }
            dialog.create().show()
        }

        Log.d(TAG, exception.message)
        onFinishWebLoginDialog(false)
    }

    /**
     * Callback for when the web authentication process has concluded.
     *
     * @param success - whether the authentication was successful
     */
    @Synchronized
    open fun onFinishWebLoginDialog(
        success: Boolean?,
        showErrorDialog: Boolean = false,
        message: String? = ""
    ) {
        isWebDialogOpen = false
        this.dismissLoadingDialog()
        // Cookies are cleared on every outcome, success included, so the web session does not
        // carry into the next login.
        this.clearCookies()

        for (onFinishListener: OnFinishListener in this.onFinishListeners) {
            onFinishListener.onFinish(success)
        }

        // If the user was logged in successfully, remove all "on finish" listeners
        if (success == true) {
            this.onFinishListeners.clear()
        }

        // On failure, optionally show the error and clear saved info
        if (success != true) {
            // clearInfo below runs immediately, before the user dismisses this dialog; its OK
            // button then starts a fresh login through restartAuth.
            if (showErrorDialog && message.isNullOrEmpty().not()) {
                Util.runOnUiThread {
                    val builder = AlertDialog.Builder(this.activity.get()).setMessage(message)
                        .setPositiveButton(com.selbero.azimov.R.string.ok) { _, _ ->
                            this.restartAuth()
                        }.setCancelable(false)
                    builder.create().show()
                }
            }
            this.clearInfo()
        }

    }

    /**
     * Local tokens, cookies and credentials are wiped before the parent's logout runs.
     */
    override fun logout() {
        this.clearInfo()
        super.logout()
    }

    /**
     * Decodes the ID token payload and compares its nonce claim with the expected one; a payload
     * without nonce throws JSONException, and a null expected nonce never matches, so the result
     * is false.
     */
    @Throws(JSONException::class)
    fun nonceIsValid(idToken: String, nonce: String?): Boolean {
        val jwtParts: List<String> = idToken.split(".")
        if (jwtParts.size < 3) {
            // Malformed token. Without at least three parts, ignore
            return false
        }

        val jwtPayloadBase64 = jwtParts[1]
        val jwtPayloadBytes: ByteArray = Base64.decode(jwtPayloadBase64, Base64.URL_SAFE)
        val jwtPayloadJson = JSONObject(String(jwtPayloadBytes))

        val newNonce = jwtPayloadJson.getString("nonce")
        return nonce == newNonce
    }


    /**
     * Removes the OAuth tokens, the backend user id and token, and the stored refresh key; the
     * stored ID-token expiry is left in place.
     */
    protected open fun clearTokens() {
        Sync.remove("oauth_access_token")
        Sync.remove("oauth_refresh_token")
        Sync.remove("oauth_access_token_expires")
        Sync.remove("oauth_id_token")
        Sync.remove("external_user_id")
        Sync.remove("external_token")
        Sync.remove("Sync_refresh_token")
    }

    /**
     * Returns null for any URL that does not start with the service's callback, which
     * requestAccessToken treats as a failed redirect.
     */
    protected open fun getAuthorization(
        service: OAuth20Service,
        url: String,
    ): OAuth2Authorization? {
        val callback = service.callback
        // we have to have this check since the callback url doesn't equal the actual url received
        return if (url.startsWith(callback)) {
            service.extractAuthorization(url)
        } else {
            null
        }
    }

    /**
     * Rejects a redirect whose state differs from the service's state, e.g. the UUID set in
     * authenticate.
     */
    protected open fun isValidAuthorization(
        service: OAuth20Service,
        authorization: OAuth2Authorization
    ): Boolean {
        return service.state == authorization.state
    }

    /**
     * Shows a popup on the UI thread, using the settings' login error text unless a message is
     * given.
     */
    protected open fun failureMessage(
        message: String = this.settings.loginErrorMessage(),
    ) {
        Util.runOnUiThread {
            AlertUtil.getPopupAlert().text(message).show()
        }
    }

    /**
     * Same construction as buildOktaRequest, except the caller supplies the nonce; null means no
     * nonce parameter is added and none is stored in the request.
     */
    fun buildOktaRequestWithNonce(service: OAuth20Service, nonce: String?): OktaRequest {
        val additionalParams: MutableMap<String, String> =
            this.getAdditionalParams()?.toMutableMap() ?: mutableMapOf()
        nonce?.let {
            additionalParams["nonce"] = it
        }
        val oktaRequest: OktaRequest
        if (oktaConfig.authWithPKCE()) {
            val authorizationUrlWithPKCE =
                service.getAuthorizationUrlWithPKCE(additionalParams)
            oktaRequest = OktaRequest(
                authorizationUrlWithPKCE.authorizationUrl,
                nonce,
                authorizationUrlWithPKCE.pkce
            )
        } else {
            oktaRequest = OktaRequest(service.getAuthorizationUrl(additionalParams), nonce)
        }
        return oktaRequest
    }

    protected open fun shouldReAttempt(): Boolean {
        return false
    }

    /**
     * A URL counts as cancelled when it contains the configured non-blank cancel URL, or when it
     * is an error redirect that receivedForgotPasswordCallbackResponse does not match.
     */
    protected open fun shouldCancel(url: String): Boolean {
        val cancelled =
            (settings.cancelUrl()?.let { it.isNotBlank() && url.contains(it) } ?: false)
        return cancelled || (isAuthErrorRedirect(url) && !receivedForgotPasswordCallbackResponse(
            url
        ))
    }

    /**
     * The login failed if the URL contains "error" and starts with the app's callback URL.
     */
    protected open fun isAuthErrorRedirect(url: String): Boolean {
        // The prefix check ignores case; with no callback URL configured the prefix is empty, so
        // any URL containing "error" matches.
        return url.startsWith(
            settings.callbackUrl() ?: "",
            true
        ) && url.contains("error")
    }

    /**
     * Check if the redirect url after an authentication error
     * has an error code that matched a forgot password error code
     */
    fun receivedForgotPasswordCallbackResponse(url: String): Boolean {
        val parsedRedirectUrl = Uri.parse(url)
        // A URL without an error_description parameter is checked as an empty string.
        val errorDescription = parsedRedirectUrl.getQueryParameter("error_description") ?: ""
        return errorDescription.contains(FORGOT_PASSWORD_POLICY_ERROR_CODE)
    }

    /**
     * Used by restartAuth; unlike authenticate, the service comes from EBOAuthServiceBuilder and
     * the overridable getApi.
     */
    protected open fun buildOauth20Service(): OAuth20Service {
        return EBOAuthServiceBuilder(settings).build(getApi()) as OAuth20Service
    }

    /**
     * The guard is reset before doOAuthWebLogin so that call is not ignored; nothing starts if the
     * activity is gone or finishing.
     */
    protected open fun restartAuth() {
        isWebDialogOpen = false
        clearInfo()
        activity.get()?.let {
            if (!it.isFinishing) {
                doOAuthWebLogin(it, buildOauth20Service())
            }
        }
    }

    /**
     * Wipes the stored tokens, the cached AttendeeApi instance, WebView cookies and the saved
     * username and password, in that order.
     */
    protected open fun clearInfo() {
        clearTokens()
        AttendeeApi.clearInstance()
        clearCookies()
        clearUsernamePassword()
    }

    interface OnOAuthUserIdFinishListener {
        fun onFinish(success: Boolean, userId: String)
    }

}
