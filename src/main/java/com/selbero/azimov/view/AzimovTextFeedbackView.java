package com.selbero.azimov.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.selbero.azimov.R;

import java.util.List;

/**
 * Feedback form of a free text question: an edit text. The answer is the typed text, empty while it is blank.
 */
public class AzimovTextFeedbackView extends AzimovFeedbackView {

    private EditText mEditText;

    public AzimovTextFeedbackView(Context context) {
        super(context);
    }

    @Override
    protected void createInput(List<String> previousValues) {
        mEditText = new EditText(getContext());
        // The feedback view group finds the text inputs by this id to clear their focus.
        mEditText.setId(R.id.feedbackEditText);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mEditText.setMinLines(2);
        if (!previousValues.isEmpty()) {
            mEditText.setText(previousValues.get(0));
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                setAnswerValue(TextUtils.getTrimmedLength(text) == 0 ? null : text);
            }
        });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
