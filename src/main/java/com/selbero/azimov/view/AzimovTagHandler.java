package com.selbero.azimov.view;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Handles the html tags of the descriptions that {@link Html} does not know: a horizontal rule
 * becomes a line break.
 */
public class AzimovTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening && "hr".equalsIgnoreCase(tag)) {
            output.append('\n');
        }
    }
}
