package com.selbero.azimov.util.alert;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.selbero.azimov.Controller;
import com.selbero.azimov.util.Util;

/**
 * Shows messages to the user: as a toast (popup alert) or as a snackbar anchored to a view
 * (actionable alert).
 */
public final class AlertUtil {

    private AlertUtil() {
    }

    /**
     * @return a builder of a toast shown with the application context
     */
    public static IAlertBuilder getPopupAlert() {
        return getPopupAlert(Controller.getContext());
    }

    /**
     * @param context the context
     * @return a builder of a toast
     */
    public static IAlertBuilder getPopupAlert(Context context) {
        return new AlertBuilder() {
            @Override
            public void show() {
                final boolean longDuration = mDuration == Duration.LONG;
                Util.runOnUiThread(() -> Toast.makeText(context, mText,
                        longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
            }
        };
    }

    /**
     * @param view the view the snackbar is anchored to
     * @return a builder of a snackbar, or of a toast if the view is not attached to a window
     */
    public static IAlertBuilder getActionableAlert(View view) {
        if (view == null || !view.isAttachedToWindow()) {
            return getPopupAlert();
        }
        return new AlertBuilder() {
            @Override
            public void show() {
                Snackbar snackbar = Snackbar.make(view, mText,
                        mDuration == Duration.LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
                if (mActionRes != 0) {
                    snackbar.setAction(mActionRes, mActionListener != null ? mActionListener : v -> { });
                }
                snackbar.show();
            }
        };
    }

    /**
     * @param activity the activity whose content the snackbar is anchored to
     * @return a builder of a snackbar, or of a toast if the activity shows no content
     */
    public static IActionableAlertBuilder getActionableAlert(Activity activity) {
        return (IActionableAlertBuilder) getActionableAlert(activity == null ? null : activity.findViewById(android.R.id.content));
    }

    private abstract static class AlertBuilder implements IActionableAlertBuilder {
        String mText = "";
        Duration mDuration = Duration.SHORT;
        int mActionRes;
        View.OnClickListener mActionListener;

        @Override
        public IAlertBuilder text(String text) {
            mText = text;
            return this;
        }

        @Override
        public IAlertBuilder text(int textRes) {
            mText = Controller.getContext().getString(textRes);
            return this;
        }

        @Override
        public IAlertBuilder duration(Duration duration) {
            mDuration = duration;
            return this;
        }

        @Override
        public IAlertBuilder setAction(int actionRes, View.OnClickListener listener) {
            mActionRes = actionRes;
            mActionListener = listener;
            return this;
        }
    }
}
