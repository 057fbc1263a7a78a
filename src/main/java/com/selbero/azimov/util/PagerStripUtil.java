package com.selbero.azimov.util;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.model.Theme;
import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 * Styles a {@link PagerSlidingTabStrip} with the theme's tab page indicator colors
 * ({@code tabpageindicator_bg}, {@code _color_normal}, {@code _color_selected}, {@code _underline},
 * {@code _tab_bg_normal}, {@code _tab_bg_pressed} and {@code _tab_bg_selected}). A screen's own
 * colors, named with a prefix such as {@code details_}, come first; a color that neither the
 * theme nor the resources have gets a default.
 */
public final class PagerStripUtil {

    private static final int DEFAULT_BG = 0xFFFFFFFF;
    private static final int DEFAULT_TEXT = 0xFF757575;
    private static final int DEFAULT_TEXT_SELECTED = 0xFF1976D2;
    private static final int DEFAULT_UNDERLINE = 0xFFDDDDDD;
    private static final int DEFAULT_TAB_BG = 0x00000000;
    private static final int DEFAULT_TAB_BG_PRESSED = 0x1F000000;

    private PagerStripUtil() {
    }

    /**
     * Styles the strip with the theme's generic tab page indicator colors.
     *
     * @param strip the strip
     */
    public static void stylePagerSlidingStrip(PagerSlidingTabStrip strip) {
        stylePagerSlidingStrip(strip, null);
    }

    /**
     * Styles the strip with the tab page indicator colors of a screen, falling back on the generic
     * ones.
     *
     * @param strip  the strip
     * @param prefix the prefix of the screen's color names, such as {@code "details_"}; null or
     *               empty for the generic colors only
     */
    public static void stylePagerSlidingStrip(PagerSlidingTabStrip strip, String prefix) {
        Context context = strip.getContext();
        int selectedColor = getColor(context, prefix, "tabpageindicator_color_selected", DEFAULT_TEXT_SELECTED);

        strip.setBackgroundColor(getColor(context, prefix, "tabpageindicator_bg", DEFAULT_BG));
        strip.setTextColor(getColor(context, prefix, "tabpageindicator_color_normal", DEFAULT_TEXT));
        strip.setSelectedTextColor(selectedColor);
        strip.setIndicatorColor(selectedColor);
        strip.setUnderlineColor(getColor(context, prefix, "tabpageindicator_underline", DEFAULT_UNDERLINE));
        strip.setTabBackgroundColors(
                getColor(context, prefix, "tabpageindicator_tab_bg_normal", DEFAULT_TAB_BG),
                getColor(context, prefix, "tabpageindicator_tab_bg_pressed", DEFAULT_TAB_BG_PRESSED),
                getColor(context, prefix, "tabpageindicator_tab_bg_selected", DEFAULT_TAB_BG));
    }

    /**
     * Returns the theme color (or color resource) named prefix + name, else the one named name,
     * else the default.
     */
    private static int getColor(Context context, String prefix, String name, int defaultColor) {
        Integer color = null;
        if (!TextUtils.isEmpty(prefix)) {
            color = Theme.getColor(context, prefix + name, true);
        }
        if (color == null) {
            color = Theme.getColor(context, name, true);
        }
        return color != null ? color : defaultColor;
    }
}
