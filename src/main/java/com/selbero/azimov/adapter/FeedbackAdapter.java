package com.selbero.azimov.adapter;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.controllers.FeedbackValidationController;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplay;

import org.json.JSONObject;

/**
 * A {@link DataExtensionAdapter} for the feedback questions of a data object
 */
public class FeedbackAdapter extends DataExtensionAdapter {

    public FeedbackAdapter(FragmentActivity activity, Cursor c, String headerName, DetailsDisplay.IStyle style,
                           boolean showDataObj, String jsonObjectId, JSONObject options, DataObject data,
                           FeedbackValidationController feedbackValidationController) {
        super(activity, c, headerName, style, showDataObj, jsonObjectId, options, data);
    }
}
