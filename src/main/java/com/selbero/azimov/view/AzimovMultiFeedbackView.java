package com.selbero.azimov.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback form of a multiple choice question: a check box per answer option.
 * The answer is the texts of the checked options, in the options' order.
 */
public class AzimovMultiFeedbackView extends AzimovFeedbackView {

    private final List<CheckBox> mCheckBoxes = new ArrayList<>();

    public AzimovMultiFeedbackView(Context context) {
        super(context);
    }

    @Override
    protected void createInput(List<String> previousValues) {
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<String> checked = new ArrayList<>();
                for (CheckBox checkBox : mCheckBoxes) {
                    if (checkBox.isChecked()) {
                        checked.add(checkBox.getText().toString());
                    }
                }
                setAnswerValues(checked);
            }
        };

        for (String option : mQuestion.getAnswers()) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(option);
            checkBox.setChecked(previousValues.contains(option));
            checkBox.setOnCheckedChangeListener(listener);
            mCheckBoxes.add(checkBox);
            addView(checkBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
