package com.selbero.azimov.view;

import android.content.Context;

/**
 * Feedback form of a star rating question.
 */
public class AzimovRatingFeedbackView extends AzimovFeedbackView {

    public AzimovRatingFeedbackView(Context context) {
        super(context);
    }
}
