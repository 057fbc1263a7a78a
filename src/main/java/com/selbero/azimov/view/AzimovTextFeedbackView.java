package com.selbero.azimov.view;

import android.content.Context;

/**
 * Feedback form of a free text question.
 */
public class AzimovTextFeedbackView extends AzimovFeedbackView {

    public AzimovTextFeedbackView(Context context) {
        super(context);
    }
}
