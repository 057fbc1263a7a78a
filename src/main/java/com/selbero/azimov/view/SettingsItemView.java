package com.selbero.azimov.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selbero.azimov.R;
import com.selbero.azimov.util.Util;

/**
 * A row of the settings screen: a title, a subtitle and a switch, or an action button in place of the switch
 */
public class SettingsItemView extends RelativeLayout {

    public final CompoundButton mSwitch;
    private final TextView mTitle;
    private final TextView mSubtitle;
    private final Button mActionBtn;
    /**
     * True while the code, not the user, sets the switch
     */
    private boolean mSettingSwitch;

    public SettingsItemView(Context context) {
        super(context);
        inflate(context, R.layout.settings_item_merge, this);
        mSwitch = findViewById(R.id.switch_setting);
        mTitle = findViewById(R.id.title);
        mSubtitle = findViewById(R.id.subtitle);
        mActionBtn = findViewById(R.id.btn_action);
        setPadding(Util.dpToPixel(17), Util.dpToPixel(8), Util.dpToPixel(17), Util.dpToPixel(8));
    }

    public void setTitle(@Nullable String title) {
        mTitle.setText(title);
    }

    public void setSubtitle(@Nullable String subtitle) {
        mSubtitle.setText(subtitle);
        mSubtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows a button in place of the switch
     */
    public void setAction(String text, View.OnClickListener listener) {
        mSwitch.setVisibility(View.GONE);
        mActionBtn.setVisibility(View.VISIBLE);
        mActionBtn.setText(text);
        mActionBtn.setOnClickListener(listener);
    }

    public void setChecked(boolean checked) {
        mSettingSwitch = true;
        mSwitch.setChecked(checked);
        mSettingSwitch = false;
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    /**
     * @return true when the switch's last change came from the user
     */
    public boolean getSwitchChanged() {
        return !mSettingSwitch;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSwitch.setEnabled(enabled);
    }

    public void setContentDescriptionPrefix(@Nullable String contentDescription) {
        mSwitch.setContentDescription(contentDescription);
    }

    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * A tap on the row or the switch turns the switch, then tells the listener with this view
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        mSwitch.setOnClickListener(listener == null ? null : view -> listener.onClick(this));
        super.setOnClickListener(view -> {
            mSwitch.toggle();
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }
}
