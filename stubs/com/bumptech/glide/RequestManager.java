/*
 * Stand-in for Glide's RequestManager (Glide is not served here): starts a Coil image request for a context and,
 * if any, a lifecycle owner.
 */
package com.bumptech.glide;

import android.content.Context;
import androidx.lifecycle.LifecycleOwner;

public class RequestManager {
    private final Context context;
    private final LifecycleOwner owner;

    RequestManager(Context context, LifecycleOwner owner) {
        this.context = context;
        this.owner = owner;
    }

    /** Loads [model] (a URL string, a Uri, a file...: whatever Coil takes as data). */
    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, owner, model);
    }
}
