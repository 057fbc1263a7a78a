package com.selbero.azimov.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.pritelor.database.data.DatabaseSessionStatusUpdater;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.model.json.FavConfig;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.BadgeUpdate;
import com.selbero.azimov.otto.DbInitTaskedFinished;
import com.selbero.azimov.pojo.DatabaseAccessRestrictionUpdater;
import com.selbero.azimov.pojo.ScreenHelper;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.ArrayUtil;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Model methods
 *
 */
public class Model {

	/**
	 * Log tag for messages written by this class.
	 */
	private static final String TAG = "Model";

	public static final String PREFS_LAST_VERSION_CODE = "lastversioncode";

	public static final String DB_PREFS_KEY_CURRENT_EVENT_ORIGINAL_ID = "currentEventOriginalId";

	/**
	 * The flag for debug mode
	 */ 
	public static boolean DEBUG_MODE;

	/**
	 * Shared preference for the locale
	 */
	public static final String PREF_LOCALE = Model.class.getName() + ".PREF_LOCALE";
	
	/**
	 * Preference flag indicated that the cached files have been copied to the device
	 */
	public static final String PREF_CACHED_FILES_COPIED = Model.class.getName() + ".PREF_CACHED_FILES_COPIED";
	
	/**
	 * The database update complete listeners
	 */
	private static final Set<OnDatabaseUpdateCompleteListener> sOnDBUpdateCompleteListeners = Collections.synchronizedSet(Collections.newSetFromMap(new HashMap<OnDatabaseUpdateCompleteListener, Boolean>()));

	/**
	 * Get the public client id
	 * @param context the context
	 * @return the client id
	 * @deprecated use {@link AppInfoProvider}
	 */
	@Deprecated
	public static String getCID(Context context) {

		// Prefer the running Product's app info. Fall back to the bundled resource only when no
		// Product instance exists yet.
		Product product = Product.getInstance();
		if (product != null) {
			return product.getAppComponent(AppInfoProvider.class).getAppInfo().getAppCode();
		}
		return context.getString(R.string.app_code);
	}

	/**
	 * Get the current event id
	 * @return the event id
	 * @deprecated use  {@link AppInfoProvider}
	 */
	@Deprecated
	public static String getPid() {

		// get via product
		Product product = Product.getInstance();
		// Returns "" rather than null when there is no Product or no event code, so callers can
		// concatenate it directly.
		String eventCode = product != null ? product.getAppComponent(AppInfoProvider.class).getAppInfo().getEventCode() : null;

		// check
		return TextUtils.isEmpty(eventCode) ? "" : eventCode;
	}

	/** The app folder */
	private static String sAppFolder = null;

	/**
	 *
	 * Get the folder for this application
	 * @param context the context
	 * @return the folder
	 */
	public static String getAppFolder(Context context) {

		// check
		if (sAppFolder == null) {

			// check ext
			if (isExternalStorageAvailable()) {
				// The folder is chosen once and cached for the process lifetime. Later changes in
				// storage state do not move it.
				File externalDir = context.getExternalFilesDir(null);
				if (externalDir != null) {
					sAppFolder = externalDir.toString();
				}
			}
			// Covers both unavailable external storage and a null external files dir, so the
			// result is never empty.
			if (TextUtils.isEmpty(sAppFolder)) {
				sAppFolder = context.getFilesDir().toString();
			}
		}

		// return
		return sAppFolder;
	}

	/**
	 * Get the external cache directory
	 * @param context the context
	 * @return the external cache directory as string
	 */
	public static String getAppCacheFolder(Context context) {

		// Not cached: storage state is re-checked on every call. The returned path always ends
		// with a separator.
		String rc;
		if (isExternalStorageAvailable() && context.getExternalCacheDir() != null) {
			rc = context.getExternalCacheDir().toString() + File.separator;
		} else {
			rc = context.getCacheDir().toString() + File.separator;
		}

		// check
		File externalCacheDir = new File(rc);
		// A failed mkdirs is only logged. The path is still returned, so callers must handle a
		// missing folder.
		if (!externalCacheDir.exists()) {
			if (!externalCacheDir.mkdirs()) {
				Log.e(TAG, "Could not create folder");
				Log.d(TAG, "\t" + externalCacheDir);
			}
		}

		// check
		return rc;
	}

	/**
	 * Test if external storage is available
	 * @return true = available
	 */
	private static boolean isExternalStorageAvailable() {

		// check extra stuff
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&

				// exclude Volantis devices
				!Build.PRODUCT.equals("volantis") &&

				// exclude htc_him devices
				!Build.PRODUCT.startsWith("htc_him") &

				// exclude 64 bit arm devices
				!ArrayUtil.contains(Build.SUPPORTED_64_BIT_ABIS, "arm64-v8a");
	}
	
	/**
	 * Map to take care iof the various possible events when the language changes
	 */
	public static void handleLanguageChange() {

		// check
		final String lang = Locale.getDefault().getLanguage();
		// On first run there is no stored locale, so the current language is the default and
		// nothing is reset.
		final String langPref = PrefsGlobal.getInstance().get(PREF_LOCALE, lang);
		if (!lang.equals(langPref)) {
			
			// reset
			PrefsGlobal.getInstance().remove(PREF_CACHED_FILES_COPIED);
			// A language change drops the asset-copied flag and both cache stores, so localized
			// data is rebuilt on next use.
			PrefsCache.getInstance().clearPrefsCache();
			
			// clear
			Prefs.clear();
		}
		// Stored every call so the next comparison is against the language seen now.
		PrefsGlobal.getInstance().put(PREF_LOCALE, lang);
	}


	/**
	 * Copy the assets cache to the device
	 */
	public static void copyAssetsCacheToDevice(final Context context) {

		// grab the asset manager
		final AssetManager am = context.getAssets();

		// check if we've done this step yet
		if (!PrefsGlobal.getInstance().get(PREF_CACHED_FILES_COPIED, false)) {

			// copy
			try {

				// get the list of assets in the cache
				final String[] files = am.list("cache");

				// grab the file cache
				final FileCache fileCache = FileCache.getInstance();

				// for each
				for (String file : files) {

					// add
					fileCache.addDatFileToCache(file, am.open("cache"+"/"+file));
				}

			} catch (IOException e) {
				// A failure partway keeps the files already added. The flag below is still set, so
				// the copy is not retried until a locale change removes it.
				Log.e("Model", "copyAssetsCacheToDevice() Failed to copy assets cache", e);
			}

			// notify cached files copied
			PrefsGlobal.getInstance().put(PREF_CACHED_FILES_COPIED, true);
		}
	}

	// SHARED HELPERS

		/**
		 * After really any open database state, user starting fresh app etc.
		 * Call this to reinit any shared state etc.
		 * Maybe run bg, UI thread or else as appropriate
		 * @param context the contet
		 * @param initialOpen indicates if initial load at app startup
		 */
		public static void postOpenDatabase(final Context context, final boolean initialOpen) {

			// hit the bg
			ThreadManager.disk().run(new Runnable() {
				// Step 1, on the disk thread: reset cached prefs and database-backed tables before
				// any UI state is cleared.
				@Override
				public void run() {

					// Clear cache
					PrefsCache.getInstance().clearPrefsCache();

					Settings.onDatabaseOpen();
					
					// Init table
					new DatabaseAccessRestrictionUpdater().resetTable(initialOpen);
		
					// The session status table is only created on the initial open at app startup.
					if(initialOpen){
						// Setup session status updater database table
						new DatabaseSessionStatusUpdater().createTable();
					}
		
					// Post
					Model.postOpenDatabaseUIThread(context,initialOpen);
				}
			});
		}

		/**
		 * Part 2 of 2, background part
		 * @param context context
		 */
		private static void postOpenDatabaseBgThread(final Context context) {

			// Refresh theme cache
			Theme.clearCache();
			// Runs after the UI-thread clears, so theme values are reloaded into an empty cache.
			Theme.cacheThemeValuesFromDB();

			// Clear the screen helper
			ScreenHelper.clear();
			// Listeners are notified only after the theme, screen paths and map tiles are rebuilt,
			// and they run on the disk thread.
			ScreenHelper.getInstance().rebuildPathCache();

			// pre load images for map tiling
			MapRegion.prepareMapTiles(context);

			// notify listeners
			notifyOnDatabaseUpdateComplete();
			
			//get the notification count
			BusProvider.post(new BadgeUpdate());
		}

		/**
		 * Part 1 of 2, part w/ UI needs
		 * @param context context
		 * @param initialOpen indicates the first open
		 */
		private static void postOpenDatabaseUIThread(final Context context, final boolean initialOpen) {

			// run
			Util.runOnUiThread(new Runnable() {
				// Step 2, on the UI thread: drop in-memory caches tied to the old database, then
				// hop back to disk for the final step.
				@Override
				public void run() {

					// clear projection
					Event.clearProjection();

					// Take care of the categories for home page
					FavConfig.clearInstance();

					// refresh time zone cache
					DateUtil.refreshTimeZoneCache();

					// clear all reflection cache
					Reflect.sResourceIds.clear();

					// update the terms
					if (initialOpen) {

						// clear cache
						HtmlPage.clearCache();

						// update the theme files
						Theme.downloadThemeFiles(null);
					}

					// post this event so the App Bar can update
					BusProvider.post(new DbInitTaskedFinished());

					// back
					ThreadManager.disk().run(new Runnable() {

						// Final step back on the disk thread, after DbInitTaskedFinished has been
						// posted.
						@Override
						public void run() {

							// call
							postOpenDatabaseBgThread(context);
						}
					});
				}
			});
		}

		/**
		 * Test if there is a new app version
		 * @return true if there is a new app version
		 */
		public static boolean isNewAppUpdate() {

			// Read before saveNewVersion below, so a first run still sees -1.
			final int lastVersionCode = PrefsGlobal.getInstance().get(PREFS_LAST_VERSION_CODE, -1);
			// Examples: nothing stored gives false, and the current code is saved. Stored 41 with
			// current 42 gives true. A stored -1 gives true. This method never saves on an update;
			// callers must call saveNewVersion.
			final boolean isFirstRun = !PrefsGlobal.getInstance().contains(PREFS_LAST_VERSION_CODE);
			if (isFirstRun) {
				saveNewVersion();
			}

			// stored without a valid version, or stored version differs from the current one
			return (lastVersionCode == -1 && !isFirstRun) || (lastVersionCode != -1 && lastVersionCode != Util.getVersionCode());
		}

	/**
	 * Save the new app version code
	 */
	public static void saveNewVersion() {

		// Records the running version so isNewAppUpdate returns false until the next version
		// change.
		PrefsGlobal.getInstance().put(PREFS_LAST_VERSION_CODE, Util.getVersionCode());
	}

	/**
	 * Interface for update complete callback
	 */
	public interface OnDatabaseUpdateCompleteListener {
		
		/**
		 * Callback for after the database update is complete.
		 */
		void onDatabaseUpdateComplete();
	}
	
	/**
	 * Notify all database update complete listeners
	 */
	private static void notifyOnDatabaseUpdateComplete() {
		
		// Iterating a synchronized set requires holding its lock. Listeners must not register or
		// remove inside the callback, because the set is being iterated.
		synchronized (sOnDBUpdateCompleteListeners) {
			for (OnDatabaseUpdateCompleteListener listener : sOnDBUpdateCompleteListeners) {
				if (listener != null) {
					listener.onDatabaseUpdateComplete();
				}
			}
		}
	}
	
	/**
	 * Register an OnDatabseUpdateCompleteListener
	 * @param listener the listener to register
	 */
	public static void registerOnDatabaseUpdateCompleteListener(OnDatabaseUpdateCompleteListener listener) {
		
		// Null listeners are ignored. The set is hash-based, so registering the same listener
		// twice keeps one entry.
		if (listener == null) {
			return;
		}
		synchronized (sOnDBUpdateCompleteListeners) {
			sOnDBUpdateCompleteListeners.add(listener);
		}
	}

	/**
	 * Remove the OnDatabaseUpdateCompleteListener
	 * @param listener the list to remove
	 */
	public static void removeOnDatabaseUpdateCompleteListener(OnDatabaseUpdateCompleteListener listener) {
		
		// Removing a listener that was never registered does nothing.
		if (listener == null) {
			return;
		}
		synchronized (sOnDBUpdateCompleteListeners) {
			sOnDBUpdateCompleteListeners.remove(listener);
		}
		
	}
}
