/*
 * Stand-in for Urban Airship's Analytics (a push service, not rebuilt here): the screens tracked, kept in memory.
 */
package com.urbanairship.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Analytics {
    private final List<String> screens = Collections.synchronizedList(new ArrayList<>());

    public void trackScreen(String screen) {
        screens.add(screen);
    }
}
