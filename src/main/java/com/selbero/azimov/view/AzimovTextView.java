package com.selbero.azimov.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the app's legacy screens.
 */
public class AzimovTextView extends AppCompatTextView {

    public AzimovTextView(Context context) {
        super(context);
    }

    /**
     * @param context the context
     * @param style   the text style, one of the Typeface style constants (1 is bold)
     */
    public AzimovTextView(Context context, int style) {
        super(context);
        setTypeface(getTypeface(), style);
    }
}
