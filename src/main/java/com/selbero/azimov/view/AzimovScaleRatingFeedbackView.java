package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Feedback form of a number question as a row of buttons, one per value from the question's min to its max.
 * Pressing a button answers with its value as a string.
 */
public class AzimovScaleRatingFeedbackView extends AzimovFeedbackView {

    private LinearLayout mScale;

    public AzimovScaleRatingFeedbackView(Context context) {
        super(context);
    }

    @Override
    protected void createInput(List<String> previousValues) {
        mScale = new LinearLayout(getContext());
        mScale.setOrientation(HORIZONTAL);
        String previous = previousValues.isEmpty() ? null : previousValues.get(0);
        View chosen = null;

        int min = mQuestion.getMin();
        int max = Math.max(min, mQuestion.getMax());
        for (int value = min; value <= max; value++) {
            final String text = String.valueOf(value);
            Button button = new AzimovButton(getContext(), Typeface.DEFAULT);
            button.setText(text);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChosen(mScale, v);
                    setAnswerValue(text);
                }
            });
            mScale.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
            if (text.equals(previous)) {
                chosen = button;
            }
        }
        showChosen(mScale, chosen);
        addView(mScale, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
