package com.selbero.azimov.view;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.util.MathUtil;

import java.util.List;

/**
 * Feedback form of a slider question, which can be about an event: a seek bar from the question's min to its max,
 * with the chosen value shown above it. The answer is the value as a string.
 */
public class AzimovSliderFeedbackView extends AzimovFeedbackView {

    private Event mEvent;
    private SeekBar mSeekBar;
    private TextView mValue;

    public AzimovSliderFeedbackView(Context context) {
        super(context);
    }

    /**
     * @param event the event the question is about; set before {@link #create}
     */
    public void setEvent(Event event) {
        mEvent = event;
    }

    @Override
    protected void createInput(List<String> previousValues) {
        final int min = mQuestion.getMin();
        final int max = Math.max(min, mQuestion.getMax());

        mValue = new AzimovTextView(getContext());
        addView(mValue, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // A seek bar counts from 0: its progress is the value minus min.
        mSeekBar = new SeekBar(getContext());
        mSeekBar.setMax(max - min);
        if (!previousValues.isEmpty()) {
            int value = MathUtil.clamp(MathUtil.parseInteger(previousValues.get(0), min), min, max);
            mSeekBar.setProgress(value - min);
            mValue.setText(String.valueOf(value));
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String value = String.valueOf(min + progress);
                mValue.setText(value);
                setAnswerValue(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Touching the bar without moving it answers with the value shown.
                if (!isAnswered()) {
                    onProgressChanged(seekBar, seekBar.getProgress(), true);
                }
            }
        });
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
