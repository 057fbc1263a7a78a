package com.selbero.azimov.view;

import android.content.Context;
import android.database.Cursor;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selbero.azimov.model.Index;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.Projection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feedback form rating each index linked to an event (a speaker for instance): a row per index of the cursor,
 * its name above a rating bar of as many stars as the question's max.
 * The answer has a value per rated index, "serial:stars" (the index's serial, the number of stars),
 * in the order of the cursor.
 */
public class AzimovIndexRatingRatingFeedbackView extends AzimovFeedbackView {

    /**
     * Separates the index's serial from its stars in a value of the answer.
     */
    private static final String SEPARATOR = ":";

    private Cursor mCursor;

    /**
     * The serials of the rated indexes, in the order of the rows.
     */
    private final List<String> mSerials = new ArrayList<>();

    /**
     * The rating bars of the rows, in the same order.
     */
    private final List<RatingBar> mRatingBars = new ArrayList<>();

    public AzimovIndexRatingRatingFeedbackView(Context context) {
        super(context);
    }

    /**
     * @param cursor the indexes to rate, rows of {@link Index#getProjectionIndex()}; set before {@link #create},
     *               which reads and closes it
     */
    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }

    @Override
    protected void createInput(List<String> previousValues) {
        if (mCursor == null) {
            return;
        }

        // The stars given before, keyed by the index's serial.
        Map<String, Integer> previousStars = new HashMap<>();
        for (String value : previousValues) {
            int separator = value.lastIndexOf(SEPARATOR);
            if (separator > 0) {
                previousStars.put(value.substring(0, separator),
                        MathUtil.parseInteger(value.substring(separator + 1), 0));
            }
        }

        RatingBar.OnRatingBarChangeListener listener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                List<String> values = new ArrayList<>();
                for (int i = 0; i < mRatingBars.size(); i++) {
                    int stars = Math.round(mRatingBars.get(i).getRating());
                    if (stars > 0) {
                        values.add(mSerials.get(i) + SEPARATOR + stars);
                    }
                }
                setAnswerValues(values);
            }
        };

        Projection projection = Index.getProjectionIndex();
        int serialColumn = projection.index("_id");
        int nameColumn = projection.index("event_type.name");
        int numStars = Math.max(1, mQuestion.getMax());
        try {
            mCursor.moveToPosition(-1);
            while (mCursor.moveToNext()) {
                String serial = mCursor.getString(serialColumn);

                TextView name = new AzimovTextView(getContext());
                name.setText(mCursor.getString(nameColumn));
                addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                RatingBar ratingBar = new RatingBar(getContext());
                ratingBar.setNumStars(numStars);
                ratingBar.setMax(numStars);
                ratingBar.setStepSize(1F);
                Integer stars = previousStars.get(serial);
                if (stars != null) {
                    ratingBar.setRating(stars);
                }
                ratingBar.setOnRatingBarChangeListener(listener);
                mSerials.add(serial);
                mRatingBars.add(ratingBar);
                // A rating bar shows its number of stars only when it wraps its content.
                addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        } finally {
            mCursor.close();
            mCursor = null;
        }
    }
}
