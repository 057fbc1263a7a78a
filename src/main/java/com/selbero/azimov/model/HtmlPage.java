package com.selbero.azimov.model;

import java.util.HashMap;
import java.util.Map;

/**
 * HTML pages of the schedule database (terms, about, ...); their content is cached by name.
 */
public final class HtmlPage {
    private static final Map<String, String> sCache = new HashMap<>();

    private HtmlPage() {
    }

    /**
     * Empties the cache, e.g. when another database is opened.
     */
    public static synchronized void clearCache() {
        sCache.clear();
    }
}
