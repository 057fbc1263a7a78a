package com.selbero.azimov.view;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.Tag;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.Util;

/**
 * Shows a picked tag
 */
@SuppressLint("ViewConstructor")
public class TagView extends TextView {

    /**
     * @param tag    the tag
     * @param nav    the navigation of the screen that shows the tag
     * @param parent the view that holds the tag
     */
    public TagView(Tag tag, Nav nav, ViewGroup parent) {
        super(parent.getContext());
        setText(tag.getName());
        int padding = Util.dpToPixel(8);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Shows the delete icon: a click on the tag removes it
     */
    public void enableDelete() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.delete_tags, 0);
    }
}
