package com.selbero.azimov.view;

import android.content.Context;
import android.widget.RatingBar;

import com.selbero.azimov.util.MathUtil;

import java.util.List;

/**
 * Feedback form of a number question as a rating bar of as many stars as the question's max.
 * The answer is the number of stars as a string, empty while there are none.
 */
public class AzimovRatingFeedbackView extends AzimovFeedbackView {

    private RatingBar mRatingBar;

    public AzimovRatingFeedbackView(Context context) {
        super(context);
    }

    @Override
    protected void createInput(List<String> previousValues) {
        mRatingBar = new RatingBar(getContext());
        mRatingBar.setNumStars(Math.max(1, mQuestion.getMax()));
        mRatingBar.setMax(Math.max(1, mQuestion.getMax()));
        mRatingBar.setStepSize(1F);
        if (!previousValues.isEmpty()) {
            mRatingBar.setRating(MathUtil.parseInteger(previousValues.get(0), 0));
        }
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int stars = Math.round(rating);
                setAnswerValue(stars > 0 ? String.valueOf(stars) : null);
            }
        });
        // A rating bar shows its number of stars only when it wraps its content.
        addView(mRatingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
