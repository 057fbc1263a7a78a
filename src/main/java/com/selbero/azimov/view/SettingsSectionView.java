package com.selbero.azimov.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.util.Util;

/**
 * The header of a section of the settings screen: a title and an optional subtitle
 */
public class SettingsSectionView extends LinearLayout {

    private final TextView mTitle;
    private final TextView mSubtitle;

    public SettingsSectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.settings_section_merge, this);
        mTitle = findViewById(R.id.title);
        mSubtitle = findViewById(R.id.subtitle);
        setPadding(Util.dpToPixel(17), Util.dpToPixel(16), Util.dpToPixel(17), Util.dpToPixel(4));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        mSubtitle.setText(subtitle);
        mSubtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }
}
