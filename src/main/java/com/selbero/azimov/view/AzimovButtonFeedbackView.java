package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Feedback form of a button question: a button per answer option. Pressing one answers with its option.
 */
public class AzimovButtonFeedbackView extends AzimovFeedbackView {

    private LinearLayout mButtons;

    public AzimovButtonFeedbackView(Context context) {
        super(context);
    }

    @Override
    protected void createInput(List<String> previousValues) {
        mButtons = new LinearLayout(getContext());
        mButtons.setOrientation(VERTICAL);
        String previous = previousValues.isEmpty() ? null : previousValues.get(0);
        View chosen = null;

        for (final String option : mQuestion.getAnswers()) {
            Button button = new AzimovButton(getContext(), Typeface.DEFAULT);
            button.setText(option);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChosen(mButtons, v);
                    setAnswerValue(option);
                }
            });
            mButtons.addView(button,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (option.equals(previous)) {
                chosen = button;
            }
        }
        showChosen(mButtons, chosen);
        addView(mButtons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
