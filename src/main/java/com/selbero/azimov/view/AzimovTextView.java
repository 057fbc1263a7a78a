package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the app's legacy screens.
 */
public class AzimovTextView extends AppCompatTextView {

    public AzimovTextView(Context context) {
        super(context);
    }

    public AzimovTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
