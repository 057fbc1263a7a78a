package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.userData.FeedbackAnswers;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.view.HeaderView;

import java.util.List;

/**
 * The list of the feedback forms to fill in: the sessions whose feedback is pending, then those whose feedback is
 * completed. A row opens the session's details, where the feedback is given.
 */
public class FeedbackList_F extends Azimov_F {

    private LinearLayout mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        mList = new LinearLayout(inflater.getContext());
        mList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mList);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ThreadManager.disk().run(() -> {
            List<Long> pending = FeedbackAnswers.getEventSerialsWithRequiredFeedback(false);
            List<Long> completed = FeedbackAnswers.getEventSerialsWithRequiredFeedback(true);
            Util.runOnUiThread(() -> {
                if (mList != null) {
                    mList.removeAllViews();
                    addSessions(SEMANTICS.feedbacksTabPending(), pending);
                    addSessions(SEMANTICS.feedbacksTabCompleted(), completed);
                }
            });
        });
    }

    private void addSessions(String title, List<Long> serials) {
        if (serials.isEmpty()) {
            return;
        }
        HeaderView header = new HeaderView(requireContext());
        header.setTitle(title);
        mList.addView(header);
        for (long serial : serials) {
            Event event = new Event(serial);
            View row = LayoutInflater.from(requireContext()).inflate(R.layout.row_2lines, mList, false);
            ((TextView) row.findViewById(R.id.title)).setText(event.name());
            ((TextView) row.findViewById(R.id.subtitle)).setText(event.getDateTimeString());
            row.setOnClickListener(v -> event.openDetails());
            mList.addView(row);
        }
    }
}
