package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.controllers.FeedbackValidationController;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplay;
import com.selbero.azimov.view.FeedbackViewGroup;

import org.json.JSONObject;

/**
 * A {@link DataExtensionAdapter} for the feedback questions of a data object: each row, a data extension whose
 * value is a feedback question set, shows the set's forms.
 */
public class FeedbackAdapter extends DataExtensionAdapter {

    private final JSONObject mFeedbackOptions;
    private final FeedbackValidationController mFeedbackValidationController;

    public FeedbackAdapter(FragmentActivity activity, Cursor c, String headerName, DetailsDisplay.IStyle style,
                           boolean showDataObj, String jsonObjectId, JSONObject options, DataObject data,
                           FeedbackValidationController feedbackValidationController) {
        super(activity, c, headerName, style, showDataObj, jsonObjectId, options, data);
        mFeedbackOptions = options;
        mFeedbackValidationController = feedbackValidationController;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new FeedbackViewGroup(mActivity, mFeedbackValidationController, mFeedbackOptions);
    }
}
