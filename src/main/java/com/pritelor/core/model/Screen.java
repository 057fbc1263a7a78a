/*
 * Builds a screen's display data from a navigation target and raw settings. The title is formatted
 * with the target's data object and resolved through "|"-separated alternatives. Parameters are
 * parsed from JSON and kept only for allowed keys, and tabs are stored as given.
 */
package com.pritelor.core.model;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Screen {
    private static final String TAG = "Screen";

    private String mTitle;
    private Map<String, String> mParamMap = new HashMap<>();
    private JSONArray mTabs;

    private static final CharSequence SEMANTICS = "SEMANTICS_";

    public Screen(Nav nav, String title, String params,
                  Set<String> mValidParams,
                  JSONArray tabs) {
        // The title is processed before the parameters so that a JSON parse error can be logged
        // with the title.
        processTitle(nav, title);
        processParams(params, mValidParams);
        this.mTabs = tabs;
    }

    public Screen(Nav nav,
                  Set<String> validParams,
                  ScreenItem screenItem) {
        this(nav,
                screenItem.getTitle(),
                screenItem.getUriParams(),
                validParams,
                screenItem.getTabs()
        );
    }

    /**
     * Only keys in validParams are kept. An empty string adds nothing, and malformed JSON leaves
     * the map empty and is only logged.
     */
    private void processParams(String paramsJson, Set<String> validParams) {
        if (!TextUtils.isEmpty(paramsJson)) {
            try {
                JSONObject jo = new JSONObject(paramsJson);
                Iterator keysIterator = jo.keys();
                while (keysIterator.hasNext()) {
                    String key = (String) keysIterator.next();
                    if (validParams.contains(key)) {
                        mParamMap.put(key, jo.getString(key));
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, mTitle + ": " + e.getMessage());
            }
        }
    }

    private void processTitle(Nav nav, String title) {
        String titlePrime = stringReplace(nav, title);
        // Null becomes "", so getTitle never returns null.
        mTitle = titlePrime == null ? "" : titlePrime;
    }

    /**
     * After formatting with the target's object, the text is split on "|" and the first usable
     * alternative is taken. A plain segment is used as it is; a segment containing SEMANTICS_ is
     * looked up in Settings and used only if non-empty. For example, with "SEMANTICS_X|Agenda" and
     * no setting for the first part, the result is "Agenda". If nothing resolves, the text still
     * holds the marker and is cleared to "".
     */
    private String stringReplace(Nav nav, String text) {
        if (TextUtils.isEmpty(text)) return text;
        DataObject dataObject = nav.obj();
        if (dataObject != null) {
            text = dataObject.formatObjectValues(Controller.getContext(), text, null, false);
        }
        String[] valuesTmp = text.split("\\|");
        for (String value : valuesTmp) {
            if (value.contains(SEMANTICS)){
                value = Settings.getString(value);
                if (!TextUtils.isEmpty(value)) {
                    text = value;
                    break;
                }
            } else {
                text = value;
                break;
            }
        }
        if (text.contains(SEMANTICS)) text = "";
        return text;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the internal map itself, so changes by a caller affect this screen.
     */
    public Map<String, String> getParams() {
        return mParamMap;
    }

    public JSONArray getTabs() {
        return mTabs;
    }
}
