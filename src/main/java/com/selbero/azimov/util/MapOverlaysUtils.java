package com.selbero.azimov.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Adds the custom tile overlays to a Google map.
 */
public final class MapOverlaysUtils {

    private static final int TILE_SIZE = 256;

    /**
     * The color of the ocean painted under the ocean maps
     */
    private static final int OCEAN_COLOR = Color.rgb(0xA5, 0xC8, 0xEA);

    private MapOverlaysUtils() {
    }

    /**
     * Paints the whole map in the ocean color, under the other overlays.
     *
     * @param googleMap the map
     * @return the overlay
     */
    public static TileOverlay setTileOverlayBackground(GoogleMap googleMap) {
        Bitmap bitmap = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(OCEAN_COLOR);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Tile tile = new Tile(TILE_SIZE, TILE_SIZE, png.toByteArray());
        return googleMap.addTileOverlay(new TileOverlayOptions().zIndex(-1).tileProvider((x, y, zoom) -> tile));
    }

    /**
     * Shows the tiles of a local tile source, a folder of tiles laid out as z/x/y.png.
     *
     * @param googleMap       the map
     * @param tileSourceLocal the folder of the tiles
     * @return the overlay
     */
    public static TileOverlay setTileOverlay(GoogleMap googleMap, String tileSourceLocal) {
        return googleMap.addTileOverlay(new TileOverlayOptions().tileProvider((x, y, zoom) -> {
            File file = new File(tileSourceLocal, zoom + "/" + x + "/" + y + ".png");
            try {
                return file.isFile() ? new Tile(TILE_SIZE, TILE_SIZE, Files.readAllBytes(file.toPath())) : TileProvider.NO_TILE;
            } catch (IOException e) {
                return TileProvider.NO_TILE;
            }
        }));
    }
}
