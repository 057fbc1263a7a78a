/*
 * Keeps recomputable values in the single "prefsCache" file; Model clears it on a language change
 * and after each database open. getBoolean and getInt memoize: they return the stored value when
 * the key exists, and otherwise run the supplied runnable, store its result and return it. The
 * plain getters and setters give direct access to the same file.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.Controller;
import com.selbero.azimov.listeners.BooleanRunnable;

/**
 * Cache prefs
 * 
 * 
 */
public final class PrefsCache {

	public final static String PREFS_NAME = "prefsCache";
	/**
	 * Built lazily on the first getInstance call from Controller.getContext().
	 */
	private static PrefsCache sPrefs;
	private final SharedPreferences sharedPrefs;

	private PrefsCache() {

		sharedPrefs = Controller.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static PrefsCache getInstance() {
		if (sPrefs == null) {
			sPrefs = new PrefsCache();
		}
		return sPrefs;
	}

	/**
	 * Removes every key, so the next getBoolean or getInt call for any key runs its runnable
	 * again.
	 */
	public synchronized void clearPrefsCache() {
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.clear();
		editor.apply();
	}

	public final synchronized boolean contains(String key) {
		return sharedPrefs.contains(key);
	}

	public final synchronized String get(String key, String defaultValue) {
		return sharedPrefs.getString(key, defaultValue);
	}

	public final synchronized boolean get(String key, boolean defaultValue) {
		return sharedPrefs.getBoolean(key, defaultValue);
	}

	public static boolean getBoolean(String key, BooleanRunnable runnable) {

		// check
		final PrefsCache cache = getInstance();
		// Example: on an empty cache the runnable runs, say returning true, and true is stored.
		// Later calls return true without running it until the cache is cleared. The default false
		// is never returned for a missing key because contains is checked first.
		return cache.contains(key) ? cache.get(key,false) : cache.storeBooleanRunnable(key, runnable);
	}

	private boolean storeBooleanRunnable(String key, BooleanRunnable runnable) {
		// apply updates the in-memory map at once, so an immediate read sees the value even before
		// the disk write finishes.
		boolean value = runnable.run();
		put(key, value);
		return value;
	}

	public static int getInt(String key, IntRunnable runnable) {
		final PrefsCache cache = getInstance();
		// A stored 0 counts as a cached result; only a missing key makes the runnable run.
		return cache.contains(key) ? cache.get(key,0) : cache.storeIntRunnable(key, runnable);

	}

	private int storeIntRunnable(String key, IntRunnable runnable) {
		int value = runnable.run();
		put(key, value);
		return value;
	}

	public final synchronized int get(String key, int defaultValue) {
		return sharedPrefs.getInt(key, defaultValue);
	}

	public final synchronized long get(String key, long defaultValue) {
		return sharedPrefs.getLong(key, defaultValue);
	}

	public final synchronized float get(String key, float defaultValue) {
		return sharedPrefs.getFloat(key, defaultValue);
	}

	public final synchronized double get(String key, double defaultValue) {
		return sharedPrefs.getFloat(key, (float) defaultValue);
	}

	public final synchronized void put(String key, String value) {
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public final synchronized void put(String key, boolean value) {
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public final synchronized void put(String key, int value) {
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public final synchronized void put(String key, long value) {
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	public final synchronized void put(String key, float value) {
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putFloat(key, value);
		editor.apply();
	}

	public final synchronized void put(String key, double value) {
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putFloat(key, (float) value);
		editor.apply();
	}

	public final synchronized void remove(String key) {
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.remove(key);
		editor.apply();
	}

	public interface IntRunnable {

		int run();
	}
}
