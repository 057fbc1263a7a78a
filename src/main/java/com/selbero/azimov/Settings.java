/*
 * Looks up typed configuration values by key through a static facade over one singleton instance.
 * Each typed getter first checks PrefsCache under a prefixed id. On a miss, get() probes sources
 * in a fixed priority order and caches a non-null result, then falls back to the caller's default.
 * The per-type Setting objects each wrap the key-value table and AppSettings, so createSettings
 * rebuilds all of them whenever either changes. initialize must run before any getter, and
 * initSettings (via onDatabaseOpen) attaches the database table once it is available.
 */
package com.selbero.azimov;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pritelor.appdatabase.AppSettings;
import com.pritelor.core.model.DebugSettings;
import com.pritelor.core.settings.BitmapSettings;
import com.pritelor.core.settings.BooleanSetting;
import com.pritelor.core.settings.DoubleSetting;
import com.pritelor.core.settings.FloatSetting;
import com.pritelor.core.settings.IntegerSetting;
import com.pritelor.core.settings.LongSetting;
import com.pritelor.core.settings.Setting;
import com.pritelor.core.settings.StringSetting;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.KeyValueDbTable;
import com.selbero.azimov.model.PrefsCache;
import com.selbero.azimov.multievent.MultiEventMode;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqliteDB;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings {
    private static final String TAG = "Settings";
    /**
     * Cache ids are this prefix plus the key, e.g. key "theme" is cached under
     * "settings_kv_theme".
     */
    private static final String PREFS_KEY_PREFIX = "settings_kv_";

    /**
     * Replaced on every initialize call, which drops any table or AppSettings attached earlier.
     */
    private static Settings INSTANCE;
    /**
     * Null until setAppSettings or the two-argument initialize supplies it; it is handed to every
     * typed setting except the bitmap one.
     */
    private AppSettings appSettings = null;

    private BitmapSettings bitmapSetting;
    private StringSetting stringSetting;
    private FloatSetting floatSetting;
    private IntegerSetting integerSetting;
    private DoubleSetting doubleSetting;
    private BooleanSetting booleanSetting;
    private LongSetting longSetting;

    /**
     * Stays null until initSettings finds an open database; settings built while it is null
     * receive a null table.
     */
    private KeyValueDbTable settingsKVTable = null;

    /**
     * createSettings runs twice here: once in the constructor with null appSettings, and again
     * after appSettings is assigned.
     */
    public static void initialize(Context context, AppSettings appSettings) {
        initialize(context);
        INSTANCE.appSettings = appSettings;
        INSTANCE.createSettings(context);
    }

    /**
     * Requires initialize to have run (INSTANCE is not checked) and Controller to be created,
     * since the context comes from Controller.
     */
    public static void setAppSettings(AppSettings appSettings) {
        INSTANCE.appSettings = appSettings;
        INSTANCE.createSettings(Controller.getContext());
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        INSTANCE = new Settings(context);
    }

    private static void checkInstance() {
        if (INSTANCE == null) {
            throw new NullPointerException("Settings instance is not initialized. Please initialize " +
                    "with Settings.initialize(context)");
        }
    }

    /**
     * When Database.getDB() returns null, a null table is passed on, which detaches any previously
     * attached table. Otherwise the table is named settings_kv, with columns key, value and
     * default_value.
     */
    public static void initSettings() {
        KeyValueDbTable settingsKVTable = null;
        SqliteDB db = Database.getDB();
        if (db != null) {
            SQLiteDatabase database = db.getSQLiteDatabase();
            settingsKVTable = new KeyValueDbTable(database,
                    "settings_kv", "key", "value",
                    "default_value");
        }
        Settings.setSettingsDbTable(settingsKVTable);
    }

    public static void setSettingsDbTable(KeyValueDbTable db) {
        checkInstance();
        INSTANCE.setSettingKvDbTable(db);
    }

    /**
     * Always returns an object, never null: a missing, empty or unparseable value all yield an
     * empty JSONObject.
     */
    public static JSONObject getJSONObject(String key) {
        try {
            String cached = getString(key, null);
            if (!TextUtils.isEmpty(cached)) {
                return new JSONObject(cached);
            } else {
                return new JSONObject();
            }
        } catch (JSONException e) {
            Log.d(TAG, "getJSONObject", e);
            return new JSONObject();
        }
    }

    /**
     * Unlike the one-argument form, a missing, empty or invalid value returns the caller's
     * fallback, which may be null.
     */
    public static JSONObject getJSONObject(String key, JSONObject fallback) {
        try {
            String cached = getString(key, null);
            if (!TextUtils.isEmpty(cached)) {
                return new JSONObject(cached);
            }
        } catch (JSONException ex) {
            Log.w(TAG, "getJSONObject(" + key +") has invalid JSON");
        }
        return fallback;
    }

    public static JSONArray getJSONArray(String key) {
        return getJSONArray(key, null);
    }

    /**
     * The fallback is raw JSON text used as the string default before parsing. For example, with
     * fallback "[1,2]" and no stored value the result is a two-element array. A missing value with
     * no fallback, or invalid JSON, gives an empty array.
     */
    public static JSONArray getJSONArray(String key, String fallback) {
        try {
            String cached = getString(key, fallback);
            if (!TextUtils.isEmpty(cached)) {
                return new JSONArray(cached);
            } else {
                return new JSONArray();
            }
        } catch (JSONException e) {
            Log.d(TAG, "getJSONArray", e);
            return new JSONArray();
        }
    }

    public static String getStringCacheId(String key) {
        return  PREFS_KEY_PREFIX + key;
    }

    /**
     * Expands {:key:} placeholders with setting values. For example, "Hi {:name:}" with setting
     * name = "Ann" becomes "Hi Ann". A placeholder whose setting is missing or empty stays as
     * written, and null input returns an empty string.
     */
    public static String formatString(String stringValue) {
        String result = "";
        if(stringValue != null) {
            result = stringValue;
            // Only word characters (letters, digits, underscore) are allowed between the markers,
            // so "{:my-key:}" is never matched.
            Pattern pattern = Pattern.compile("\\{:([\\w]+):\\}");
            Matcher matcher = pattern.matcher(stringValue);

            while (matcher.find()) {
                String settingKey = matcher.group();
                String settingValue = getString(settingKey.replace("{:", "")
                        .replace(":}", ""));
                if (!TextUtils.isEmpty(settingValue)) {
                    // String.replace substitutes every occurrence, so a repeated placeholder is
                    // filled on its first match and the later matches find nothing left to
                    // replace.
                    result = result.replace(settingKey, settingValue);
                }
            }
        }
        return result;
    }

    public static String getString(String key) {
        return getString(key, (String) null);
    }

    public static String getString(String key, int resId) {
        return getString(key,
                Controller.getContext().getString(resId));
    }

    public static String getString(String key, String commonKey) {
        checkInstance();
        return getStringByKey(key, commonKey);
    }

    public static String requireString(String key, int resId) {
        return requireString(key,
                Controller.getContext().getString(resId));
    }

    /**
     * Both arguments must be non-null, otherwise Objects.requireNonNull throws
     * NullPointerException.
     */
    public static String requireString(String key, String commonKey) {
        checkInstance();
        Objects.requireNonNull(key);
        Objects.requireNonNull(commonKey);

        String value = getStringByKey(key, commonKey);
        String cacheId = getStringCacheId(key);

        if (value == null) {
            PrefsCache.getInstance().put(cacheId, commonKey);
            return commonKey;
        } else {
            return value;
        }
    }

    /**
     * Splits on commas without trimming, so "a, b" gives ["a", " b"]. A found empty string gives
     * [""], not the defaults, which are returned only when no value is found.
     */
    public static String[] getStringArray(String key, String[] commonKeys) {
        checkInstance();
        String value  = getStringByKey(key, null);
        if(value != null) {
            return value.split(",");
        } else {
            return commonKeys;
        }
    }

    /**
     * Runs the source chain with a null default, so only values that were actually found reach the
     * cache; the caller's default is substituted afterwards and never cached. A cache hit returns
     * immediately without probing any source.
     */
    private static String getStringByKey(String key, String commonKey) {
        String value;
        String cacheId = getStringCacheId(key);
        if (PrefsCache.getInstance().contains(cacheId)) {
            value = PrefsCache.getInstance().get(cacheId, commonKey);
            logSettingResult(android.util.Log.VERBOSE, new Setting.Result<String>(
                    key,
                    "cache",
                    value,
                    true
            ));
        } else {
            value = INSTANCE.get(INSTANCE.getStringSetting(),
                    key,
                    null);
            // Empty strings are returned but not cached, so they are looked up again through every
            // source on each call.
            if (value != null && !value.isEmpty()) {
                PrefsCache.getInstance().put(cacheId, value);
            }
            if (value == null) {
                value = commonKey;
            }
        }
        return value;
    }

    public static Boolean getBoolean(String key, int resId) {
        return getBoolean(key,
                Controller.getContext()
                        .getResources()
                        .getBoolean(resId)
        );
    }

    /**
     * Same cache-then-sources pattern as strings. A cache hit unboxes commonKey, so callers must
     * pass a non-null default.
     */
    public static Boolean getBoolean(String key, Boolean commonKey) {
        checkInstance();

        Boolean value;
        String cacheId = getStringCacheId(key);
        if (PrefsCache.getInstance().contains(cacheId)) {
            value = PrefsCache.getInstance().get(cacheId, commonKey.booleanValue());
            logSettingResult(android.util.Log.VERBOSE, new Setting.Result<Boolean>(
                    key,
                    "cache",
                    value,
                    true
            ));
        } else {
            value = INSTANCE.get(INSTANCE.getBooleanSetting(),
                    key,
                    null);
            if (value != null) {
                PrefsCache.getInstance().put(cacheId, value.booleanValue());
            } else {
                value = commonKey;
            }
        }
        return value;
    }

    /**
     * The primitive default goes straight to the cache read; on a miss it is boxed and returned
     * only if no source has the key.
     */
    public static Integer getInt(String key, int commonKey) {
        checkInstance();
        Integer value;
        String cacheId = getStringCacheId(key);
        if (PrefsCache.getInstance().contains(cacheId)) {
            value = PrefsCache.getInstance().get(cacheId, commonKey);
            logSettingResult(android.util.Log.VERBOSE, new Setting.Result<Integer>(
                    key,
                    "cache",
                    value,
                    true
            ));
        } else {
            value = INSTANCE.get(INSTANCE.getIntegerSetting(),
                    key,
                    null);
            if (value != null) {
                PrefsCache.getInstance().put(cacheId, value.intValue());
            } else {
                value = commonKey;
            }
        }
        return value;
    }

    /**
     * A cache hit unboxes commonKey, so it must be non-null; this is the same rule as getBoolean
     * and getFloat.
     */
    public static Double getDouble(String key, Double commonKey) {
        checkInstance();
        Double value;
        String cacheId = getStringCacheId(key);
        if (PrefsCache.getInstance().contains(cacheId)) {
            value = PrefsCache.getInstance().get(cacheId, commonKey.doubleValue());
            logSettingResult(android.util.Log.VERBOSE, new Setting.Result<Double>(
                    key,
                    "cache",
                    value,
                    true
            ));
        } else {
            value = INSTANCE.get(INSTANCE.getDoubleSetting(),
                    key,
                    null);
            if (value != null) {
                PrefsCache.getInstance().put(cacheId, value.doubleValue());
            } else {
                value = commonKey;
            }
        }
        return value;
    }

    public static Float getFloat(String key, Float commonKey) {
        checkInstance();
        Float value;
        String cacheId = getStringCacheId(key);
        if (PrefsCache.getInstance().contains(cacheId)) {
            value = PrefsCache.getInstance().get(cacheId, commonKey.floatValue());
            logSettingResult(android.util.Log.VERBOSE, new Setting.Result<Float>(
                    key,
                    "cache",
                    value,
                    true
            ));
        } else {
            value = INSTANCE.get(INSTANCE.getFloatSetting(),
                    key,
                    null);
            if (value != null) {
                PrefsCache.getInstance().put(cacheId, value.floatValue());
            } else {
                value = commonKey;
            }
        }
        return value;
    }

    /**
     * Bypasses both PrefsCache and the source chain; lookup is entirely up to BitmapSettings with
     * the given resource ids.
     */
    public static Bitmap getBitmap(String key, int resId, int defaultDimenResId) {
        checkInstance();
        return INSTANCE.getBitmapSettings().get(key, resId, defaultDimenResId);
    }

    /**
     * Not cached. The delimiter is a regular expression for String.split, so a literal "|" must be
     * passed as "\\|". An empty delimiter, or a missing or empty value, returns null.
     */
    public static String[] getArray(String key, String delimiter) {
        if (TextUtils.isEmpty(delimiter)) {
            return null;
        }

        checkInstance();

        String all = INSTANCE.get(INSTANCE.getStringSetting(), key, "");
        if (TextUtils.isEmpty(all)) {
            return null;
        }
        return all.split(delimiter);
    }

    /**
     * Returns a primitive, so the boxed result is unboxed on return.
     */
    public static long getLong(String key, long commonKey) {
        checkInstance();
        Long value;
        String cacheId = getStringCacheId(key);
        if (PrefsCache.getInstance().contains(cacheId)) {
            value = PrefsCache.getInstance().get(cacheId, commonKey);
            logSettingResult(android.util.Log.VERBOSE, new Setting.Result<Long>(
                    key,
                    "cache",
                    value,
                    true
            ));
        } else {
            value = INSTANCE.get(INSTANCE.getLongSetting(),
                    key,
                    null);
            if (value != null) {
                PrefsCache.getInstance().put(cacheId, value.longValue());
            } else {
                value = commonKey;
            }
        }
        return value;
    }

    /**
     * Attaches the settings table once the database has been opened; a closed database leaves
     * settings reading from the other sources only.
     */
    public static void onDatabaseOpen() {
        Settings.initSettings();
    }

    /**
     * Hide constructor for singleton
     * @param context context
     */
    private Settings(Context context) {
        // At construction both the table and appSettings are still null, so the first setting
        // objects see neither.
        createSettings(context);
    }

    /**
     * The setting objects receive the table when they are constructed, so they must be rebuilt for
     * a new table to take effect.
     */
    public void setSettingKvDbTable(KeyValueDbTable table) {
        settingsKVTable = table;
        createSettings(Controller.getContext());
    }

    /**
     * Replaces all seven setting objects so that they share the current context, table and
     * appSettings; BitmapSettings takes no appSettings.
     */
    private void createSettings(Context context) {
        floatSetting = new FloatSetting(
                context,
                settingsKVTable,
                appSettings
        );
        integerSetting = new IntegerSetting(
                context,
                settingsKVTable,
                appSettings
        );
        longSetting = new LongSetting(
                context,
                settingsKVTable,
                appSettings
        );
        doubleSetting = new DoubleSetting(
                context,
                settingsKVTable,
                appSettings
        );
        booleanSetting = new BooleanSetting(
                context,
                settingsKVTable,
                appSettings
        );
        stringSetting = new StringSetting(
                context,
                settingsKVTable,
                appSettings
        );
        bitmapSetting = new BitmapSettings(
                context,
                settingsKVTable
        );
    }

    private Setting<Float> getFloatSetting() {
        return floatSetting;
    }

    private Setting<Double> getDoubleSetting() {
        return doubleSetting;
    }

    private Setting<Integer> getIntegerSetting() {
        return integerSetting;
    }

    private Setting<String> getStringSetting() {
        return stringSetting;
    }

    private Setting<Boolean> getBooleanSetting() {
        return booleanSetting;
    }

    private Setting<Long> getLongSetting() {
        return longSetting;
    }

    private BitmapSettings getBitmapSettings() {
        return bitmapSetting;
    }

    /**
     * Get setting by key.
     * @param setting setting object
     * @param key setting key
     * @param commonKey default value if setting is null.
     * @param <T> return value type
     * @return setting value
     */
    private <T> T get(Setting<T> setting, String key, T commonKey) {
        // In multi-event mode both table lookups are skipped, leaving resources and app settings
        // as the only sources.
        final boolean isMultiEventMode = MultiEventMode.isMultieventMode();
        // The ANDROID_-prefixed resource is probed first with a null default, so it overrides
        // every other source. For key "color" the order is: resource ANDROID_color, table
        // ANDROID_color, table color, app settings ANDROID_color, app settings color, resource
        // color, then the default.
        Setting.Result<T> result = setting.getFromResource("ANDROID_" + key, null);
        // From the database if we can
        if (!isMultiEventMode && !result.hasFoundResult()) {
            result = setting.getFromTable("ANDROID_" + key, commonKey);
        }
        if (!isMultiEventMode && !result.hasFoundResult()) {
            result = setting.getFromTable(key, commonKey);
        }
        // From the app settings if we can
        if (!result.hasFoundResult()) {
            result = setting.getFromAppSettings("ANDROID_" + key, commonKey);
        }
        if (!result.hasFoundResult()) {
            result = setting.getFromAppSettings(key, commonKey);
        }
        // Fall back to the resource values
        if (!result.hasFoundResult()) {
            result = setting.getFromResource(key, commonKey);
        }
        // Fall back to the common key, since nothing else worked!
        if (!result.hasFoundResult()) {
            // Marks the result as not found, with source "default", so the log shows that the
            // caller's value was used.
            result = new Setting.Result<>(key, "default", commonKey, false);
        }

        // Source lookups are logged at INFO, while cache hits in the static getters are logged at
        // VERBOSE.
        logSettingResult(android.util.Log.INFO, result);
        return result.getResult();
    }

    private static <T> void logSettingResult(
            int logLevel,
            Setting.Result<T> result
    ) {
        // Only log setting lookups in debug mode
        if (DebugSettings.getInstance().getDebugModeOrBuild()) {
            // Newlines, carriage returns and tabs become spaces so that each lookup stays on one
            // log line.
            String output = (
                    result.getKey() +
                            ", (" + result.getSource() + "): " +
                            result.getResult()).replaceAll("[\n\r\t]", " ");
            switch (logLevel) {
                case android.util.Log.VERBOSE:
                    android.util.Log.v(TAG, output);
                    break;
                case android.util.Log.DEBUG:
                    android.util.Log.d(TAG, output);
                    break;
                case android.util.Log.INFO:
                    android.util.Log.i(TAG, output);
                    break;
                // Any other level is dropped silently.
                default:
                    break;
            }
        }
    }
}
