package com.selbero.azimov.util;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.pojo.info.ReplaceInfo;

/**
 * Shows a screen: posts it for the main activity to put in its content pane
 */
public final class ReplaceInfoUtil {

    private ReplaceInfoUtil() {
    }

    public static void post(Nav nav) {
        BusProvider.post(new ReplaceInfo(nav));
    }

    public static void post(DataObject dataObject) {
        dataObject.openDetails();
    }
}
