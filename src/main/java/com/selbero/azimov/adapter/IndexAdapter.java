package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

/**
 * Rows of indexes (speakers, exhibitors...) with their name, subtitle and picture, read with
 * {@link Index#getProjectionIndex()}; a row opens the index's details.
 */
public class IndexAdapter extends RowAdapter {

    public IndexAdapter(FragmentActivity activity) {
        super(activity, null, view -> new Index((Long) view.getTag()).openDetails());
        mActivity = activity;
    }

    @Override
    protected int getLayoutResId(Cursor cursor) {
        return R.layout.row_2lines;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        setViewTag(view, cursor.getLong(Index.getProjectionIndex().index("_id")));
        ((TextView) view.findViewById(R.id.title)).setText(
                cursor.getString(Index.getProjectionIndex().index("event_type.name")));

        String subtitle = cursor.getString(Index.getProjectionIndex().index("event_type.subtitle"));
        TextView subtitleView = view.findViewById(R.id.subtitle);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(ViewUtil.getVisibility(!TextUtils.isEmpty(subtitle)));

        String picture = cursor.getString(Index.getProjectionIndex().index("event_type.picture_url"));
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        thumbnail.setVisibility(ViewUtil.getVisibility(!TextUtils.isEmpty(picture)));
        if (!TextUtils.isEmpty(picture)) {
            ImageUtil.PopulateImageView.with(thumbnail, picture).run();
        }
    }
}
