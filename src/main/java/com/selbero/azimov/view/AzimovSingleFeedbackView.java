package com.selbero.azimov.view;

import android.content.Context;

/**
 * Feedback form of a single choice question.
 */
public class AzimovSingleFeedbackView extends AzimovFeedbackView {

    public AzimovSingleFeedbackView(Context context) {
        super(context);
    }
}
