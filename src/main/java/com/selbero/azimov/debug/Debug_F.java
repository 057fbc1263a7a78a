package com.selbero.azimov.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pritelor.core.model.AppInfo;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.DebugSettings;
import com.pritelor.core.model.Product;
import com.selbero.azimov.fragments.AzimovFragmentImpl;

/**
 * The diagnostics (/debug): the app's identity and event, and the developer settings ({@link DebugSettings})
 */
public class Debug_F extends AzimovFragmentImpl {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);

        AppInfo appInfo = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo();
        addText(list, "App version: " + appInfo.getVersionName() + " (" + appInfo.getVersionCode() + ")");
        addText(list, "App code: " + appInfo.getAppCode());
        addText(list, "Event: " + appInfo.getEventCode());
        addText(list, "Schedule database version: " + appInfo.getScheduleDatabaseVersion());

        final DebugSettings settings = DebugSettings.getInstance();
        addSwitch(list, "Debug mode", settings.getDebugMode(), settings::setDebugMode);
        addSwitch(list, "Disable SSL pinning", settings.getDebugDisableSslPinning(), settings::setDebugDisableSslPinning);
        addSwitch(list, "Show hidden feedback", settings.getShowHiddenFeedback(), settings::setShowHiddenFeedback);
        addSwitch(list, "Send analytics at once", settings.getAnalyticsInstantSync(), settings::setAnalyticsInstantSync);
        addSwitch(list, "Show coming soon events", settings.getShowComingSoonEvents(), settings::setShowComingSoonEvents);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        return scrollView;
    }

    @Override
    public CharSequence getTitle() {
        return "Diagnostics";
    }

    private static void addText(LinearLayout list, String text) {
        TextView textView = new TextView(list.getContext());
        textView.setText(text);
        list.addView(textView);
    }

    private static void addSwitch(LinearLayout list, String text, boolean checked, Setter setter) {
        SwitchCompat view = new SwitchCompat(list.getContext());
        view.setText(text);
        view.setChecked(checked);
        view.setOnCheckedChangeListener((button, isChecked) -> setter.set(isChecked));
        list.addView(view);
    }

    private interface Setter {
        void set(boolean value);
    }
}
