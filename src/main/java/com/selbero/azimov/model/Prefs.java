/*
 * Wraps one SharedPreferences file per event, named from "prefs" plus the current event code.
 * getInstance builds a new wrapper on each call, and each constructor records its file in the
 * static currentPrefs, which clear() wipes. Model.handleLanguageChange relies on this by calling
 * clear() when the locale changes. The typed getters and setters forward to the file, and all
 * writes use apply.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.interfaces.Preference;

import java.util.Map;
import java.util.Set;

/**
 * Persistent prefs
 * 
 * 
 */
public final class Prefs implements Preference {

	private final static String PREFS_NAME = "prefs";
	/**
	 * Holds the file of the most recently built instance, whatever its name; clear() acts only on
	 * this one.
	 */
	private static SharedPreferences currentPrefs;
	private final SharedPreferences sharedPrefs;

	private Prefs(Context context, String prefsName) {

		sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		currentPrefs = sharedPrefs;
	}

	public static synchronized Prefs getInstance() {

		// Passes the current event code as the name; Model.getPid returns "" when there is none,
		// so the file becomes plain "prefs".
		return getInstance(Controller.getContext(), Model.getPid());
	}

	/**
	 * The name is "prefs" followed by "." and prefsName, or else by the event code. Every
	 * character other than letters, digits, dots and hyphens then becomes an underscore, so "Event
	 * 7/B" gives "prefs.Event_7_B".
	 */
	public static synchronized Prefs getInstance(Context context, String prefsName) {
		String prefName = PREFS_NAME;

		if (!TextUtils.isEmpty(prefsName)) {
			prefName += "." + prefsName;

		} else if (!TextUtils.isEmpty(Model.getPid())) {
			prefName += "." + Model.getPid();
		}

		// clean
		prefName = prefName.replaceAll("[^a-zA-Z0-9.-]", "_");

		// new inst
		return new Prefs(context, prefName);
	}

	public static synchronized void clear() {

		// commit writes synchronously, so the file is already empty when this returns; nothing
		// happens if no instance has been built yet.
		if (currentPrefs != null)
			currentPrefs.edit().clear().commit();
	}

	public synchronized SharedPreferences getSharedPrefs() {
		return sharedPrefs;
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

	public final synchronized int get(String key, int defaultValue) {
		return sharedPrefs.getInt(key, defaultValue);
	}

	public final synchronized long get(String key, long defaultValue) {
		return sharedPrefs.getLong(key, defaultValue);
	}

	public final synchronized float get(String key, float defaultValue) {
		return sharedPrefs.getFloat(key, defaultValue);
	}

	/**
	 * Doubles are kept as floats here and in put, so precision drops: 0.1 is read back as
	 * 0.10000000149011612.
	 */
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

	@Override
	public Set<String> getSet(String key, Set<String> defValues) {

		return sharedPrefs.getStringSet(key, defValues);
	}

	@Override
	public void putSet(String key, Set<String> value) {

		final SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putStringSet(key, value);
		editor.apply();
	}

	@Override
	public Map<String, ?> getAllEntries(){

		return sharedPrefs.getAll();
	}

	@Override
	public void clearAll() {
		// Unlike the static clear(), this empties only this instance's file, and it does so
		// asynchronously through apply.
		sharedPrefs.edit().clear().apply();
	}
}
