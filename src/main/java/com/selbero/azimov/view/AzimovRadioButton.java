package com.selbero.azimov.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * The radio button of the app's legacy screens.
 */
public class AzimovRadioButton extends AppCompatRadioButton {

    public AzimovRadioButton(Context context) {
        super(context);
    }
}
