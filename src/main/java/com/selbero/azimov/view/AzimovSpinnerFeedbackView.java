package com.selbero.azimov.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback form of a dropdown question: a spinner of the answer options, after an empty first entry that
 * stands for no answer. The answer is the selected option's text.
 */
public class AzimovSpinnerFeedbackView extends AzimovFeedbackView {

    private Spinner mSpinner;

    public AzimovSpinnerFeedbackView(Context context) {
        super(context);
    }

    @Override
    protected void createInput(List<String> previousValues) {
        final List<String> entries = new ArrayList<>();
        entries.add("");
        entries.addAll(mQuestion.getAnswers());
        String previous = previousValues.isEmpty() ? null : previousValues.get(0);
        if (!TextUtils.isEmpty(previous) && !entries.contains(previous)) {
            // Keep showing an answer that is no longer an option.
            entries.add(previous);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner = new Spinner(getContext());
        mSpinner.setAdapter(adapter);
        if (!TextUtils.isEmpty(previous)) {
            mSpinner.setSelection(entries.indexOf(previous));
        }
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String value = position > 0 ? entries.get(position) : null;
                // A spinner also reports its selection when it is laid out: only a change is an answer.
                List<String> current = getAnswerValues();
                if (!TextUtils.equals(value, current.isEmpty() ? null : current.get(0))) {
                    setAnswerValue(value);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(mSpinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
