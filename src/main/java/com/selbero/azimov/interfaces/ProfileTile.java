package com.selbero.azimov.interfaces;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

/**
 * A tile of the profile screen
 */
public interface ProfileTile {

    /**
     * @return the layout of the tile's view
     */
    @LayoutRes
    int getLayout();

    /**
     * @return true if the tile takes a whole row of the grid
     */
    boolean isFullRow();

    /**
     * Shows the tile in its view
     *
     * @param view     the view inflated from {@link #getLayout()}
     * @param activity the activity of the profile screen
     */
    void bind(View view, FragmentActivity activity);
}
