package com.selbero.azimov.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selbero.azimov.R;
import com.selbero.azimov.util.Util;

/**
 * A row of the settings screen that is one choice among others (attending in person or at home): a radio button
 * and its title
 */
public class SettingsItemHybridView extends RelativeLayout {

    private final RadioButton mRadioButton;
    private final TextView mTitle;
    private final TextView mSubtitle;

    public SettingsItemHybridView(Context context) {
        super(context);
        inflate(context, R.layout.settings_item_hybrid_merge, this);
        mRadioButton = findViewById(R.id.radio_button_setting);
        mTitle = findViewById(R.id.title);
        mSubtitle = findViewById(R.id.subtitle);
        setPadding(Util.dpToPixel(17), Util.dpToPixel(8), Util.dpToPixel(17), Util.dpToPixel(8));
    }

    public void setTitle(@Nullable String title) {
        mTitle.setText(title);
    }

    public void setSubtitle(@Nullable String subtitle) {
        mSubtitle.setText(subtitle);
        mSubtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
    }

    public void setContentDescriptionPrefix(@Nullable String contentDescription) {
        mRadioButton.setContentDescription(contentDescription);
    }

    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        mRadioButton.setOnCheckedChangeListener(listener);
    }

    /**
     * A tap on the row or on the radio button chooses this row
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        super.setOnClickListener(listener);
        mRadioButton.setOnClickListener(listener == null ? null : view -> listener.onClick(this));
    }
}
