/*
 * Stand-in for Urban Airship's UAirship (a push service, not rebuilt here): a plain stand-in with no network.
 * It is always ready: callbacks run on the main thread once the caller's current work is done. It keeps the
 * channel's tags, the contact's named user, the enabled privacy features and the tracked screens in memory.
 */
package com.urbanairship;

import android.os.Handler;
import android.os.Looper;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.contacts.Contact;

public class UAirship {
    private static final UAirship INSTANCE = new UAirship();

    private final AirshipChannel channel = new AirshipChannel();
    private final Contact contact = new Contact();
    private final PrivacyManager privacyManager = new PrivacyManager();
    private final Analytics analytics = new Analytics();

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    public static void shared(OnReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAirshipReady(INSTANCE));
    }

    public static UAirship shared() {
        return INSTANCE;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public Contact getContact() {
        return contact;
    }

    public PrivacyManager getPrivacyManager() {
        return privacyManager;
    }

    public Analytics getAnalytics() {
        return analytics;
    }
}
