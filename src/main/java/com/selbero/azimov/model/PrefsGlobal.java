/*
 * Wraps a process-wide singleton over the "prefsGlobal" file, whose name does not depend on the
 * event, so its values outlive event switches. Model keeps the locale, the cached-files flag and
 * the last version code here. It offers typed string, boolean, int and long access plus string
 * sets, all written with apply.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.Controller;
import com.selbero.azimov.interfaces.Preference;

import java.util.Map;
import java.util.Set;

/**
 * Persistent prefs, saved across events
 * 
 * 
 */
public class PrefsGlobal implements Preference {
	
	private final static String PREFS_NAME = "prefsGlobal";
	private static PrefsGlobal sPrefs;
	private final SharedPreferences sharedPrefs;
	
	private PrefsGlobal() {

		sharedPrefs = Controller.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Built lazily from Controller.getContext(); synchronized so that concurrent first calls share
	 * one instance.
	 */
	public static synchronized PrefsGlobal getInstance() {
		if (sPrefs == null) {
			sPrefs = new PrefsGlobal();
		}
		return sPrefs;
	}

	/**
	 * Drops only the cached wrapper; the file keeps its contents, and the next getInstance call
	 * builds a new wrapper over it.
	 */
	public static synchronized void resetInstance()
	{
		sPrefs = null;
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
		// Wiping every key also removes the stored version code, so Model.isNewAppUpdate then
		// treats the next call as a first run and returns false.
		sharedPrefs.edit().clear().apply();
	}
}
