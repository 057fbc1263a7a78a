package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;

import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Util;

/**
 * The rows of a section of action links: a tap opens the link's target, or tells that a disabled link
 * is not available yet.
 */
public class ActionLinksAdapter extends CursorAdapter {

    private final Fragment mFragment;
    private final boolean mHideImage;
    private final View.OnClickListener mRowClickHandler;

    /**
     * @param fragment        the screen that lists the links
     * @param cursor          the links (see {@link com.selbero.azimov.model.ActionLink#getLinksCursorLoader})
     * @param hideImage       whether the rows show no image
     * @param rowClickHandler told of the tapped row before its link opens
     */
    public ActionLinksAdapter(Fragment fragment, Cursor cursor, boolean hideImage, View.OnClickListener rowClickHandler) {
        super(fragment.requireContext(), cursor, 0);
        mFragment = fragment;
        mHideImage = hideImage;
        mRowClickHandler = rowClickHandler;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_action_links, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String subtitle = cursor.getString(cursor.getColumnIndexOrThrow("subtitle"));
        String iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon_url"));
        String url = cursor.getString(cursor.getColumnIndexOrThrow("link_url"));
        boolean enabled = cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) != 0;

        ((TextView) view.findViewById(R.id.title)).setText(title);
        TextView subtitleView = view.findViewById(R.id.subtitle);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);

        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        thumbnail.setVisibility(mHideImage ? View.GONE : View.VISIBLE);
        if (!mHideImage) {
            ImageUtil.PopulateImageView.with(thumbnail, iconUrl)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.action_links_tile_place_holder))
                    .run();
        }

        view.setOnClickListener(v -> {
            if (!enabled) {
                new AlertDialog.Builder(mFragment.requireActivity())
                        .setTitle(SEMANTICS.actionLinkDisabledTitle())
                        .setMessage(SEMANTICS.actionLinkDisabledMessage())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            }
            mRowClickHandler.onClick(v);
            if (!TextUtils.isEmpty(url)) {
                Util.OpenWebSite.with(mFragment.requireActivity(), url).setTitle(title).open();
            }
        });
    }
}
