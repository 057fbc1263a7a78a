package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The button of the app's legacy screens.
 */
public class AzimovButton extends AppCompatButton {

    public AzimovButton(Context context) {
        super(context);
    }

    public AzimovButton(Context context, Typeface typeface) {
        super(context);
        setTypeface(typeface);
    }
}
