/*
 * Stand-in for Glide's CustomTarget (Glide is not served here): what receives a loaded image instead of an
 * ImageView. The stand-in RequestBuilder calls onResourceReady with the image Coil loaded; it never clears a
 * request, so onLoadCleared is not called.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;

public abstract class CustomTarget<Z> {
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);

    public abstract void onLoadCleared(Drawable placeholder);
}
