package com.selbero.azimov;

import com.pritelor.core.activity.NavActivity;

/**
 * The main activity on tablets, where lists and details share the screen
 */
public class DualPanelActivity extends NavActivity {
}
