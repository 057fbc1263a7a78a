package com.selbero.azimov.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import coil.Coil;
import coil.memory.MemoryCache;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import coil.size.Precision;
import coil.size.Scale;
import coil.target.Target;

/**
 * Loads and decodes images. Remote images are loaded with Coil.
 */
public final class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * The JPEG quality of the images saved with {@link #saveBitmapToPath(Bitmap)}
     */
    private static final int SAVE_JPEG_QUALITY = 90;

    /**
     * The corner radius of {@link #squareImageWithRoundCorners(Bitmap)}, as a part of the side
     */
    private static final float CORNER_RADIUS_RATIO = 0.1f;

    /**
     * The number of box blur passes of {@link #fastBlur(Context, Bitmap, String, Integer)}; three
     * passes come close to a gaussian blur
     */
    private static final int BLUR_PASSES = 3;

    private ImageUtil() {
    }

    /**
     * What {@link #openCameraIntent(Context, String)} made: either the intent and the file the
     * photo is to be written to, or the message telling why the camera can't be opened.
     */
    public static class OpenCameraResult {
        /**
         * The {@link MediaStore#ACTION_IMAGE_CAPTURE} intent, or null if the camera can't be opened
         */
        public final Intent intent;
        /**
         * The file the camera writes the photo to, or null if the camera can't be opened
         */
        public final File tempFile;
        /**
         * Why the camera can't be opened, or null
         */
        public final String errorMessage;

        private OpenCameraResult(Intent intent, File tempFile, String errorMessage) {
            this.intent = intent;
            this.tempFile = tempFile;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Loads an image url into an image view, showing a placeholder while loading and when the
     * url is empty or fails.
     */
    public static class PopulateImageView {
        private final ImageView mImageView;
        private final String mUrl;
        private Drawable mPlaceholder;
        private OnNewThreadListener mOnNewThreadListener;

        /**
         * Told when the image, not yet in the cache, has been fetched and shown
         */
        public interface OnNewThreadListener {
            void onNewThread();
        }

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

        public PopulateImageView onNewThreadListener(OnNewThreadListener listener) {
            mOnNewThreadListener = listener;
            return this;
        }

        public void run() {
            Context context = mImageView.getContext();
            ImageRequest.Builder request = new ImageRequest.Builder(context)
                    .data(mUrl)
                    .placeholder(mPlaceholder)
                    .error(mPlaceholder)
                    .fallback(mPlaceholder)
                    .target(mImageView);
            if (mOnNewThreadListener != null) {
                OnNewThreadListener listener = mOnNewThreadListener;
                request.listener(new ImageRequest.Listener() {
                    @Override
                    public void onSuccess(ImageRequest imageRequest, SuccessResult result) {
                        listener.onNewThread();
                    }
                });
            }
            Coil.imageLoader(context).enqueue(request.build());
        }
    }

    /**
     * Loads an image url as a bitmap and hands it to a listener.
     */
    public static class LoadBitmapFromUrl {
        private final String mUrl;
        private final FileCache.ListenerBitmap mListener;
        private int mMaxWidth;
        private int mMaxHeight;

        private LoadBitmapFromUrl(String url, FileCache.ListenerBitmap listener) {
            mUrl = url;
            mListener = listener;
        }

        public static LoadBitmapFromUrl with(String url, FileCache.ListenerBitmap listener) {
            return new LoadBitmapFromUrl(url, listener);
        }

        /**
         * Limits the size of the decoded bitmap: it is scaled down, keeping its aspect ratio, to
         * fit in the size (it is never scaled up). A side that is not positive (a view that is
         * not measured yet) leaves the size unlimited.
         *
         * @param width  the largest width wanted, in pixels
         * @param height the largest height wanted, in pixels
         */
        public LoadBitmapFromUrl maxSize(int width, int height) {
            mMaxWidth = width;
            mMaxHeight = height;
            return this;
        }

        public void run() {
            Context context = Controller.getContext();
            ImageRequest.Builder builder = new ImageRequest.Builder(context)
                    .data(mUrl)
                    .allowHardware(false)
                    .target(new Target() {
                        @Override
                        public void onSuccess(Drawable result) {
                            mListener.resourceLoaded(mUrl, ((BitmapDrawable) result).getBitmap(), true);
                        }

                        @Override
                        public void onError(Drawable error) {
                            mListener.resourceLoaded(mUrl, null, false);
                        }
                    });
            if (mMaxWidth > 0 && mMaxHeight > 0) {
                builder.size(mMaxWidth, mMaxHeight)
                        .scale(Scale.FIT)
                        .precision(Precision.INEXACT);
            }
            Coil.imageLoader(context).enqueue(builder.build());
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
     * @param uri the uri of an image picked from the gallery
     * @return the path of the image file, or null if the uri has no file that the app can read
     * (the image has then to be read through the uri)
     */
    public static String getGalleryPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = Controller.getContext().getContentResolver()
                    .query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                Log.d(TAG, "getGalleryPath: no file path for " + uri, e);
            }
        }
        if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
            return null;
        }
        return path;
    }

    /**
     * Decodes an image file, sampled down (with inSampleSize) to about the screen size and turned
     * upright as its EXIF orientation tells.
     *
     * @param file the image file
     * @return the bitmap, or null if the file can't be decoded
     */
    public static Bitmap decodeBitmapAtScreenSize(File file) {
        if (file == null || !file.canRead()) {
            return null;
        }
        try {
            String path = file.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                Log.w(TAG, "decodeBitmapAtScreenSize: not an image " + path);
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = getScreenSampleSize(options.outWidth, options.outHeight);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            int rotation = 0;
            try {
                rotation = new ExifInterface(path).getRotationDegrees();
            } catch (IOException | RuntimeException e) {
                Log.d(TAG, "decodeBitmapAtScreenSize: no orientation for " + path, e);
            }
            return rotate(bitmap, rotation);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "decodeBitmapAtScreenSize: out of memory for " + file, e);
            return null;
        }
    }

    /**
     * Decodes an image from a content or file uri, sampled down (with inSampleSize) to about the
     * screen size and turned upright as its EXIF orientation tells.
     *
     * @param uri the image uri
     * @return the bitmap, or null if the image can't be read or decoded
     */
    public static Bitmap decodeBitmapAtScreenSize(Uri uri) {
        if (uri == null) {
            return null;
        }
        ContentResolver resolver = Controller.getContext().getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                Log.w(TAG, "decodeBitmapAtScreenSize: not an image " + uri);
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = getScreenSampleSize(options.outWidth, options.outHeight);
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }

            int rotation = 0;
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in != null) {
                    rotation = new ExifInterface(in).getRotationDegrees();
                }
            } catch (IOException | RuntimeException e) {
                Log.d(TAG, "decodeBitmapAtScreenSize: no orientation for " + uri, e);
            }
            return rotate(bitmap, rotation);
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "decodeBitmapAtScreenSize: cannot read " + uri, e);
            return null;
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "decodeBitmapAtScreenSize: out of memory for " + uri, e);
            return null;
        }
    }

    /**
     * Saves a bitmap as a JPEG file in the app's cache folder.
     *
     * @param bitmap the bitmap
     * @return the path of the file, or null if the bitmap could not be saved
     */
    public static String saveBitmapToPath(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = null;
        try {
            File folder = new File(Model.getAppCacheFolder(Controller.getContext()));
            file = File.createTempFile("image_", ".jpg", folder);
            boolean saved;
            try (OutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, SAVE_JPEG_QUALITY, out);
            }
            if (saved) {
                return file.getPath();
            }
            Log.w(TAG, "saveBitmapToPath: cannot compress the bitmap");
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "saveBitmapToPath: cannot save the bitmap", e);
        }
        if (file != null) {
            file.delete();
        }
        return null;
    }

    /**
     * Blurs a bitmap with a few passes of a box blur (close to a gaussian blur). The blurred
     * bitmaps are kept in the memory cache, by key and radius, until {@link #clearMemoryCache()}.
     *
     * @param context the context
     * @param bitmap  the bitmap to blur; it is left unchanged
     * @param key     what the bitmap shows (its url or path), to find it again in the cache;
     *                null not to cache it
     * @param radius  the blur radius in pixels; null or less than 1 for no blur
     * @return a blurred copy of the bitmap, or null if it can't be blurred
     */
    public static Bitmap fastBlur(Context context, Bitmap bitmap, String key, Integer radius) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int blurRadius = radius == null ? 0 : Math.max(radius, 0);

        MemoryCache memoryCache = null;
        MemoryCache.Key cacheKey = null;
        if (key != null) {
            memoryCache = Coil.imageLoader(context).getMemoryCache();
            cacheKey = new MemoryCache.Key("blur:" + blurRadius + ":" + width + "x" + height + ":" + key,
                    Collections.<String, String>emptyMap());
            if (memoryCache != null) {
                MemoryCache.Value cached = memoryCache.get(cacheKey);
                if (cached != null && !cached.getBitmap().isRecycled()) {
                    return cached.getBitmap();
                }
            }
        }

        try {
            Bitmap source = bitmap;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
                source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (source == null) {
                    return null;
                }
            }
            int[] pixels = new int[width * height];
            source.getPixels(pixels, 0, width, 0, 0, width, height);

            if (blurRadius > 0) {
                int boxRadius = Math.max(1, (blurRadius + 1) / 2);
                int[] buffer = new int[pixels.length];
                for (int pass = 0; pass < BLUR_PASSES; pass++) {
                    boxBlur(pixels, buffer, width, height, boxRadius, true);
                    boxBlur(buffer, pixels, width, height, boxRadius, false);
                }
            }

            Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blurred.setPixels(pixels, 0, width, 0, 0, width, height);
            if (memoryCache != null) {
                memoryCache.set(cacheKey, new MemoryCache.Value(blurred, Collections.<String, Object>emptyMap()));
            }
            return blurred;
        } catch (OutOfMemoryError | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "fastBlur: cannot blur " + key, e);
            return null;
        }
    }

    /**
     * One box blur pass over the rows (horizontal) or the columns of ARGB pixels, with a running
     * sum; the pixels beyond the edges repeat the edge pixels.
     *
     * @param in         the pixels to blur
     * @param out        the blurred pixels
     * @param width      the width of the image
     * @param height     the height of the image
     * @param radius     the box radius
     * @param horizontal true to blur along the rows, false along the columns
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[start + MathUtil.clamp(i, 0, length - 1) * step];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int pixelOut = in[start + Math.max(i - radius, 0) * step];
                int pixelIn = in[start + Math.min(i + radius + 1, length - 1) * step];
                a += (pixelIn >>> 24) - (pixelOut >>> 24);
                r += ((pixelIn >> 16) & 0xff) - ((pixelOut >> 16) & 0xff);
                g += ((pixelIn >> 8) & 0xff) - ((pixelOut >> 8) & 0xff);
                b += (pixelIn & 0xff) - (pixelOut & 0xff);
            }
        }
    }

    /**
     * Crops the middle square of a bitmap and rounds its corners.
     *
     * @param bitmap the bitmap
     * @return a new square bitmap, transparent in the corners, or null if there is no bitmap
     */
    public static Bitmap squareImageWithRoundCorners(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(width - size) / 2f, -(height - size) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        float cornerRadius = size * CORNER_RADIUS_RATIO;
        canvas.drawRoundRect(new RectF(0, 0, size, size), cornerRadius, cornerRadius, paint);
        return output;
    }

    /**
     * Makes the intent that has the camera app take a photo into a new file of the app's cache.
     * The app needs a FileProvider with the authority <code>package name + ".fileprovider"</code>
     * that shares the cache folder.
     *
     * @param context         the context
     * @param cacheFolderName the folder in the app's cache for the photo
     * @return the intent and the photo file, or the message telling why the camera can't be opened
     */
    public static OpenCameraResult openCameraIntent(Context context, String cacheFolderName) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return new OpenCameraResult(null, null, "This device has no camera");
        }

        File folder = new File(Model.getAppCacheFolder(context));
        if (!TextUtils.isEmpty(cacheFolderName)) {
            folder = new File(folder, cacheFolderName);
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.w(TAG, "openCameraIntent: cannot create " + folder);
            return new OpenCameraResult(null, null, "The photo can't be saved");
        }

        File tempFile;
        try {
            tempFile = File.createTempFile("photo_", ".jpg", folder);
        } catch (IOException e) {
            Log.w(TAG, "openCameraIntent: cannot create a file in " + folder, e);
            return new OpenCameraResult(null, null, "The photo can't be saved");
        }

        Intent intent = Util.createCameraIntent(context, tempFile);
        if (intent == null) {
            Log.w(TAG, "openCameraIntent: no content uri for " + tempFile);
            tempFile.delete();
            return new OpenCameraResult(null, null, "The camera can't be opened");
        }
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return new OpenCameraResult(intent, tempFile, null);
    }

    /**
     * @return the bitmap turned by the degrees (a new bitmap), or the bitmap itself when there is
     * nothing to turn
     */
    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * @return the largest power of two that samples an image of the size down while keeping it
     * at least as large as the screen (in either orientation)
     */
    private static int getScreenSampleSize(int width, int height) {
        DisplayMetrics metrics = Controller.getContext().getResources().getDisplayMetrics();
        int screenMax = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenMin = Math.min(metrics.widthPixels, metrics.heightPixels);
        int imageMax = Math.max(width, height);
        int imageMin = Math.min(width, height);
        int sampleSize = 1;
        while (imageMax / (sampleSize * 2) >= screenMax && imageMin / (sampleSize * 2) >= screenMin) {
            sampleSize *= 2;
        }
        return sampleSize;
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
