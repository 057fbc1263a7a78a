package com.selbero.azimov.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.multievent.MultiEventMode;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.DatabaseUtil;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqliteDB;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteException;

/**
 * Model providing themed resources to the app, accessible from the theme table.
 */
public class Theme extends DataObject {

    private static final String TAG = "Theme";
    public static final String TABLE_NAME = "theme";
    private static final String ZERO_X = "0x";

    public enum TYPE {
        color, dimen, font_spec, font, image, size, string, flag;

        static TYPE fromString(final String typeName) {
            if (!TextUtils.isEmpty(typeName)) {
                try {
                    // Locale.US keeps the lowercase mapping fixed, so "COLOR" becomes color even
                    // under locales with different casing rules.
                    return TYPE.valueOf(typeName.toLowerCase(Locale.US));
                } catch (Exception e) {
                    Log.d(TAG, "Unknown theme type " + typeName);
                }
            }
            return null;
        }
    }

    /**
     * Name-to-value caches filled from the theme table and by the lazy getters. Null values record
     * names already looked up and not found, so later calls skip the lookup.
     */
    private static final Map<String, Integer> sColorMap = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, Float> sDimFloatMap = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, Integer> sDimIntMap = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, String> sThemeStringMap = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, Boolean> sThemeBooleanMap = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, String> sImageMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    protected void do_hydrate() {
        // NA
    }

    /**
     * Downloads theme files referenced by theme table in background.
     * @param listener file download finish listener
     */
    public static void downloadThemeFiles(final OnFinishListener listener) {
        // Without a pid or in multi-event mode nothing is queried, and the listener is told false
        // synchronously on the calling thread.
        if (TextUtils.isEmpty(com.selbero.azimov.model.Model.getPid())) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }
        if (MultiEventMode.isMultieventMode()) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }
        ThreadManager.disk().run(() -> {
            final SqliteDB sqLiteDatabase = Database.getDB();
            Cursor cursor = null;
            boolean cached = false;
            // Without the table, cursor stays null and the listener gets false.
            if (sqLiteDatabase != null && SqliteDB.tableExistNoCache(sqLiteDatabase, TABLE_NAME)) {
                try {
                    //noinspection SpellCheckingInspection
                    cursor = sqLiteDatabase.query("SELECT value FROM " + TABLE_NAME + " WHERE (os='android' OR os='all') AND (value LIKE 'http://%' OR value LIKE 'https://%') AND requirement='pre-main'");
                } catch (SQLException ignore) {}
            }
            if (cursor != null) {
                try {
                    // With no matching rows, cached stays false, so the listener gets false even
                    // though nothing needed downloading.
                    if (cursor.getCount() > 0) {
                        cached = true;
                        while (cursor.moveToNext()) {
                            final String value = cursor.getString(0);
                            // The right side of &= is always evaluated, so every remaining file is
                            // still fetched after one fails. The result is true only if all of
                            // them come back non-null.
                            cached &= FileCache.getInstance().getFileSynchronous(value) != null;
                        }
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "Error downloading assets", e);
                } finally {
                    DatabaseUtil.closeCursor(cursor);
                }
            }
            final boolean finalCached = cached;
            // The listener is always called on the UI thread, even when the query fails or returns
            // nothing.
            Util.runOnUiThread(() -> {
                if (listener != null) {
                    listener.onFinish(finalCached);
                }
            });
        });
    }

    public static void cacheThemeValuesFromDB() {
        final SqliteDB database = Database.getDB();
        if (database != null) {
            Cursor c = null;
            try {
                //noinspection SpellCheckingInspection
                c = database.query("SELECT name, type, value, resolution FROM " + TABLE_NAME + " WHERE (os='android' OR os='all') AND requirement='pre-main'");
                while (c.moveToNext()) {
                    final String name = c.getString(0);
                    final String typeString = c.getString(1);
                    final String value = c.getString(2);
                    final String resolution = c.getString(3);
                    final TYPE type = TYPE.fromString(typeString);
                    if (type != null) {
                        switch (type) {
                            // font_spec, font and size rows match no case and are not stored.
                            case string:
                                sThemeStringMap.put(name, value);
                                break;
                            case image:
                                sImageMap.put(name, value);
                                break;
                            case flag:
                                // Values other than the accepted true and false words are skipped,
                                // so getThemeBoolean can still fall back to string rows or res.
                                final Boolean booleanValue = parseBooleanValue(value);
                                if (booleanValue != null) {
                                    sThemeBooleanMap.put(name, booleanValue);
                                }
                                break;
                            case color:
                                // parseColor returns null for values Color.parseColor rejects.
                                // That null is stored and acts as a cached miss, so getColor will
                                // not fall back to res for this name.
                                sColorMap.put(name, parseColor(value));
                                break;
                            case dimen:
                                // Both parses are tried. "12" fills both maps, "12.5" only the
                                // float map, and "abc" neither.
                                try {
                                    sDimFloatMap.put(name, Float.valueOf(value));
                                } catch (NumberFormatException ignore) {}
                                try {
                                    sDimIntMap.put(name, Integer.parseInt(value));
                                } catch (NumberFormatException ignore) {}
                                break;
                        }
                    } else {
                        Log.w(TAG, "Unrecognised theme type " + typeString);
                    }
                }
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } finally {
                DatabaseUtil.closeCursor(c);
            }
        }
    }

    /**
     * Returns StateListDrawable for request. Using the resource entry name, attempts
     * to identify drawables in theme_table. Returns standard Android drawable if not present in
     * cache.
     *
     * @param context context
     * @param drawableId drawable resource id
     * @return drawable for the given resource res
     */
    public static Drawable getDrawableSelector(final Context context, final int drawableId) {
        // Passing false means only theme-table entries and color literals build the selector.
        // Anything else comes from the resource id.
        Drawable result = getDrawableSelector(getResourceEntryName(drawableId), false);
        if (result == null) {
            try {
                result = ContextCompat.getDrawable(context, drawableId);
            } catch (Resources.NotFoundException ignore) {}
        }
        return result;
    }

    /**
     * Returns StateListDrawable for request. Attempts to locate theming drawables of format
     * from theme table.
     *
     * @param resourceName resource entry name.
     * @param allowFromRes allow drawable to be loaded from res
     * @return drawable for the given resource res
     */
    public static StateListDrawable getDrawableSelector(final String resourceName, final boolean allowFromRes) {
        // States are added in priority order: pressed, checked, selected, focused, disabled, then
        // normal.
        final StateListDrawable drawable = new StateListDrawable();
        boolean present = false;
        // pressed state
        Drawable drawableState = getDrawable(resourceName + "_pressed", allowFromRes);
        if (drawableState != null) {
            present = true;
            drawable.addState(new int[]{android.R.attr.state_pressed}, drawableState);
        }
        // checked state
        drawableState = getDrawable(resourceName + "_checked", allowFromRes);
        if (drawableState != null) {
            present = true;
            drawable.addState(new int[]{android.R.attr.state_checked}, drawableState);
        }
        // selected state
        drawableState = getDrawable(resourceName + "_selected", allowFromRes);
        if (drawableState != null) {
            present = true;
            drawable.addState(new int[]{android.R.attr.state_selected}, drawableState);
        }
        // focused state
        drawableState = getDrawable(resourceName + "_focused", allowFromRes);
        if (drawableState != null) {
            present = true;
            drawable.addState(new int[]{android.R.attr.state_focused}, drawableState);
        }
        // disabled state
        drawableState = getDrawable(resourceName + "_disabled", allowFromRes);
        if (drawableState != null) {
            present = true;
            drawable.addState(new int[]{-android.R.attr.state_enabled}, drawableState);
        }
        // normal state
        drawableState = getDrawable(resourceName + "_normal", allowFromRes);
        if (drawableState != null) {
            present = true;
            // The empty state set matches every state, and StateListDrawable uses the first match
            // in add order, so this entry must stay last. Otherwise it would hide the pressed,
            // checked and other states.
            drawable.addState(new int[]{}, drawableState);
        }
        if (present) {
            return drawable;
        } else {
            // Null rather than an empty selector lets callers fall back to a plain resource
            // drawable.
            return null;
        }
    }

    /**
     * Returns entry name from resource id, provided in theme table to allow running app to
     * look up associated theme resource and values.
     * @param drawableId resource id
     * @return drawable entry name
     */
    public static String getResourceEntryName(final int drawableId) {
        return getResourceEntryName(Controller.getContext(), drawableId);
    }

    /**
     * Returns entry name from resource id, provided in theme table to allow running app to
     * look up associated theme resource and values.
     *
     * @param theContext context
     * @param drawableId resource id
     * @return drawable entry name
     */
    public static String getResourceEntryName(final Context theContext, final int drawableId) {
        String result = null;
        if (theContext != null) {
            // getResourceEntryName throws Resources.NotFoundException for unknown ids. Null comes
            // back only when there is no context.
            result = theContext.getResources().getResourceEntryName(drawableId);
        }
        return result;
    }

    /**
     * Returns resource type from resource id, provided in theme table to allow running app to
     * look up associated theme resource and values.
     * @param drawableId resource id
     * @param theContext context
     * @return resource type name
     */
    public static String getResourceTypeName(final Context theContext, final int drawableId) {
        return theContext.getResources().getResourceTypeName(drawableId);
    }

    /**
     * Returns drawable Uri for provided resource or null, if not an image.
     * @param resourceName resource entry name
     * @return image Uri
     */
    public static Uri getDrawableUri(final String resourceName) {
        Uri result = null;
        if (!TextUtils.isEmpty(resourceName)) {
            // Order: a URL passed in directly, then the image-table value as a URL or drawable
            // name, then the name itself as a drawable.
            if (resourceName.startsWith("http://") || resourceName.startsWith("https://")) {
                result = Uri.parse(resourceName);
            } else {
                // check for drawable from image table
                final String imageValue = sImageMap.get(resourceName);
                if (!TextUtils.isEmpty(imageValue)) {
                    if (imageValue.startsWith("http://") || imageValue.startsWith("https://")) {
                        result = Uri.parse(imageValue);
                    } else if (Reflect.getResourceId("drawable", imageValue) > 0) {
                        result = getResourceDrawableUri(imageValue);
                    }
                }
                if (result == null && Reflect.getResourceId("drawable", resourceName) > 0) {
                    result = getResourceDrawableUri(resourceName);
                }
            }
        }
        return result;
    }

    private static Uri getResourceDrawableUri(final String resourceName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(Controller.getContext().getPackageName())
                .appendPath("drawable")
                .appendPath(resourceName)
                .build();
    }

    /**
     * Returns theme drawable from resourceName. First looks for image or color
     * in theme table cache and if drawable not found there looks for normal
     * android drawable by resourceName.
     *
     * @param resourceName name
     * @param allowFromRes allow drawable to be loaded from res
     * @return drawable
     */
    public static Drawable getDrawable(final String resourceName, final boolean allowFromRes) {
        Drawable result = null;
        final Context context = Controller.getContext();
        if (!TextUtils.isEmpty(resourceName)) {
            if (resourceName.startsWith("#") || resourceName.startsWith(ZERO_X)) {
                // replace() swaps every "0x", so "0xFF00FF00" becomes "#FF00FF00". Literal colors
                // return here and never consult the caches or res.
                final String colorString = resourceName.replace(ZERO_X, "#");
                try {
                    return new ColorDrawable(Color.parseColor(colorString));
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "Illegal color", e);
                    return null;
                }
            }

            // check for drawable from image table
            final String value = sImageMap.get(resourceName);
            // Image entries take priority over color entries of the same name.
            if (value != null) {
                result = getDrawable(context, value);
            }
            // check for color from theme table
            if (result == null) {
                final Integer color = sColorMap.get(resourceName);
                if (color != null) {
                    result = new ColorDrawable(color);
                }
            }
        }
        if (allowFromRes) {
            // check for drawable from res
            if (result == null) {
                result = Reflect.getResourceDrawable(context, resourceName);
            }
            // check for color from res
            if (result == null) {
                final Integer colorValue = Reflect.getResourceColor(context, resourceName);
                // A color of 0, fully transparent, is treated as not found.
                if (colorValue != null && colorValue != 0) {
                    result = new ColorDrawable(colorValue);
                }
            }
        }
        return result;
    }

    @SuppressWarnings("SameParameterValue")
    private static Drawable getDrawable(final Context context, final String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (value.startsWith("http://") || value.startsWith("https://")) {
            // file specified
            Drawable result = null;
            final Bitmap file = getBitmapCached(value);
            if (file != null) {
                result = ImageUtil.bitmapToDrawable(context, file);
            }
            return result;
        } else {
            // android drawable resource specified
            return Reflect.getResourceDrawable(context, value);
        }
    }

    private static Bitmap getBitmapCached(final String url) {
        if (url != null) {
            // Only files already in the cache are used; nothing is downloaded here.
            final File file = FileCache.getInstance().getFileCached(url);
            if (file != null) {
                try {
                    // Throwable also covers OutOfMemoryError from decoding, which yields null
                    // instead of crashing.
                    return ImageUtil.decodeSampledBitmapFromResource(file.getPath(), ImageUtil.getScreenMaxSize());
                } catch (Throwable e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Returns theme string from cache or from resources by resource name.
     *
     * @param resourceName resource name
     * @return theme string using resourceName as id or from cache
     */
    public static String getThemeString(final String resourceName) {
        return getThemeString(resourceName, true);
    }

    /**
     * Returns theme string from cache or from resources by resource name. Caches result for later lookups.
     *
     * @param resourceName resource name
     * @param allowFromRes allow drawable to be loaded from res
     * @return theme string using resourceName as id or from cache
     */
    public static String getThemeString(final String resourceName, final boolean allowFromRes) {
        String value = sThemeStringMap.get(resourceName);
        if (value == null && !sThemeStringMap.containsKey(resourceName)) {
            if (allowFromRes && value == null) {
                value = Reflect.getResourceString(resourceName);
            }
            // Misses are cached as null, and when allowFromRes is false res is never consulted for
            // this name again.
            sThemeStringMap.put(resourceName, value);
        }
        return value;
    }

    /**
     * Clears the theme caches.
     */
    public static void clearCache() {
        sColorMap.clear();
        sDimFloatMap.clear();
        sDimIntMap.clear();
        sThemeStringMap.clear();
        sThemeBooleanMap.clear();
        sImageMap.clear();
    }

    /**
     * Returns theme color from cache or from resources by resource name. Caches result for later lookups.
     *
     * @param context      context
     * @param resourceName resourceName
     * @param allowFromRes allow drawable to be loaded from res
     * @return theme color using resourceName as id or from cache
     */
    public static Integer getColor(final Context context, final String resourceName, final boolean allowFromRes) {
        Integer color = sColorMap.get(resourceName);
        // A null from get() is either an unseen name or a cached miss; containsKey tells them
        // apart, so each name is resolved only once. Concurrent first calls may both resolve it,
        // and the last put wins.
        if (color == null && !sColorMap.containsKey(resourceName)) {
            if (allowFromRes) {
                color = Reflect.getResourceColor(context, resourceName);
            }
            // A miss is stored as null even when res was not consulted, so a later call for the
            // same name with allowFromRes true still returns null until clearCache runs.
            sColorMap.put(resourceName, color);
        }
        return color;
    }

    /**
     * Parses color from provided value.
     * @param value color value
     * @return parsed color value or null if not supported by android
     */
    public static Integer parseColor(final String value) {
        Integer result = null;
        if (value != null) {
            String hexValue = value;
            // The value is taken as hex, so "FF0000" becomes "#FF0000". Color names such as "red"
            // fail because of the added '#'.
            if (!value.startsWith("#")) {
                hexValue = "#" + value;
            }
            try {
                result = Color.parseColor(hexValue);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "parseColor:" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns color from context given during initialisation.
     *
     * @param context context
     * @param res     drawable resource id
     * @return color using drawable resource id to find resource entry name and resource id as default
     */
    public static @ColorInt int getColor(final Context context, final int res) {
        final Integer color = getColor(context, getResourceEntryName(res), false);
        if (color == null) {
            return ContextCompat.getColor(context, res);
        }
        return color;
    }

    /**
     * Returns sp dimension float from provided dimension id strings.
     * @param dimensionRes resource dimen id instance
     * @return dimension float
     */
    public static float getDimensionSp(final String dimension, final @DimenRes int dimensionRes) {
        // The resource pixel size is converted to sp as the default, so a theme value is expected
        // in sp.
        return getDimensionFloat(dimension, Util.pixelsToSp(Controller.getContext().getResources().getDimensionPixelSize(dimensionRes)));
    }

    /**
     * Returns dimension float from resourceName.
     *
     * @param resourceName resourceName
     * @param allowFromRes allow dimension to be loaded from res
     * @return dimension float
     */
    public static Float getDimensionFloat(final String resourceName, final boolean allowFromRes) {
        Float value = sDimFloatMap.get(resourceName);
        if (value == null && !sDimFloatMap.containsKey(resourceName)) {
            if (allowFromRes) {
                value = Reflect.getResourceFloat(resourceName);
            }
            sDimFloatMap.put(resourceName, value);
        }
        return value;
    }

    /**
     * Returns dimension int from resourceName.
     *
     * @param resourceName resourceName
     * @param allowFromRes allow dimension to be loaded from res
     * @return dimension int
     */
    public static Integer getDimensionInt(final String resourceName, final boolean allowFromRes) {
        Integer value = sDimIntMap.get(resourceName);
        if (value == null && !sDimIntMap.containsKey(resourceName)) {
            if (allowFromRes) {
                value = Reflect.getResourceInt(resourceName);
            }
            sDimIntMap.put(resourceName, value);
        }
        return value;
    }

    public static float getDimensionFloat(final String resource, final @DimenRes int dimenId) {
        final Float value = getDimensionFloat(resource, true);
        if (value == null) {
            // Used only when neither the theme nor a resource of that name gives a float.
            return getTypedFloatValue(Controller.getContext(), dimenId);
        } else {
            return value;
        }
    }

    private static float getTypedFloatValue(final Context context, final @DimenRes int resId) {
        final TypedValue value = new TypedValue();
        context.getResources().getValue(resId, value, true);
        return value.getFloat();
    }

    public static float getDimensionFloat(final String resource, final float defValue) {
        final Float value = getDimensionFloat(resource, true);
        if (value == null) {
            return defValue;
        } else {
            return value;
        }
    }

    public static int getDimensionInt(final String resource, final int defValue) {
        final Integer value = getDimensionInt(resource, true);
        if (value == null) {
            return defValue;
        } else {
            return value;
        }
    }

    public static int getDimensionIntRes(final String resource, final int intId) {
        final Resources resources = Controller.getContext().getResources();
        return getDimensionInt(resource, resources.getInteger(intId));
    }

    @SuppressWarnings("unused")
    public static int getDimensionIntRes(final int intId) {
        final Resources resources = Controller.getContext().getResources();
        final int defValue = resources.getInteger(intId);
        final String resource = getResourceEntryName(intId);
        return getDimensionInt(resource, defValue);
    }

    @SuppressWarnings("unused")
    public static void tintDrawableWithColor(final Context context, final Drawable drawable, final @ColorRes int colorRes) {
        ViewUtil.tintDrawableWithColor(drawable, getColor(context, colorRes));
    }

    /**
     * Returns theme text style from theme
     * @param context context instance
     * @param resource resource context
     * @param defValue default value
     * @return text style int value
     */
    public static int getTextStyle(final Context context, final String resource, final @StyleRes int defValue) {
        return getDimensionInt(resource, defValue);
    }

    /**
     * Returns defaultValue if not found.
     * @return flag value
     */
    public static boolean getThemeBoolean(final String resourceName, final boolean defaultValue) {
        Boolean value = sThemeBooleanMap.get(resourceName);
        if (value == null && !sThemeBooleanMap.containsKey(resourceName)) {
            // A string-typed row with the same name can supply the flag when no flag row exists.
            value = parseBooleanValue(sThemeStringMap.get(resourceName));
            if (value == null) {
                value = Reflect.getResourceBoolean(resourceName, defaultValue);
            }
            // The first resolution is cached. Later calls reuse it whatever defaultValue they
            // pass, except that a cached null makes each caller get its own default.
            sThemeBooleanMap.put(resourceName, value);
        }
        return value == null ? defaultValue : value;
    }

    private static final String[] BOOL_TRUE_STRINGS = {"1", "true", "yes"};
    private static final String[] BOOL_FALSE_STRINGS = {"0", "false", "no"};

    private static Boolean parseBooleanValue(final String value) {
        Boolean booleanValue = null;
        if (Util.hasValue(value)) {
            for (String trueString : BOOL_TRUE_STRINGS) {
                // Matching ignores case, so "YES" and "True" count. Any other text, including "2"
                // or "on", yields null.
                if (value.equalsIgnoreCase(trueString)) {
                    booleanValue = true;
                    break;
                }
            }
            if (booleanValue == null) {
                for (String falseString : BOOL_FALSE_STRINGS) {
                    if (value.equalsIgnoreCase(falseString)) {
                        booleanValue = false;
                        break;
                    }
                }
            }
        }
        return booleanValue;
    }

    /**
     * Wraps dimension queries in building pattern, allowing higher priority to be given for theme
     * values which are namespaced by component.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static class GetDimension {

        Context mContext;
        int mRes;

        // The namespaced and generic theme name, generated with res id.
        private String mResourceEntryName;
        // Theme names, generated from name and resolver
        ArrayList<String> mResourceNames = new ArrayList<>();

        // The shared theming prefix, if required
        String mResourcePrefix = "";

        // The shared theming suffix, if required
        String mResourceSuffix ="";

        Float mDefaultFloat;

        private GetDimension(final Context context) {
            mContext = context;
        }

        /**
         * Creates builder instance using provided context.
         * @param context context
         * @return builder instance
         */
        public static GetDimension with(final Context context) {
            return new GetDimension(context);
        }

        /**
         * Sets generic and namespaced resource names to use in resolver based on the int id
         * resource.
         *
         * @param res resource id
         * @return builder instance
         */
        public GetDimension res(final int res) {
            mRes = res;
            // getResourceEntryName throws Resources.NotFoundException for id 0, so zero leaves the
            // name list unchanged.
            if (res != 0) {
                mResourceEntryName = getResourceEntryName(mContext, res);
                mResourceNames.add(mResourceEntryName);
            }
            return this;
        }

        /**
         * Sets resource prefix, to be attached before resource name.
         * @param prefix prefix identifier
         * @return builder instance
         */
        public GetDimension prefix(final String prefix) {
            mResourcePrefix = prefix;
            return this;
        }

        /**
         * Sets resource suffix, to be attached after resource name.
         * @param suffix suffix identifier
         * @return builder instance
         */
        public GetDimension suffix(final String suffix) {
            mResourceSuffix = suffix;
            return this;
        }


        /**
         * Uses theme or built in resolver system to compile a dimension float based on the generic and
         * namespaced resource names.
         *
         * @return dimension float value
         */
        public Float getDimensionFloat() {
            Float result = null;
            for (String resourceName : mResourceNames) {
                if (!TextUtils.isEmpty(mResourcePrefix) || !TextUtils.isEmpty(mResourceSuffix)) {
                    result = Theme.getDimensionFloat(mResourcePrefix + resourceName + mResourceSuffix, true);
                }
                if (result == null) {
                    // Res is consulted for the plain name only when no id was given. With an id,
                    // the fallback below reads that id directly.
                    result = Theme.getDimensionFloat(resourceName, mRes == 0);
                }
                if (result != null) {
                    break;
                }
            }
            // Priority is theme value (prefixed name, then plain name), then mDefaultFloat, then
            // the dimension resource in pixels.
            if (result == null && mDefaultFloat != null) {
                result = mDefaultFloat;
            }
            if (result == null && mRes != 0) {
                result = mContext.getResources().getDimension(mRes);
            }
            return result;
        }

        /**
         * Uses theme or built in resolver system to compile a dimension int based on the generic and
         * namespaced resource names.
         *
         * @return dimension int value
         */
        public Integer getDimensionInt() {
            Integer result = null;
            for (String resourceName : mResourceNames) {
                if (!TextUtils.isEmpty(mResourcePrefix) || !TextUtils.isEmpty(mResourceSuffix)) {
                    result = Theme.getDimensionInt(mResourcePrefix + resourceName + mResourceSuffix, true);
                }
                if (result == null) {
                    Float floatValue = Theme.getDimensionFloat(resourceName, mRes == 0);
                    if (floatValue != null) {
                        // The plain name is read from the float cache and truncated, so "12.7"
                        // yields 12. Only the prefixed name uses the int cache.
                        result = floatValue.intValue();
                    }
                }
                if (result != null) {
                    break;
                }
            }
            if (result == null && mRes != 0) {
                // getInteger needs an integer resource, not a dimen; any other type throws
                // Resources.NotFoundException.
                result = mContext.getResources().getInteger(mRes);
            }
            return result;
        }

        /**
         * Uses theme or built in resolver system to compile a dimension in sp based on the generic and
         * namespaced resource names.
         *
         * @return dimension sp value
         */
        public Float getDimensionSp() {
            Float result = null;
            for (String resourceName : mResourceNames) {
                if (!TextUtils.isEmpty(mResourcePrefix) || !TextUtils.isEmpty(mResourceSuffix)) {
                    result = Theme.getDimensionFloat(mResourcePrefix + resourceName + mResourceSuffix, true);
                }
                if (result == null) {
                    result = Theme.getDimensionFloat(resourceName, mRes == 0);
                }
                if (result != null) {
                    break;
                }
            }
            if (result == null && mDefaultFloat != null) {
                result = mDefaultFloat;
            }
            if (result == null && mRes != 0) {
                // The fallback pixel size is converted to sp, so theme values are taken as sp
                // already.
                result = Util.pixelsToSp(mContext.getResources().getDimensionPixelSize(mRes));
            }
            return result;
        }

        /**
         * Uses theme or built in resolver system to compile a dimension in pixels based on the generic and
         * namespaced resource names.
         *
         * @return dimension int value
         */
        public int getDimensionPixels() {
            Float result = getDimensionFloat();
            // Throws NullPointerException when no theme value, default or res id resolves, because
            // the Float is unboxed. A value of 12.7 truncates to 12.
            return result.intValue();
        }
    }

    /**
     * Wraps color queries in building pattern, allowing higher priority to be given for theme
     * values which are namespaced by component.
     */
    public static class GetColor {

        Context mContext;
        int mDefaultRes;

        // Theme names, generated from name and resolver
        ArrayList<String> mResourceNames = new ArrayList<>();

        // The shared theming prefix, if required
        String mResourcePrefix = "";

        // The shared theming suffix, if required
        String mResourceSuffix ="";

        private GetColor(final Context context) {
            mContext = context;
        }

        /**
         * Creates builder instance using provided context.
         * @param context context
         * @return builder instance
         */
        public static GetColor with(final Context context) {
            return new GetColor(context);
        }

        /**
         * Sets generic and namespaced resource names to use in resolver based on the int id
         * resource.
         *
         * @param colorRes resource id
         * @return builder instance
         */
        public GetColor res(final @ColorRes int colorRes) {
            mDefaultRes = colorRes;
            // Each call appends a name, and earlier names win in the lookup loop. Only the last id
            // becomes the default.
            mResourceNames.add(getResourceEntryName(colorRes));
            return this;
        }

        /**
         * Sets resource prefix, to be attached before resource name.
         * @param prefix prefix identifier
         * @return builder instance
         */
        public GetColor prefix(final String prefix) {
            mResourcePrefix = prefix;
            return this;
        }

        /**
         * Sets resource suffix, to be attached after resource name.
         * @param suffix suffix identifier
         * @return builder instance
         */
        public GetColor suffix(final String suffix) {
            mResourceSuffix = suffix;
            return this;
        }


        /**
         * Uses theme or built in resolver system to resolve a color based on the generic and
         * namespaced resource names.
         *
         * @return color int or null if none found
         */
        public Integer getColor() {
            Integer result = getColorFromTheme();
            if (result == null) {
                // use default if available
                result = Reflect.getResourceColor(mContext, mDefaultRes);
            }
            return result;
        }

        /**
         * Uses theme or built in resolver system to resolve a color based on the generic and
         * namespaced resource names, falling back to the default color resource.
         *
         * @return color int
         */
        public @ColorInt int requireColor() {
            if (mDefaultRes == 0) {
                // Without a default id, a theme miss would have nothing to fall back to.
                throw new IllegalStateException("No default color resource provided");
            }
            Integer result = getColorFromTheme();
            if (result == null) {
                // use default if available
                result = mContext.getColor(mDefaultRes);
            }
            return result;
        }

        private Integer getColorFromTheme() {
            Integer result = null;
            for (String resourceName : mResourceNames) {
                if (!TextUtils.isEmpty(mResourcePrefix) || !TextUtils.isEmpty(mResourceSuffix)) {
                    result = Theme.getColor(mContext, mResourcePrefix + resourceName + mResourceSuffix, true);
                }
                if (result == null) {
                    // The plain name consults res only when there is no default id. That skip is
                    // then cached as a miss by Theme.getColor.
                    result = Theme.getColor(mContext, resourceName, mDefaultRes == 0);
                }
                if (result != null) {
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Wraps drawable queries in building pattern, allowing higher priority to be given for theme
     * values which are namespaced by res.
     */
    public static class DrawableBuilder {

        private Context mContext;
        private int mResId;

        // The namespaced and generic theme name, generated with res id.
        private String mResourceEntryName;
        // Theme names, generated from name and resolver
        private ArrayList<String> mResourceNames = new ArrayList<>();

        // The shared theming prefix, if required
        private String mResourcePrefix = "";

        // The shared theming mResourceSuffix, if required
        private String mResourceSuffix ="";

        // A tint for the drawable to be built
        private int mColorTint;

        private DrawableBuilder(final Context context) {
            mContext = context;
        }

        /**
         * Creates builder instance using provided context.
         * @param context context
         * @return builder instance
         */
        public static DrawableBuilder with(final Context context) {
            return new DrawableBuilder(context);
        }

        /**
         * Creates builder instance using provided resource name.
         * @param resourceName resource name
         * @return builder instance
         */
        public static DrawableBuilder with(final String resourceName) {
            final DrawableBuilder result = new DrawableBuilder(Controller.getContext());
            result.name(resourceName);
            return result;
        }

        /**
         * Creates builder instance using provided resource id.
         * @param resourceId resource id
         * @return builder instance
         */
        public static DrawableBuilder with(final int resourceId) {
            final DrawableBuilder result = new DrawableBuilder(Controller.getContext());
            result.res(resourceId);
            return result;
        }

        /**
         * Sets generic and namespaced resource names to use in resolver based on the int id
         * resource.
         *
         * @param res resource id
         * @return builder instance
         */
        public DrawableBuilder res(final int res) {
            mResId = res;
            if (mResId != 0) {
                mResourceEntryName = getResourceEntryName(res);
                mResourceNames.add(mResourceEntryName);
            }
            return this;
        }

        /**
         * Adds resource name to resolver lookups.
         * @param name resource name
         * @return builder instance
         */
        public DrawableBuilder name(final String name) {
            mResourceNames.add(name);
            return this;
        }

        /**
         * Sets resource prefix, to be attached before resource name.
         * @param prefix prefix identifier
         * @return builder instance
         */
        public DrawableBuilder prefix(final String prefix) {
            mResourcePrefix = prefix;
            return this;
        }

        /**
         * Sets resource suffix, to be attached after resource name.
         * @param suffix suffix identifier
         * @return builder instance
         */
        public DrawableBuilder suffix(final String suffix) {
            mResourceSuffix = suffix;
            return this;
        }

        /**
         * Defines a color to tint the built drawable, if one is found
         * @param colorTint color int as argb
         * @return builder instance
         */
        public DrawableBuilder tint(final @ColorInt int colorTint) {
            mColorTint = colorTint;
            return this;
        }

        /**
         * Uses theme or built in resolver system to compile a drawable based on the generic and
         * namespaced resource names. May compile another colour drawable from theme if no
         * specifically namespaced resource found.
         *
         * @return drawable if resolver found one
         */
        public @Nullable Drawable build() {
            if (mContext == null) {
                mContext = Controller.getContext();
            }
            String resourceType = null;
            if (mResId != 0) {
                resourceType = getResourceTypeName(mContext, mResId);
            }
            // try to build from resource names
            Drawable result = null;
            for (String resourceName : mResourceNames) {
                // prefix() and suffix() accept null, which would otherwise concatenate as the text
                // "null".
                if (mResourcePrefix == null) {
                    mResourcePrefix = "";
                }
                if (mResourceSuffix == null) {
                    mResourceSuffix = "";
                }
                String builtName = mResourcePrefix + resourceName + mResourceSuffix;
                // With no prefix or suffix, builtName equals resourceName and res is already
                // allowed here.
                result = getDrawable(builtName, true);
                if (result == null) {
                    // The plain name consults res only when the id is a color resource or no id
                    // was given (names added via name()). A drawable id is loaded below through
                    // AppCompatResources instead.
                    result = getDrawable(resourceName, TextUtils.equals(resourceType, "color") || mResourceEntryName == null);
                }
                if (result != null) {
                    break;
                }
            }
            if (result == null && mResId != 0) {
                // try to build from resource id
                if (TextUtils.equals(resourceType, "drawable")) {
                    // AppCompatResources also inflates vector drawables on older platform
                    // versions.
                    result = AppCompatResources.getDrawable(mContext, mResId);
                } else if (TextUtils.equals(resourceType, "color")) {
                    Integer color = Reflect.getResourceColor(mContext, mResId);
                    if (color != null) {
                        result = new ColorDrawable(color);
                    }
                }
            }
            // Zero means no tint, so a fully transparent tint cannot be requested.
            if (result != null && mColorTint != 0) {
                // handle any required tinting
                result = DrawableCompat.wrap(result);
                // mutate() gives this drawable its own state, so the tint does not spread to other
                // drawables loaded from the same resource.
                DrawableCompat.setTint(result.mutate(), mColorTint);
            }
            return result;
        }
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
