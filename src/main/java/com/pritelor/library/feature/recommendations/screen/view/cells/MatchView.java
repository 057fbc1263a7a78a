package com.pritelor.library.feature.recommendations.screen.view.cells;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.pritelor.library.feature.recommendations.screen.view.model.MatchViewModel;

/**
 * The view of a match of the matches list: it lays itself out once, then shows each match given to it
 */
public abstract class MatchView extends FrameLayout {

    protected MatchViewModel match;

    public MatchView(Context context) {
        super(context);
        doInit();
    }

    protected abstract void doInit();

    protected abstract void populateView(Activity activity);

    /**
     * Shows the match
     */
    public void bind(MatchViewModel match, Activity activity) {
        this.match = match;
        populateView(activity);
    }

    public MatchViewModel getMatch() {
        return match;
    }
}
