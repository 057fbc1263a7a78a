package com.selbero.azimov;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.ActionBar;

import com.pritelor.core.activity.NavActivity;
import com.selbero.azimov.util.Util;

/**
 * The main activity of the legacy screens; on tablets, lists and details share the screen
 */
public class DualPanelActivity extends NavActivity {

    /**
     * @return true when the tablet's detail pane shows beside the list
     */
    public boolean isDualPane() {
        return Util.isTabletDualPaneShown(this);
    }

    /**
     * Makes the action bar transparent, for a screen whose header shows through it
     */
    public void enableTransparentOverlayActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            actionBar.setElevation(0);
        }
    }
}
