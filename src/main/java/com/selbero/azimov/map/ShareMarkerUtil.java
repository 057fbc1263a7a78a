package com.selbero.azimov.map;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.R;
import com.selbero.azimov.model.MarkerObject;
import com.selbero.azimov.model.Reflect;

/**
 * Map marker helpers. A marker keeps what it stands for in its snippet, as "type|serial|icon".
 */
public final class ShareMarkerUtil {

    private static final String SEPARATOR = "|";

    private ShareMarkerUtil() {
    }

    /**
     * @param type   what the marker stands for
     * @param serial the serial of the venue or pin
     * @param icon   the drawable name of the icon, or null
     * @return the snippet of the marker
     */
    public static String createMarkerSnippet(MarkerObject.TYPE type, long serial, String icon) {
        return type.name() + SEPARATOR + serial + SEPARATOR + (icon == null ? "" : icon);
    }

    /**
     * @param marker a marker whose snippet was made by {@link #createMarkerSnippet}
     * @return what the marker stands for
     */
    public static MarkerObject createMarkerObject(Marker marker) {
        String[] parts = marker.getSnippet().split("\\" + SEPARATOR, -1);
        return new MarkerObject(MarkerObject.TYPE.valueOf(parts[0]), Long.parseLong(parts[1]),
                parts[2].isEmpty() ? null : parts[2]);
    }

    /**
     * @return the drawable names of the icons of the user's pins
     */
    public static String[] getMyPinMarkerResources(Context context) {
        return new String[]{context.getResources().getResourceEntryName(R.drawable.pin_mypin)};
    }

    /**
     * @return the options of a draggable marker of a user's pin
     */
    public static MarkerOptions getMarkerOptions(Context context, LatLng position, String icon, String title, long serial) {
        MarkerOptions options = new MarkerOptions().position(position).title(title).draggable(true)
                .snippet(createMarkerSnippet(MarkerObject.TYPE.USER_PIN, serial, icon));
        if (!TextUtils.isEmpty(icon)) {
            options.icon(BitmapDescriptorFactory.fromResource(Reflect.getResourceId("drawable", icon)));
        }
        return options;
    }
}
