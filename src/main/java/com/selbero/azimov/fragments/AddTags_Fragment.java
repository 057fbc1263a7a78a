/*
 * Lets the user edit the tags for the current nav's item. onActivityCreated builds a
 * TagsControllerImpl keyed by the nav serial, then shows its active tags as deletable TagViews
 * above an autocomplete list. That list is fed by a loader restarted on every text change. Tapping
 * a suggestion adds it to the controller and tapping a tag view removes it, and while resumed the
 * fragment observes the controller and rebuilds the tag views on each update. Save runs saveTags
 * on the disk thread and then returns to the previous screen, while Cancel returns without saving.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.TagCursorAdapter;
import com.selbero.azimov.controllers.TagsControllerImpl;
import com.selbero.azimov.interfaces.Tag;
import com.selbero.azimov.interfaces.TagObserver;
import com.selbero.azimov.interfaces.TagsController;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.DualScreenUtils;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.MaxHeightScrollView;
import com.selbero.azimov.view.TagView;

import java.util.Collection;

/**
 * The Add Tags Fragment For the selecting and un-selecting tags in the
 * user tags screen.
 *
 */
public class AddTags_Fragment extends AzimovFragmentImpl implements TagObserver,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id for the auto complete query
     */
    private static final int LOADER_AUTO_COMPLETE_ID = 123542;
    
    /**
     * Bundle key for the search text
     */
    private static final String ARGS_SEARCH = "args_search";
    
    /**
     * The holder for the tags
     */
    private ViewGroup mHolderTags;
    /**
     * The tags txt
     */
    private EditText mTxtAddTag;
    /**
     * The auto complete list
     */
    private ListView mListTags;
    /**
     * The tags controller
     */
    private TagsController mTagController;
    /**
     * Auto complete adapter
     */
    private CursorAdapter mAutoCompleteAdapter;

    /**
     * Set on the first Save tap so that later taps return early; it is not cleared here, because
     * the screen is left once saving ends.
     */
    private volatile boolean mSaving;

    /**
     * Inflate the view here
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_tags, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Nav nav = getNav();
        String serial = nav != null ? nav.getSerial() : null;
        // A null or empty serial becomes "-1" before the controller is created.
        serial = TextUtils.isEmpty(serial) ? "-1" : serial;
        mTagController = new TagsControllerImpl(serial);
        
        // Order matters: the views must be looked up first, since the scroll setup, tag views and
        // autocomplete all use them.
        initGlobalViews();
        initScrollView();
        initTags();
        initAutoComplete();
    }

    /**
     * Caps the tag area's height and, through a layout listener on the tag holder, scrolls it to
     * the bottom whenever tags are added or removed, so the newest tag stays visible.
     */
    private void initScrollView() {
        View v = getView();
        if (v == null) {
            return;
        }
        
        final MaxHeightScrollView scrollView = v.findViewById(R.id.layout_scroll);
        DisplayMetrics dm = new DisplayMetrics();

        double maxHeight = 0.0;

        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Limit the height to 13% of the display
            maxHeight = dm.heightPixels * 0.13;
        }

        // Without an activity the height stays 0.0 and a fixed limit of 92 is used instead.
        if (maxHeight == 0.0) {
            scrollView.setMaxHeight(92);
        } else {
            scrollView.setMaxHeight(maxHeight);
        }
        
        // add fix to scrollview for auto scrolling
        mHolderTags.addOnLayoutChangeListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                scrollView.fullScroll(View.FOCUS_DOWN));
    }
    
    /**
     * Initialise the auto complete
     */
    private void initAutoComplete() {
        mTxtAddTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change restarts the search loader with the full current text.
                updateWithSearchTest(s.toString());
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mTxtAddTag.setHint(SEMANTICS.getTagSelectionSearchPlaceholderText());
        mAutoCompleteAdapter = new TagCursorAdapter(getApplicationContext(), null);
        // force a once empty query to get all items
        updateWithSearchTest("");
        // The empty query just issued loads all tags into this adapter.
        mListTags.setAdapter(mAutoCompleteAdapter);
        mListTags.setOnItemClickListener((parent, itemView, position, id) -> {
            // Suggestions are taken as Tag objects; the tag is marked active before being handed
            // to the controller.
            Tag t = (Tag) parent.getItemAtPosition(position);
            t.setActive(true);
            mTagController.addTag(t);
        });
    }
    
    /**
     * restartLoader drops the previous search, so only the newest text's results reach
     * onLoadFinished.
     */
    private void updateWithSearchTest(String text) {
        Bundle b = new Bundle();
        b.putString(ARGS_SEARCH, text);
        LoaderManager.getInstance(this).restartLoader(LOADER_AUTO_COMPLETE_ID, b, this);
    }
    
    /**
     * Init already present tags
     */
    private void initTags() {
        // Only active tags get views; inactive tags show up only as suggestions.
        for (final Tag t : mTagController.getActiveTags()) {
            TagView v = createTagView(t);
            mHolderTags.addView(v);
        }
    }
    
    /**
     * Create a tag view
     */
    private TagView createTagView(final Tag t) {
        final TagView v = new TagView(t, getNav(), mHolderTags);
        v.enableDelete();
        // The tap only tells the controller; the view itself goes away when onTagUpdate rebuilds
        // the holder.
        v.setOnClickListener(v1 -> mTagController.removeTag(t));
        return v;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        if ( mTagController != null ) {
            // Tag views refresh only while the fragment is between onResume and onPause.
            mTagController.registerObserver(this);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        if ( mTagController != null ) {
            mTagController.removeObserver(this);
        }
    }
    
    /**
     * Init the global views
     */
    private void initGlobalViews() {
        View v = getView();
        if ( v != null ) {
            mHolderTags = v.findViewById(R.id.layout_tags_holder);
            mListTags = v.findViewById(R.id.list_auto_complete);
            mTxtAddTag = v.findViewById(R.id.txt_search_tags);
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cancel leaves without calling saveTags, so only a saved edit persists through the
        // controller.
        ViewUtil.addActionBarTextAction(menu,
                getString(R.string.cancel).toUpperCase(),
                v -> {
                    // hide keyboard and go to previous screen
                    Util.hideKeyboard(this);
                    DualScreenUtils.goToPreviousScreen(getActivity());
                });

        ViewUtil.addActionBarTextAction(menu,
                getString(R.string.save).toUpperCase(),
                view -> {
                    TextView text = (TextView) view;
                    // The label changes before the guards below, so an ignored repeat tap still
                    // shows it.
                    text.setText(getString(R.string.saving).toUpperCase());
                    Util.hideKeyboard(AddTags_Fragment.this);

                    // check not already saving
                    if (mSaving) {
                        return;
                    }

                    // check nav not null
                    if (getNav() == null) {
                        return;
                    }

                    // set is saving
                    mSaving = true;

                    // The save runs off the main thread; the label reset and navigation are posted
                    // back to the UI thread because they touch views.
                    ThreadManager.disk().run(() -> {
                        // Save the tags
                        mTagController.saveTags();

                        Util.runOnUiThread(() -> {
                            text.setText(R.string.save);
                            // go to previous screen
                            DualScreenUtils.goToPreviousScreen(getActivity());
                        });
                    });
                });
    }
    
    @Override
    public void onStop() {
        // The keyboard is hidden before the superclass stops the fragment.
        Util.hideKeyboard(this);
        super.onStop();
    }
    
    @Override
    public void onTagUpdate(Collection<Tag> allTags) {
        // handle listener when tags get updates
        mHolderTags.removeAllViews();
        // Rebuilds from the controller's active tags; the passed collection is not read.
        initTags();
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // updateWithSearchTest always supplies a bundle; a missing key searches with "".
        return mTagController.getAllTagsThatMatch(args.getString(ARGS_SEARCH, ""));
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAutoCompleteAdapter.swapCursor(data);
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The null check covers a reset arriving before initAutoComplete created the adapter.
        if (mAutoCompleteAdapter != null) {
            mAutoCompleteAdapter.swapCursor(null);
        }
    }
}
