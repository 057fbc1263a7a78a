package com.selbero.azimov.view;

import android.content.Context;

/**
 * Feedback form of a button question.
 */
public class AzimovButtonFeedbackView extends AzimovFeedbackView {

    public AzimovButtonFeedbackView(Context context) {
        super(context);
    }
}
