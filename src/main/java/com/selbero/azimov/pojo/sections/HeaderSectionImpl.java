package com.selbero.azimov.pojo.sections;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.enums.HeaderType;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

import java.util.Locale;

/**
 * The header of a detail screen: the object's picture, name and subtitle, laid out by the row's
 * "header_type" option (wide, wide_xl, centered or title).
 */
public class HeaderSectionImpl extends DetailsSectionImpl {

    protected ImageView mIvMainPicture;

    public HeaderSectionImpl(Cursor cursor, DetailsView fragment, DataObject dataObject) {
        super(cursor, fragment, dataObject);
    }

    @Override
    protected View initView(ViewGroup list) {
        return populateHeaderView(getHeaderType(), list, getTitleGravity(getHeaderType()));
    }

    /**
     * @param type       the layout of the header
     * @param list       the view the header goes in
     * @param titleGravity the gravity of the name and subtitle
     * @return the header's view
     */
    protected View populateHeaderView(final HeaderType type, View list, int titleGravity) {
        Activity activity = getActivity();
        View view = ViewUtil.makeHeaderItem(activity, type);
        setText(view, R.id.header_name, mDataObject.name(), titleGravity);
        setText(view, R.id.subtitle, mDataObject.subtitle(), titleGravity);
        mIvMainPicture = type == HeaderType.TITLE ? null : (ImageView) view.findViewById(R.id.thumb);
        initHeaderImage(mStyleOptions.optString("picture_big", "0").equals("1"));
        return view;
    }

    private static void setText(View view, int id, String text, int gravity) {
        TextView textView = view.findViewById(id);
        if (textView != null) {
            textView.setText(text);
            textView.setGravity(gravity);
            textView.setVisibility(ViewUtil.getVisibility(!TextUtils.isEmpty(text)));
        }
    }

    /**
     * Loads the object's picture in the header, hidden when the object has none
     *
     * @param big true for the big picture
     */
    protected void initHeaderImage(boolean big) {
        if (mIvMainPicture == null) {
            return;
        }
        String url = big ? mDataObject.picture_big_url() : mDataObject.picture_url();
        mIvMainPicture.setVisibility(ViewUtil.getVisibility(!TextUtils.isEmpty(url)));
        if (!TextUtils.isEmpty(url)) {
            ImageUtil.PopulateImageView.with(mIvMainPicture, url).run();
        }
    }

    /**
     * @return the layout of the header, from the row's "header_type" option
     */
    protected HeaderType getHeaderType() {
        String type = mStyleOptions.optString("header_type", "");
        try {
            return TextUtils.isEmpty(type) ? HeaderType.WIDE : HeaderType.valueOf(type.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return HeaderType.WIDE;
        }
    }

    /**
     * @return the gravity of the header's texts in the layout
     */
    protected int getTitleGravity(HeaderType type) {
        return type == HeaderType.CENTERED ? Gravity.CENTER_HORIZONTAL : Gravity.START;
    }

    /**
     * Shows a picture that the user just chose, before it is uploaded
     */
    public void setTempMainPicture(Bitmap bitmap) {
        if (mIvMainPicture != null && bitmap != null) {
            mIvMainPicture.setImageBitmap(bitmap);
            mIvMainPicture.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the picture, as when the user removes the profile picture
     */
    public void clearMainPicture() {
        if (mIvMainPicture != null) {
            mIvMainPicture.setImageDrawable(null);
            mIvMainPicture.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean hasPadding() {
        return false;
    }
}
