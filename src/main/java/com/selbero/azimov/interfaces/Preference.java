package com.selbero.azimov.interfaces;

import java.util.Map;
import java.util.Set;

/**
 * A store of key/value preferences.
 */
public interface Preference {

    boolean contains(String key);

    String get(String key, String defaultValue);

    boolean get(String key, boolean defaultValue);

    int get(String key, int defaultValue);

    long get(String key, long defaultValue);

    void put(String key, String value);

    void put(String key, boolean value);

    void put(String key, int value);

    void put(String key, long value);

    void remove(String key);

    Set<String> getSet(String key, Set<String> defValues);

    void putSet(String key, Set<String> value);

    Map<String, ?> getAllEntries();

    void clearAll();
}
