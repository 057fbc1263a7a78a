package com.selbero.azimov.view;

import android.content.Context;

/**
 * Feedback form of a scale rating question.
 */
public class AzimovScaleRatingFeedbackView extends AzimovFeedbackView {

    public AzimovScaleRatingFeedbackView(Context context) {
        super(context);
    }
}
