package com.selbero.azimov.view;

import android.content.Context;

/**
 * Feedback form of a yes/no question.
 */
public class AzimovYesNoFeedbackView extends AzimovFeedbackView {

    public AzimovYesNoFeedbackView(Context context) {
        super(context);
    }
}
