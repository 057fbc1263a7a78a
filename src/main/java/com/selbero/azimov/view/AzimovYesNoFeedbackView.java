package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selbero.azimov.R;

import java.util.List;

/**
 * Feedback form of a yes/no question: a Yes and a No button. The answer is "yes" or "no".
 */
public class AzimovYesNoFeedbackView extends AzimovFeedbackView {

    public static final String YES = "yes";
    public static final String NO = "no";

    private LinearLayout mButtons;

    public AzimovYesNoFeedbackView(Context context) {
        super(context);
    }

    @Override
    protected void createInput(List<String> previousValues) {
        mButtons = new LinearLayout(getContext());
        mButtons.setOrientation(HORIZONTAL);
        Button yes = addButton(R.string.yes, YES);
        Button no = addButton(R.string.no, NO);

        String previous = previousValues.isEmpty() ? null : previousValues.get(0);
        showChosen(mButtons, YES.equals(previous) ? yes : NO.equals(previous) ? no : null);
        addView(mButtons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a button answering with the given value.
     */
    private Button addButton(int textRes, final String value) {
        Button button = new AzimovButton(getContext(), Typeface.DEFAULT);
        button.setText(textRes);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChosen(mButtons, v);
                setAnswerValue(value);
            }
        });
        mButtons.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        return button;
    }
}
