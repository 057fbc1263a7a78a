package com.selbero.azimov.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Visits a view and all its descendants.
 */
public class ViewWalker {

    /**
     * Visitor of the views.
     */
    public interface ViewVisitor {
        void visit(View view);
    }

    /**
     * Visits the view, then its children, depth first.
     *
     * @param view    the root view
     * @param visitor the visitor
     */
    public void walk(View view, ViewVisitor visitor) {
        visitor.visit(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), visitor);
            }
        }
    }
}
