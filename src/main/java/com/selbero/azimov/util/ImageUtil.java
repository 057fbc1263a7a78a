package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.selbero.azimov.Controller;

import coil.Coil;
import coil.memory.MemoryCache;
import coil.request.ImageRequest;
import coil.target.Target;

/**
 * Loads and decodes images. Remote images are loaded with Coil.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Loads an image url into an image view, showing a placeholder while loading and when the
     * url is empty or fails.
     */
    public static class PopulateImageView {
        private final ImageView mImageView;
        private final String mUrl;
        private Drawable mPlaceholder;

        private PopulateImageView(ImageView imageView, String url) {
            mImageView = imageView;
            mUrl = url;
        }

        public static PopulateImageView with(ImageView imageView, String url) {
            return new PopulateImageView(imageView, url);
        }

        public PopulateImageView placeholder(Drawable placeholder) {
            mPlaceholder = placeholder;
            return this;
        }

        public void run() {
            Context context = mImageView.getContext();
            Coil.imageLoader(context).enqueue(new ImageRequest.Builder(context)
                    .data(mUrl)
                    .placeholder(mPlaceholder)
                    .error(mPlaceholder)
                    .fallback(mPlaceholder)
                    .target(mImageView)
                    .build());
        }
    }

    /**
     * Loads an image url as a bitmap and hands it to a listener.
     */
    public static class LoadBitmapFromUrl {
        private final String mUrl;
        private final FileCache.ListenerBitmap mListener;

        private LoadBitmapFromUrl(String url, FileCache.ListenerBitmap listener) {
            mUrl = url;
            mListener = listener;
        }

        public static LoadBitmapFromUrl with(String url, FileCache.ListenerBitmap listener) {
            return new LoadBitmapFromUrl(url, listener);
        }

        public void run() {
            Context context = Controller.getContext();
            Coil.imageLoader(context).enqueue(new ImageRequest.Builder(context)
                    .data(mUrl)
                    .allowHardware(false)
                    .target(new Target() {
                        @Override
                        public void onSuccess(Drawable result) {
                            mListener.resourceLoaded(mUrl, ((BitmapDrawable) result).getBitmap(), true);
                        }
                    })
                    .build());
        }
    }

    /**
     * @return a drawable of the bitmap
     */
    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Decodes an image file, sampled down so that its sides are not more than twice the size.
     *
     * @param path    the file path
     * @param maxSize the largest side wanted, in pixels
     * @return the bitmap, or null if the file can't be decoded
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * @return the largest side of the screen, in pixels
     */
    public static int getScreenMaxSize() {
        DisplayMetrics metrics = Controller.getContext().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Clears the images kept in memory.
     */
    public static void clearMemoryCache() {
        MemoryCache memoryCache = Coil.imageLoader(Controller.getContext()).getMemoryCache();
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }
}
