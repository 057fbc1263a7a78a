/*
 * Stand-in for Glide's entry point (Glide is not served here): a small replacement that hands image loading on
 * to Coil (io.coil-kt:coil). Only the calls the project makes: Glide.with(context, fragment or view).load(model)
 * .into(image view or CustomTarget).
 */
package com.bumptech.glide;

import android.content.Context;
import android.view.View;
import androidx.fragment.app.Fragment;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context, null);
    }

    /** Loads for the fragment: Coil runs the request while the fragment is started and drops it when destroyed. */
    public static RequestManager with(Fragment fragment) {
        return new RequestManager(fragment.requireContext(), fragment);
    }

    /** Loads for the view's context: Coil runs a request into a view while the view is attached to a window. */
    public static RequestManager with(View view) {
        return new RequestManager(view.getContext(), null);
    }
}
