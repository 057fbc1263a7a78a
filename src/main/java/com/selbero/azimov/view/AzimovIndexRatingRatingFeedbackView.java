package com.selbero.azimov.view;

import android.content.Context;
import android.database.Cursor;

/**
 * Feedback form rating each index linked to an event.
 */
public class AzimovIndexRatingRatingFeedbackView extends AzimovFeedbackView {

    private Cursor mCursor;

    public AzimovIndexRatingRatingFeedbackView(Context context) {
        super(context);
    }

    /**
     * @param cursor the indexes to rate
     */
    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }
}
