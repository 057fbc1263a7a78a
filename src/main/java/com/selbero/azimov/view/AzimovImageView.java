package com.selbero.azimov.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view of the app's legacy screens.
 */
public class AzimovImageView extends AppCompatImageView {

    public AzimovImageView(Context context) {
        super(context);
    }
}
