package com.selbero.azimov.pojo.info;

import com.selbero.azimov.pojo.Nav;

/**
 * Bus event: show the screen of a {@link Nav} in the main activity's content pane
 */
public class ReplaceInfo {
    private final Nav mNav;

    public ReplaceInfo(Nav nav) {
        mNav = nav;
    }

    public Nav getNav() {
        return mNav;
    }
}
