package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.userData.SessionLivePolls;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A session's live polls: each poll's question and state; with the options shown, the options to vote for (one,
 * or several in a multiple choice poll) and "Submit", or, once the user voted or the poll closed, the results.
 */
public class PollAdapter extends RowAdapter {

    /**
     * Told of the options (their positions) that the user voted for in a poll
     */
    public interface OnPollAnswerListener {
        void onAnswer(int pollId, List<Integer> answers);
    }

    private final OnPollAnswerListener mListener;
    private boolean mShowOptions;

    public PollAdapter(Context context, boolean showOptions, OnPollAnswerListener listener) {
        super(context, null, null);
        mShowOptions = showOptions;
        mListener = listener;
    }

    public void setShowOptions(boolean showOptions) {
        mShowOptions = showOptions;
    }

    @Override
    protected int getLayoutResId(Cursor cursor) {
        return R.layout.row_poll;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        SessionLivePolls poll = new SessionLivePolls(cursor);
        getContentLayout(view).setTag(poll.getId());
        ((TextView) view.findViewById(R.id.title)).setText(poll.getQuestion());
        ((TextView) view.findViewById(R.id.subtitle)).setText(poll.isClosed()
                ? context.getString(R.string.session_live_poll_date_closed)
                : context.getString(R.string.session_live_poll_date_closes,
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(poll.getTimeClosed())));
        LinearLayout options = view.findViewById(R.id.ll_options);
        View submit = view.findViewById(R.id.btn_submit);
        options.removeAllViews();
        submit.setVisibility(View.GONE);
        if (!mShowOptions) {
            return;
        }
        List<String> labels = poll.getOptions();
        List<Integer> results = poll.getResults();
        if (poll.isClosed() || !poll.getAnswers().isEmpty()) {
            for (int i = 0; i < labels.size(); i++) {
                TextView result = new TextView(context);
                result.setText(context.getString(R.string.session_live_poll_result, labels.get(i),
                        i < results.size() ? results.get(i) : 0));
                options.addView(result);
            }
            return;
        }
        List<CheckBox> boxes = new ArrayList<>();
        for (String label : labels) {
            CheckBox box = new CheckBox(context);
            box.setText(label);
            box.setOnClickListener(v -> {
                if (!poll.isMulti()) {
                    for (CheckBox other : boxes) {
                        other.setChecked(other == v);
                    }
                }
            });
            boxes.add(box);
            options.addView(box);
        }
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(v -> {
            List<Integer> answers = new ArrayList<>();
            for (int i = 0; i < boxes.size(); i++) {
                if (boxes.get(i).isChecked()) {
                    answers.add(i);
                }
            }
            if (!answers.isEmpty()) {
                mListener.onAnswer(poll.getId(), answers);
            }
        });
    }
}
