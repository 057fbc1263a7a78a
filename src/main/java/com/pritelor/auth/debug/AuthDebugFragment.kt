/*
 * Provides a debug screen that tampers with stored authentication state so that expiry and refresh
 * paths can be exercised by hand. It has three collapsible sections: Eb, proxy SSO and OAuth.
 * Their buttons overwrite values in the Sync key-value store with "INVALID" or move expiry
 * timestamps to now or 30 seconds ahead. onViewCreated always wires the Eb section. The proxy and
 * OAuth sections are wired only when Sync holds a non-empty id or token for them, and otherwise
 * their header and body are hidden. The Eb invalidation buttons also rebuild the current user
 * through UserManager so that its accounts carry the same marker.
 */
package com.pritelor.auth.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.user.Account
import com.pritelor.core.user.EventbaseAccount
import com.pritelor.core.user.UserManager
import com.selbero.azimov.R
import com.selbero.azimov.fragments.AzimovFragmentImpl
import com.selbero.azimov.services.Sync

class AuthDebugFragment : AzimovFragmentImpl() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.auth_debug_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initEbAuthSection(view)

        // An absent key falls back to the "" default and reads as empty. The proxy section
        // therefore stays usable if either the user id or the token is present, and is hidden only
        // when both are empty.
        val ssoUserId = Sync.get("external_user_id", "") as String
        if (ssoUserId.isNotEmpty()) {
            initProxyAuthSection(view)
        } else {
            val ssoToken = Sync.get("external_token", "") as String
            if (ssoToken.isNotEmpty()) {
                initProxyAuthSection(view)
            } else {
                hideProxyAuthSection(view)
            }
        }

        // This follows the same rule as the proxy section. A non-empty id token or access token is
        // enough to keep the OAuth controls.
        val idToken = Sync.get("oauth_id_token", "") as String
        if (idToken.isNotEmpty()) {
            initOAuthSection(view)
        } else {
            val accessToken = Sync.get("oauth_access_token", "") as String
            if (accessToken.isNotEmpty()) {
                initOAuthSection(view)
            } else {
                hideOAuthSection(view)
            }
        }
    }

    protected fun initEbAuthSection(view: View) {

        // The component is fetched once and captured by both invalidation listeners. currentUser
        // is read only when a button is clicked, so it reflects whichever user is signed in at
        // that moment.
        val component = Product.getInstance().getAppComponent(UserManager::class.java)

        (view.findViewById(R.id.btn_eb_auth_debug_header) as Button).setOnClickListener {
            toggleVisibility(view.findViewById(R.id.eb_auth_expandable_section) as LinearLayout)
        }

        (view.findViewById(R.id.btn_eb_auth_debug_expire_access_token_now) as Button).setOnClickListener(
            expireEbToken()
        )
        (view.findViewById(R.id.btn_eb_auth_debug_expire_access_token_later) as Button).setOnClickListener(
            expireEbToken(30)
        )
        (view.findViewById(R.id.btn_eb_auth_debug_invalid_access_token) as Button).setOnClickListener {

            // The marker goes into Sync first. The user is then rebuilt so that the account
            // objects also hold it.
            Sync.put("Sync_token", "INVALID")

            // With no current user, only the Sync key changes, and the toast is still shown.
            component.currentUser?.apply {

                val cache = mutableListOf<Account>()

                val info = Product.getInstance().getAppComponent(AppInfoProvider::class.java).getAppInfo()

                // Each account is copied in its original order. Only an EventbaseAccount gets its
                // access token replaced, keeping its refresh token and expiry time. Accounts of
                // any other type are reused as they are.
                accounts.forEach {
                    if (it is EventbaseAccount) {
                        cache.add(
                            EventbaseAccount(
                                it.userId.toLong(),
                                "INVALID",
                                it.refreshToken,
                                it.accessTokenExpireTime
                            )
                        )
                    } else {
                        cache.add(it)
                    }
                }

                // The id, profile and roles come from the current user as the apply receiver, and
                // eventCode comes from the app info. Only the account list differs from the
                // existing user.
                component.createUser(id, info.eventCode, profile, roles, cache)
            }

            Toast.makeText(
                context,
                getString(R.string.invalidate_eb_access_token),
                Toast.LENGTH_SHORT
            ).show()
        }

        (view.findViewById(R.id.btn_eb_auth_debug_invalid_refresh_token) as Button).setOnClickListener {

            Sync.put("Sync_refresh_token", "INVALID")

            // This mirrors the access-token button, except that the refresh token is replaced and
            // the access token is kept.
            component.currentUser?.apply {

                val cache = mutableListOf<Account>()

                val info = Product.getInstance().getAppComponent(AppInfoProvider::class.java).getAppInfo()

                accounts.forEach {
                    if (it is EventbaseAccount) {
                        cache.add(
                            EventbaseAccount(
                                it.userId.toLong(),
                                it.accessToken,
                                "INVALID",
                                it.accessTokenExpireTime
                            )
                        )
                    } else {
                        cache.add(it)
                    }
                }

                component.createUser(id, info.eventCode, profile, roles, cache)
            }
            Toast.makeText(
                context,
                getString(R.string.invalidate_eb_refresh_token),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    protected fun initProxyAuthSection(view: View) {

        (view.findViewById(R.id.btn_proxy_auth_debug_header) as Button).setOnClickListener {
            toggleVisibility(view.findViewById(R.id.proxy_auth_debug_expandable_section) as LinearLayout)
        }

        (view.findViewById(R.id.btn_proxy_auth_debug_invalid_sso_id) as Button).setOnClickListener {

            // Unlike the Eb buttons, the proxy buttons only overwrite Sync and do not rebuild the
            // user.
            Sync.put("external_user_id", "INVALID")

            Toast.makeText(
                context,
                getString(R.string.invalidate_proxy_sso_id),
                Toast.LENGTH_SHORT
            ).show()
        }

        (view.findViewById(R.id.btn_proxy_auth_debug_invalid_sso_token) as Button).setOnClickListener {

            Sync.put("external_token", "INVALID")

            Toast.makeText(
                context,
                getString(R.string.invalidate_proxy_sso_token),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Returns a listener instead of acting directly, so one method can serve both buttons. The
     * timestamp is computed inside the lambda at click time, in milliseconds. For example,
     * timeDelay 30 stores the current time plus 30000.
     */
    protected fun expireEbToken(timeDelay: Long = 0) = View.OnClickListener {

        Sync.put("Sync_token_expires", System.currentTimeMillis() + timeDelay * 1000)

        // A toast appears only for delays of 0 or 30. Any other delay writes the timestamp without
        // feedback.
        when (timeDelay.toInt()) {
            0 -> Toast.makeText(
                    context,
                    getString(R.string.expire_eb_access_token_now),
                    Toast.LENGTH_SHORT
                ).show()
            30 -> Toast.makeText(
                context,
                getString(R.string.expire_eb_access_token_in_30s),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun hideProxyAuthSection(view: View) {
        // The header is read as a TextView, which a Button also is, and both views are set to GONE
        // so the whole section disappears.
        val button = view.findViewById(R.id.btn_proxy_auth_debug_header) as TextView
        val section = view.findViewById(R.id.proxy_auth_debug_expandable_section) as LinearLayout

        button.visibility = View.GONE
        section.visibility = View.GONE
    }

    protected fun initOAuthSection(view: View) {

        (view.findViewById(R.id.btn_oauth_debug_header) as Button).setOnClickListener {
            toggleVisibility(view.findViewById(R.id.oauth_debug_expandable_section) as LinearLayout)
        }

        (view.findViewById(R.id.btn_oauth_debug_expire_tokens_now) as Button).setOnClickListener {

            // The returned listener is invoked directly with the clicked view, whose argument it
            // ignores. Unlike expireEbToken, the toast for OAuth is shown here rather than inside
            // the listener.
            expireOAuthTokens().onClick(it)

            Toast.makeText(
                context,
                getString(R.string.expire_oauth_id_and_access_token_now),
                Toast.LENGTH_SHORT
            ).show()
        }
        (view.findViewById(R.id.btn_oauth_debug_expire_tokens_later) as Button).setOnClickListener {

            expireOAuthTokens(30).onClick(it)

            Toast.makeText(
                context,
                getString(R.string.expire_oauth_id_and_access_token_30s),
                Toast.LENGTH_SHORT
            ).show()
        }

        (view.findViewById(R.id.btn_oauth_debug_invalid_tokens) as Button).setOnClickListener {

            // The id token and the access token are invalidated together, and the refresh token is
            // left intact so a refresh can still succeed.
            Sync.put("oauth_id_token", "INVALID")
            Sync.put("oauth_access_token", "INVALID")

            Toast.makeText(
                context,
                getString(R.string.invalidate_oauth_access_and_id_token),
                Toast.LENGTH_SHORT
            ).show()
        }

        (view.findViewById(R.id.btn_oauth_debug_invalid_refresh_token) as Button).setOnClickListener {
            Sync.put("oauth_refresh_token", "INVALID")

            Toast.makeText(
                context,
                getString(R.string.invalidate_oauth_refresh_token),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Both expiries are set to now plus timeDelay seconds. Each reads currentTimeMillis
     * separately, so the two values can differ by a few milliseconds.
     */
    protected fun expireOAuthTokens(timeDelay: Long = 0) = View.OnClickListener {

        Sync.put(
            "oauth_access_token_expires",
            System.currentTimeMillis() + timeDelay * 1000
        )
        Sync.put(
            "oauth_id_token_expires",
            System.currentTimeMillis() + timeDelay * 1000
        )
    }

    private fun hideOAuthSection(view: View) {
        val button = view.findViewById(R.id.btn_oauth_debug_header) as TextView
        val section = view.findViewById(R.id.oauth_debug_expandable_section) as LinearLayout

        button.visibility = View.GONE
        section.visibility = View.GONE
    }

    /**
     * Anything not VISIBLE, including INVISIBLE, becomes VISIBLE, and a visible view is collapsed
     * to GONE so it takes no layout space.
     */
    private fun toggleVisibility(view: View) {
        view.apply {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }
    }
}
