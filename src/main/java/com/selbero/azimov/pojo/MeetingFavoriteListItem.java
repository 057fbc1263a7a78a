package com.selbero.azimov.pojo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.FavoriteListItem;
import com.selbero.azimov.model.Meeting;

/**
 * A meeting in the favorites list, shown in an event row.
 */
public class MeetingFavoriteListItem implements FavoriteListItem {

    protected final Meeting mMeeting;
    protected final FragmentActivity mActivity;

    public MeetingFavoriteListItem(Meeting meeting, FragmentActivity activity) {
        mMeeting = meeting;
        mActivity = activity;
    }

    @Override
    public View buildView(View convertView) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(R.layout.event_row, null);
        ((TextView) view.findViewById(R.id.name)).setText(mMeeting.name());
        return view;
    }
}
