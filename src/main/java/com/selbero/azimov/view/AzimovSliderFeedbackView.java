package com.selbero.azimov.view;

import android.content.Context;

import com.selbero.azimov.model.Event;

/**
 * Feedback form of a slider question, which can be about an event.
 */
public class AzimovSliderFeedbackView extends AzimovFeedbackView {

    private Event mEvent;

    public AzimovSliderFeedbackView(Context context) {
        super(context);
    }

    /**
     * @param event the event the question is about
     */
    public void setEvent(Event event) {
        mEvent = event;
    }
}
