package com.selbero.azimov.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.util.alert.AlertUtil;

/**
 * Network state and the signing of the secure Eventbase API calls.
 */
public final class NetworkUtil {

    /**
     * Sync key of the HMAC key of the session, sent by the server in the X-Session-Info header
     * of the login reply
     */
    private static final String SYNC_HMAC_KEY = "Sync_hmac_key";

    private NetworkUtil() {
    }

    /**
     * @return true if the device has a network connection to the internet
     */
    public static boolean isInternetConnected() {
        ConnectivityManager manager = (ConnectivityManager) Controller.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * @return true if connected, otherwise shows the "no internet" alert and returns false
     */
    public static boolean internetConnectedOrAlert() {
        return internetConnectedOrAlert(R.string.error_no_internet);
    }

    /**
     * @param messageRes the message shown when there is no connection
     * @return true if connected, otherwise shows the message and returns false
     */
    public static boolean internetConnectedOrAlert(int messageRes) {
        boolean connected = isInternetConnected();
        if (!connected) {
            AlertUtil.getPopupAlert().text(messageRes).show();
        }
        return connected;
    }

    /**
     * Keeps the HMAC key of the session
     */
    public static void saveEbApiHmacKey(String sessionInfo) {
        Sync.put(SYNC_HMAC_KEY, sessionInfo);
    }

    public static void clearEbApiHmacKey() {
        Sync.remove(SYNC_HMAC_KEY);
    }

    public static boolean hasHMACKeySet() {
        return Util.hasValue((String) Sync.get(SYNC_HMAC_KEY, ""));
    }

    /**
     * @param fileName the path and query of the request
     * @return the HMAC-SHA256 of the request with the session key
     */
    public static String getHMACValue(String fileName) {
        return MathUtil.hmac((String) Sync.get(SYNC_HMAC_KEY, ""), fileName, "HmacSHA256");
    }
}
