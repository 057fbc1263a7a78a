/*
 * Stand-in for Urban Airship's UAirship (a push service, not rebuilt here): a plain stand-in with no network.
 * It is always ready: callbacks run on the main thread once the caller's current work is done.
 */
package com.urbanairship;

import android.os.Handler;
import android.os.Looper;

public class UAirship {
    private static final UAirship INSTANCE = new UAirship();

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    public static void shared(OnReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAirshipReady(INSTANCE));
    }
}
