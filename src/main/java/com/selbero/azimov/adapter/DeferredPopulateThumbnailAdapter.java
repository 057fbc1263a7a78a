package com.selbero.azimov.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.selbero.azimov.R;
import com.selbero.azimov.util.ImageUtil;

/**
 * Loads the thumbnail of a list row once the row is bound, and does not load it again when a
 * recycled row already shows the thumbnail of the same item.
 */
public class DeferredPopulateThumbnailAdapter {

    private boolean mNewView;
    private long mSerial;
    private ImageView mImageView;
    private String mUrl;
    private Drawable mPlaceholder;

    /**
     * Called when the adapter creates a row.
     */
    public void onNewView() {
        mNewView = true;
    }

    /**
     * Called when the adapter binds a row: forgets the thumbnail of the previous row.
     */
    public void onBindView() {
        mImageView = null;
    }

    /**
     * Keeps the thumbnail of the row being bound, to be loaded by {@link #onGetView(View)}.
     *
     * @param serial      the serial of the item of the row
     * @param imageView   the thumbnail view
     * @param url         the thumbnail url
     * @param placeholder the placeholder
     */
    public void deferThumbnail(long serial, ImageView imageView, String url, Drawable placeholder) {
        mSerial = serial;
        mImageView = imageView;
        mUrl = url;
        mPlaceholder = placeholder;
    }

    /**
     * Called when the adapter has returned the row: loads its thumbnail unless the row already shows it.
     *
     * @param convertView the recycled row given to the adapter, or null
     */
    public void onGetView(View convertView) {
        if (mImageView != null && (mNewView || !Long.valueOf(mSerial).equals(mImageView.getTag(R.id.thumbnail)))) {
            mImageView.setTag(R.id.thumbnail, mSerial);
            ImageUtil.PopulateImageView.with(mImageView, mUrl).placeholder(mPlaceholder).run();
        }
        mImageView = null;
        mNewView = false;
    }
}
