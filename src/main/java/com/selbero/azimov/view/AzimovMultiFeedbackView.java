package com.selbero.azimov.view;

import android.content.Context;

/**
 * Feedback form of a multiple choice question.
 */
public class AzimovMultiFeedbackView extends AzimovFeedbackView {

    public AzimovMultiFeedbackView(Context context) {
        super(context);
    }
}
