package com.selbero.azimov.view;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Feedback form of a single choice question: a radio group of the answer options.
 * The answer is the checked option's text.
 */
public class AzimovSingleFeedbackView extends AzimovFeedbackView {

    private RadioGroup mRadioGroup;

    public AzimovSingleFeedbackView(Context context) {
        super(context);
    }

    @Override
    protected void createInput(List<String> previousValues) {
        mRadioGroup = new RadioGroup(getContext());
        mRadioGroup.setOrientation(VERTICAL);
        String previous = previousValues.isEmpty() ? null : previousValues.get(0);

        for (String option : mQuestion.getAnswers()) {
            RadioButton radio = new AzimovRadioButton(getContext());
            // A radio group needs ids to check one button at a time.
            radio.setId(generateViewId());
            radio.setText(option);
            mRadioGroup.addView(radio,
                    new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (option.equals(previous)) {
                mRadioGroup.check(radio.getId());
            }
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checked = group.findViewById(checkedId);
                setAnswerValue(checked == null ? null : checked.getText().toString());
            }
        });
        addView(mRadioGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
