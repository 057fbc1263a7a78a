/*
 * Stand-in for Glide's RequestBuilder (Glide is not served here): builds a Coil ImageRequest and enqueues it on
 * Coil's image loader, into an ImageView or a CustomTarget.
 */
package com.bumptech.glide;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import kotlin.Unit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import androidx.lifecycle.LifecycleOwner;
import coil.Coil;
import coil.request.ImageRequest;
import coil.target.Target;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ViewTarget;

public class RequestBuilder {
    private final Context context;
    private final ImageRequest.Builder request;

    RequestBuilder(Context context, LifecycleOwner owner, Object model) {
        this.context = context;
        request = new ImageRequest.Builder(context).data(model);
        if (owner != null) {
            request.lifecycle(owner);
        }
    }

    /** Shows the drawable while the image loads (and if it fails). */
    public RequestBuilder placeholder(Drawable drawable) {
        request.placeholder(drawable).error(drawable);
        return this;
    }

    /** Tells the listener when Coil's request succeeds or fails. */
    public RequestBuilder listener(RequestListener<Drawable> listener) {
        request.listener(
                r -> Unit.INSTANCE,
                r -> Unit.INSTANCE,
                (r, error) -> {
                    listener.onLoadFailed(new GlideException("load failed", error.getThrowable()), r.getData(), null, true);
                    return Unit.INSTANCE;
                },
                (r, success) -> {
                    listener.onResourceReady(success.getDrawable(), r.getData(), null, DataSource.REMOTE, true);
                    return Unit.INSTANCE;
                });
        return this;
    }

    public ViewTarget<ImageView> into(ImageView view) {
        Coil.imageLoader(context).enqueue(request.target(view).build());
        return new ViewTarget<>();
    }

    public <Y extends CustomTarget<Drawable>> Y into(Y target) {
        Coil.imageLoader(context).enqueue(request.target(new Target() {
            @Override
            public void onSuccess(Drawable result) {
                target.onResourceReady(result, null);
            }
        }).build());
        return target;
    }
}
