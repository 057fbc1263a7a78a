/*
 * Looks up Android resources by name in the app's package. A type and name are resolved to an id
 * through getIdentifier, and the id is cached in a static map. Typed getters then turn that id
 * into a string, string array, boolean, color, drawable, float or integer, and return null or a
 * default when the id is 0. Getters without a Context parameter use the context from Controller.
 * The class also sets view backgrounds, optionally rescaling a bitmap to fit the display, and
 * measures a seek bar thumb.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;

import java.util.HashMap;

public class Reflect {
    private static final String TAG = "Reflect";
    
    
    /**
     * Cache from "type__name" to resource id. A miss is stored as 0 too, so a name that does not
     * exist goes through getIdentifier only once.
     */
    public static HashMap<String, Integer> sResourceIds = new HashMap<>();
    public static void setViewBackgroundDrawable(View view, Drawable backgroundDrawable) {
        setViewBackgroundDrawable(view, backgroundDrawable, false);
    }

    /**
     * A null view is ignored. centerCrop applies only to a BitmapDrawable; any other drawable is
     * set as given.
     */
    public static void setViewBackgroundDrawable(View view, Drawable backgroundDrawable, Boolean centerCrop) {
        if(view != null) {
            if(centerCrop && backgroundDrawable instanceof BitmapDrawable){
                Bitmap centeredCroppedBitmap = centerCropScale(((BitmapDrawable)backgroundDrawable).getBitmap());
                BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getResources(), centeredCroppedBitmap);
                // Setting a gravity makes the drawable draw at its own size, anchored bottom
                // centre, instead of stretching over the whole view.
                bitmapDrawable.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                view.setBackground(bitmapDrawable);
            } else {
                view.setBackground(backgroundDrawable);
            }
        }
    }
    
    /**
     * Scales the bitmap so it fits inside the full display size, keeping its aspect ratio, without
     * cutting any part of it off.
     */
    private static Bitmap centerCropScale(Bitmap bitmap){
        // The smaller ratio wins. Example: a 1080x1920 display and a 2160x1920 bitmap give a
        // height ratio of 1.0 and a width ratio of 0.5, so the scale is 0.5 and the result is
        // 1080x960.
        double xyScale = Math.min((double) Resources.getSystem().getDisplayMetrics().heightPixels / bitmap.getHeight(),
                (double) Resources.getSystem().getDisplayMetrics().widthPixels / bitmap.getWidth());
        int scaledWidth = (int) (bitmap.getWidth() * xyScale);
        int scaledHeight = (int) (bitmap.getHeight() * xyScale);

        Matrix m = new Matrix();
        // Both rectangles share the bitmap's aspect ratio, so CENTER reduces to a uniform scale by
        // xyScale. Passing filter true to createBitmap smooths the scaled pixels.
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, scaledWidth, scaledHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Returns the thumb drawable's intrinsic width, or Util.dpToPixel(32) when the seek bar has no
     * thumb drawable.
     */
    public static int getSeekBarThumbSize (Context context, SeekBar seekBar) {
        Drawable drawable = seekBar.getThumb();
        
        Integer w = null;
        
        if (drawable != null) {
            w = drawable.getIntrinsicWidth();
        }
        
        if (w == null) {
            w = Util.dpToPixel(32);
        }
        
        return w;
    }

    public static int getResourceId(String type, String resource) {
        String packageName = Controller.getContext().getPackageName();
        String key = type + "__" + resource;
        Integer resourceId = sResourceIds.get(key);

        // A null resource yields 0 without being cached. Otherwise the result of getIdentifier,
        // which is 0 when nothing matches, is stored under the key.
        if (resourceId == null) {
            if (resource != null) {
                resourceId = Controller.getContext().getResources().getIdentifier(resource, type,
                        packageName);
                sResourceIds.put(key, resourceId);
            } else {
                resourceId = 0;
            }
        }
        
        return resourceId;
    }
    
    /**
     * Returns null when no string resource has this name.
     */
    public static String getResourceString(String resource) {
        int resourceId = getResourceId("string", resource);

        if (resourceId > 0) {
            String value = Controller.getContext().getString(resourceId);
            return value;
        }

        return null;
    }

    public static String[] getResourceStringArray(Context context, String resource) {
        int resourceId = getResourceId("array", resource);

        if (resourceId > 0) {
            return context.getResources().getStringArray(resourceId);
        }

        return null;
    }

    /**
     * A bool resource wins. Otherwise a string resource of the same name is matched
     * case-insensitively against 1/true/yes or 0/false/no, so "Yes" gives true. Any other text, or
     * no resource at all, gives defaultValue.
     */
    public static boolean getResourceBoolean(String resource, boolean defaultValue) {
        int resourceId = getResourceId("bool", resource);

        if (resourceId > 0) {
            return Controller.getContext().getResources().getBoolean(resourceId);
        } else {
            String s = getResourceString(resource);

            if (s != null) {
                for (String t : BOOL_TRUE_STRINGS) {
                    if (t.equalsIgnoreCase(s)) {
                        return true;
                    }
                }
                for (String f : BOOL_FALSE_STRINGS) {
                    if (f.equalsIgnoreCase(s)) {
                        return false;
                    }
                }
            }
        }
        
        return defaultValue;
    }
    
    public static Integer getResourceColor(Context context, String resource) {
        int resourceId = getResourceId("color", resource);
        if (resourceId > 0) {
            return context.getColor(resourceId);
        }

        return null;
    }
    
    /**
     * Returns null, logging a warning, when the id does not resolve to a color.
     */
    public static Integer getResourceColor(Context context, int resourceId) {
        Integer colorInt = null;
        try {
            colorInt = context.getColor(resourceId);
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "getResourceColor", e);
        }
        return colorInt;
    }
    
    public static Drawable getResourceDrawable(Context context, String resource) {
        int resourceId = getResourceId("drawable", resource);
        return getResourceDrawable(context, resourceId);
    }
    
    public static Drawable getResourceDrawable(int resourceId) {
        return getResourceDrawable(Controller.getContext(), resourceId);
    }
    
    /**
     * An id of 0, a missing resource, or running out of memory while loading all give null; the
     * errors are only logged.
     */
    public static Drawable getResourceDrawable(Context context, int resourceId) {
        if (resourceId != 0) {
            try {
                return ContextCompat.getDrawable(context, resourceId);
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, "getResourceDrawable. Resources.NotFoundException", e);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "getResourceDrawable. OutOfMemoryError", e);
            }
        }
        return null;
    }

    /**
     * The number is kept as a string resource, so "1.5" gives 1.5f. A missing or unparseable
     * string gives null.
     */
    public static Float getResourceFloat(String resource) {
        String s = getResourceString(resource);

        if (s != null) {
            try {
                return Float.parseFloat(s);
            } catch (NumberFormatException e) {
                Log.d(TAG, "getResourceFloat", e);
            }
        }

        return null;
    }


    public static Integer getResourceInt(String resource) {
        return getResourceInt(Controller.getContext(), resource);
    }

    /**
     * Returns null when no integer resource has this name.
     */
    public static Integer getResourceInt(Context context, String resource) {
        int resourceId = getResourceId("integer", resource);

        if (resourceId > 0) {
            return context.getResources().getInteger(resourceId);
        }

        return null;
    }

    /**
     * getResourceBoolean compares string resources against these case-insensitively.
     */
    private static final String[] BOOL_FALSE_STRINGS = new String[] {
            "0", "false", "no"
    };

    private static final String[] BOOL_TRUE_STRINGS = new String[] {
            "1", "true", "yes"
    };
}
