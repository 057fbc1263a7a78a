package com.selbero.azimov.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Applies the app's font to texts and text views. The app ships no font files of its own, so the
 * platform font is used; texts get the requested typeface style.
 */
public final class CustomFont {

    private static final CustomFont INSTANCE = new CustomFont();

    private CustomFont() {
    }

    /**
     * @param context a context (the font is the same for every context)
     * @return the shared instance
     */
    public static CustomFont getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Makes a styled copy of a text, such as an action bar title.
     *
     * @param text     the text; null gives an empty text
     * @param fontType the typeface style, one of the {@link android.graphics.Typeface} style
     *                 constants (NORMAL, BOLD, ITALIC, BOLD_ITALIC)
     * @return a new builder holding the text, spanned with that style
     */
    public SpannableStringBuilder applyFont(CharSequence text, int fontType) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        builder.setSpan(new StyleSpan(fontType), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Applies the app's font to a text view, keeping its typeface style. As the app has no font
     * of its own, the view keeps the platform font that it has.
     *
     * @param textView the text view
     */
    public void applyFont(TextView textView) {
        // no font of the app's own: the view's platform typeface stays
    }
}
