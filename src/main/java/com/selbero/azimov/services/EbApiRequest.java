package com.selbero.azimov.services;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pritelor.core.http.UriCompat;
import com.pritelor.core.http.okhttp.EbOkHttp;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.pritelor.core.user.EventbaseAccount;
import com.pritelor.core.user.Role;
import com.pritelor.core.user.User;
import com.pritelor.core.user.UserManager;
import com.pritelor.core.user.UserManagerExtKt;
import com.selbero.azimov.Controller;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.Util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * An ApiRequest bound to an EbApiEndpoint. It adds the auth-token check, an optional role
 * parameter, the security query parameters, and a shared authenticated client.
 */
public class EbApiRequest extends ApiRequest {

    private static final String TAG = "EbApiRequest";

    protected static OkHttpClient AUTH_HTTP_CLIENT;

    /**
     * Constructor
     */
    protected EbApiRequest(Context context, AppInfoProvider infoProvider, UserManager userManager,
            EbApiEndpoint baseEndPoint, String url) {
        super(context, url, infoProvider);
        this.ebApiEndpoint = baseEndPoint;
        this.userManager = userManager;
    }

    /**
     * Constructor for a custom url
     */
    protected EbApiRequest(Context context, String url) {
        // A custom URL uses EbApiEndpoint.custom, so its token and security flags come from that
        // endpoint.
        this(context, Product.getInstance().getAppComponent(AppInfoProvider.class),
                Product.getInstance().getAppComponent(UserManager.class), EbApiEndpoint.custom, url);
    }

    /**
     * Constructor
     */
    protected EbApiRequest(Context context, EbApiEndpoint baseEndPoint) {
        this(context, Product.getInstance().getAppComponent(AppInfoProvider.class),
                Product.getInstance().getAppComponent(UserManager.class), baseEndPoint, baseEndPoint.getUrl());
    }

    /**
     * @return a new EbApiRequest with the context from it
     */
    public static EbApiRequest with(EbApiEndpoint apiEndPoint) {
        return new EbApiRequest(Controller.getContext(), apiEndPoint);
    }

    /**
     * @return a new EbApiRequest with the context from it
     */
    public static EbApiRequest with(Context context, String endpoint) {
        return new EbApiRequest(context, endpoint);
    }

    /** If this option is set, then the unique role (if exists) will be used in the API calls **/
    private boolean withUniqueRoleAsUrlParam = false;

    public EbApiRequest withUniqueRoleAsUrlParam() {
        this.withUniqueRoleAsUrlParam = true;
        return this;
    }

    /** Reference to the class for checking if Authorisation is required **/
    private final EbApiEndpoint ebApiEndpoint;

    /** UserManager that can be used to manage user **/
    private final UserManager userManager;

    protected boolean needsAuthToken() {
        return ebApiEndpoint.needsAuthToken();
    }

    @Override
    public Uri uri() {
        Uri result = super.uri();

        Uri.Builder builder = result.buildUpon();

        // check the user token
        if (method().equals("POST") && needsAuthToken()) {
            // if there is no access token, throw an exception
            EventbaseAccount user = UserManagerExtKt.currentEventBaseAccount(userManager);
            if (TextUtils.isEmpty((user == null ? null : user.getAccessToken()))) {
                // throw an exception as this will fail
                throw new IllegalStateException(
                        "Request (" + UriCompat.toSafeString(result) + ") needs a token but no token is set");
            }
        }

        if (withUniqueRoleAsUrlParam) {
            // The stored Sync role wins. Otherwise a role is taken only when the user has exactly
            // one. With zero roles, several roles or no user, no "role" parameter is added.
            String adminRole = (String) Sync.get("Sync_user_game_role", "");
            if (TextUtils.isEmpty(adminRole)) {
                // check the user object (if it exists)
                User user = userManager.getCurrentUser();
                if (user != null) {
                    List<Role> roles = user.getRoles();
                    if (roles.size() == 1) {
                        adminRole = roles.get(0).getName();
                    }
                }
            }

            if (Util.hasValue(adminRole)) {
                builder.appendQueryParameter("role", adminRole);
            }
        }

        // Security parameters are added last, so the hash covers every parameter added above,
        // including "role".
        addApiSecurity(builder);
        return builder.build();
    }

    private void addApiSecurity(Uri.Builder builder) {
        // to add if the endpoint is secure
        boolean isSecure = ebApiEndpoint.isSecure();
        // The URL is signed only when the endpoint is secure and an HMAC key is set. Otherwise it
        // goes out without id, cl or auth.
        if (isSecure && NetworkUtil.hasHMACKeySet()) {
            // secure request, add extra query parameters to authenticate it
            String uuid = UUID.randomUUID().toString();
            builder.appendQueryParameter("id", uuid);

            if ("POST".equals(method)) {
                // The value stays -1 when there is no body, or when reading the length throws.
                long contentLength = -1;
                RequestBody body = getRequestBody();
                if (body != null) {
                    try {
                        contentLength = body.contentLength();
                    } catch (IOException e) {
                        // ignore
                    }
                }
                // add the content length
                builder.appendQueryParameter("cl", String.valueOf(contentLength));
            }

            // calculate the hash
            try {
                // The hash is computed over the path and query returned by URL.getFile. That
                // includes "id" and "cl" but not "auth" itself, so any parameter appended after
                // this point would not be covered by the hash.
                Uri temp = builder.build();
                URL fullURL = new URL(temp.toString());
                String fileName = fullURL.getFile();
                String value = NetworkUtil.getHMACValue(fileName);
                builder.appendQueryParameter("auth", value);
            } catch (MalformedURLException e) {
                // In this case "auth" is not appended, while "id" and "cl" remain.
                Log.d(TAG, e.getMessage());
            }
        }
    }

    @Override
    protected OkHttpClient getClient() {
        OkHttpClient client = super.getClient();

        // we need a dedicated one (with tokens)
        if (needsAuthToken()) {
            // Built once and kept in a static field, then shared by every request that needs a
            // token. It keeps the userManager and appInfoProvider of the request that first
            // created it.
            if (AUTH_HTTP_CLIENT == null) {
                AUTH_HTTP_CLIENT = new EbOkHttp.Builder(client.newBuilder())
                        .accessToken(userManager)
                        .tokenRefresh(userManager, appInfoProvider, EbApiEndpoint.getBaseUrl(), new SaveProfileCompat())
                        .forceHttps()
                        .build();
            }
            return AUTH_HTTP_CLIENT;
        }

        return client;
    }

}
