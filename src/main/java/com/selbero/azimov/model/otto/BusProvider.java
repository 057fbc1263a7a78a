package com.selbero.azimov.model.otto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's Otto event bus. Subscribers register on the main thread; events posted from any
 * thread are delivered on the main thread.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private BusProvider() {
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    /**
     * Unregisters the subscriber; one that is not registered (any more) is left alone.
     */
    public static void unregister(Object subscriber) {
        try {
            BUS.unregister(subscriber);
        } catch (IllegalArgumentException notRegistered) {
            // a screen may unregister in more than one of its lifecycle calls
        }
    }

    /**
     * Posts the event to the subscribers, on the main thread.
     */
    public static void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            MAIN_HANDLER.post(() -> BUS.post(event));
        }
    }
}
