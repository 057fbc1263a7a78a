package com.selbero.azimov.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbero.azimov.model.MapRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the map regions, to choose the map shown: the chosen region goes to the map with
 * {@link MapExtended_F#REFRESH_DATA_INTENT}.
 */
public class MapRegionsList_F extends AzimovDialog_F {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Long> serials = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try (Cursor cursor = MapRegion.getMapRegionsCursor()) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(MapRegion.PROJECTION_MAP_REGION_LIST.index("map_region.name"));
                String subtitle = cursor.getString(MapRegion.PROJECTION_MAP_REGION_LIST.index("map_region.subtitle"));
                serials.add(cursor.getLong(MapRegion.PROJECTION_MAP_REGION_LIST.index("_id")));
                names.add(TextUtils.isEmpty(subtitle) ? name : name + " – " + subtitle);
            }
        }
        return new AlertDialog.Builder(requireActivity())
                .setItems(names.toArray(new String[0]), (dialog, which) -> showMapRegion(serials.get(which)))
                .create();
    }

    /**
     * Tells the map to show the region
     */
    private void showMapRegion(long mapRegionSerial) {
        Intent intent = new Intent(MapExtended_F.REFRESH_DATA_INTENT);
        intent.putExtra("EXTRA_MAP_REGION_SERIAL", mapRegionSerial);
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
    }
}
