/*
 * Builds a message panel pinned to the bottom of a RelativeLayout and keyed by an integer tag, so
 * that make replaces an earlier panel with the same tag instead of stacking a second one. The two
 * setters are overridden only to return this subtype, which lets calls be chained.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.selbero.azimov.util.Util;

public class DangerousPermissionRequestView extends BottomSheetRequestView {

    public DangerousPermissionRequestView(Context context) {
        super(context);
    }

    public DangerousPermissionRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DangerousPermissionRequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public DangerousPermissionRequestView setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public DangerousPermissionRequestView setActionListener(View.OnClickListener actionListener) {
        super.setActionListener(actionListener);
        return this;
    }

    /**
     * With a null root the view is only built and returned, not attached. Otherwise any child
     * already carrying the same tag is removed before the new one is added.
     */
    public static DangerousPermissionRequestView make(RelativeLayout root, String message, Context context, int tag) {

        DangerousPermissionRequestView dangerousPermissionRequestView = new DangerousPermissionRequestView(context);
        dangerousPermissionRequestView.setMessage(message);
        dangerousPermissionRequestView.setTag(tag);

        if (root != null) {
            View v = root.findViewWithTag(tag);

            if (v != null) {
                root.removeView(v);
            }

            // Tablets get a fixed width of 496 dp converted to pixels, and other devices span the
            // parent; both are bottom-aligned and centred.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.isTablet() ? Util.dpToPixel(496) : RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            dangerousPermissionRequestView.setLayoutParams(params);
            root.addView(dangerousPermissionRequestView);
        }

        return dangerousPermissionRequestView;
    }

}
