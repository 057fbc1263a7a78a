package com.selbero.azimov.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.R;

import java.util.List;

/**
 * Class to handle one media link
 *
 */
public class MediaLink {
    /**
     * The serial is final and has no setter. The other fields can change after construction.
     */
    private String mLink;
    private String mTitle;
    private String mDataExtensionKey;
    private final long mDataExtSerial;

    /**
     * Values are stored as given, with no null checks.
     */
    public MediaLink(String aLink, String aTitle, String aDataExtensionKey, long aDataExtSerial) {
        mLink = aLink;
        mTitle = aTitle;
        mDataExtensionKey = aDataExtensionKey;
        mDataExtSerial = aDataExtSerial;
    }

    /**
     * Get the link
     *
     * @return the link
     */
    public String getLink() {
        return mLink;
    }

    /**
     * Set the link
     *
     * @param aLink the link
     */
    public void setLink(String aLink) {
        mLink = aLink;
    }

    /**
     * Get the title
     *
     * @return the title to display
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Set the title
     *
     * @param aTitle set the title
     */
    public void setTitle(String aTitle) {
        mTitle = aTitle;
    }

    /**
     * Get the data extension key
     *
     * @return the data extension key
     */
    public String getDataExtensionKey() {
        return mDataExtensionKey;
    }

    /**
     * Set the data extension key
     *
     * @param aDataExtensionKey the data extension key
     */
    public void setDataExtensionKey(String aDataExtensionKey) {
        mDataExtensionKey = aDataExtensionKey;
    }

    /**
     * Get the DataExtension serial
     *
     * @return the DataExtension serial
     */
    public long getDataExtSerial() {
        return mDataExtSerial;
    }

    /**
     * Adapter for media links
     *
     */
    public static class MediaLinkAdapter extends ArrayAdapter<MediaLink> {
        /**
         * Constructor
         *
         * @param context the current context
         * @param objects the array of items to display
         */
        public MediaLinkAdapter(Context context, List<MediaLink> objects) {
            // The base adapter inflates row_1line and writes toString() into R.id.title. getView
            // then replaces that text.
            super(context, R.layout.row_1line, R.id.title, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base class reuses convertView when one is offered, so every field set below must
            // be set on every call.
            View v = super.getView(position, convertView, parent);

            MediaLink mediaLink = getItem(position);

            // Every row shows the same play icon, whatever the link.
            int icon = R.drawable.play_video;
            ImageView thumbImage = (ImageView) v.findViewById(R.id.thumbnail);
            thumbImage.setImageResource(icon);
            // Made visible on every bind so a recycled row never keeps an earlier visibility.
            thumbImage.setVisibility(View.VISIBLE);

            // set the text
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(mediaLink.getTitle());

            return v;
        }
    }
}
