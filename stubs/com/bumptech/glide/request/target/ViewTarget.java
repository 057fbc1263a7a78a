/*
 * Stand-in for Glide's ViewTarget (Glide is not served here): what into(ImageView) returns.
 */
package com.bumptech.glide.request.target;

import android.view.View;

public class ViewTarget<T extends View> {
    /** Coil's view target already waits for the view's layout to know the size to load at. */
    public ViewTarget<T> waitForLayout() {
        return this;
    }
}
