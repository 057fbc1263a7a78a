/*
 * Stand-in for Glide's RequestListener (Glide is not served here): told when the image Coil loads for a request
 * is ready or failed. The return values (whether the listener handled the target itself) are ignored: the
 * stand-in always sets the image into the view.
 */
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface RequestListener<R> {
    boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
