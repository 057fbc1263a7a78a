package com.selbero.azimov.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.model.PersistentStorage;

import java.util.Locale;

/**
 * Map helpers: the user's pins and the kind of map overlays.
 */
public final class MapUtil {

    private MapUtil() {
    }

    /**
     * Saves a pin of the user.
     *
     * @return the serial of the pin
     */
    public static long saveMyPin(Context context, String title, LatLng position, String icon) {
        PersistentStorage storage = new PersistentStorage();
        storage.open(context);
        long serial = storage.addUserLocation(title, String.valueOf(position.latitude),
                String.valueOf(position.longitude), icon);
        storage.close();
        return serial;
    }

    /**
     * Deletes a pin of the user.
     *
     * @param serial the serial of the pin
     */
    public static void eraseMyPin(Context context, long serial) {
        PersistentStorage storage = new PersistentStorage();
        storage.open(context);
        storage.removeUserLocation(serial);
        storage.close();
    }

    /**
     * @param mapOverlayUrl the url of a map overlay
     * @return true if the overlay is a single image rather than a tile package
     */
    public static boolean isImageMap(String mapOverlayUrl) {
        String path = Uri.parse(mapOverlayUrl).getPath();
        return path != null && path.toLowerCase(Locale.US).matches(".*\\.(png|jpe?g|gif|webp)$");
    }
}
