/*
 * Hosts the multi-event search screen: it builds a themed toolbar with a SearchView, a grid list
 * and an empty view, then forwards each change to the query text to MEGSearchListPresenter. The
 * presenter reports back through the MEGEventListView callbacks (setData, showLoading,
 * onLoadComplete, showError), and these switch the screen between the list and the empty view. The
 * presenter is attached in onStart and detached in onDestroy. Submitting a query only expands the
 * results area, hides the keyboard and makes accessibility announcements, because searching
 * already happens as the user types.
 */
package com.pritelor.multievent.view.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.activity.theme.DefaultActivityTheme;
import com.pritelor.core.activity.theme.StatusBarThemer;
import com.pritelor.core.model.Product;
import com.pritelor.core.view.list.MutableSectionIndexer;
import com.pritelor.multievent.MEGComponent;
import com.pritelor.multievent.MEGSemantics;
import com.pritelor.multievent.MEGTheme;
import com.pritelor.multievent.domain.EventSelectionResult;
import com.pritelor.multievent.view.MEGEventSelectedErrorAlerts;
import com.pritelor.multievent.view.MEGViewModel;
import com.pritelor.multievent.view.list.EventListAdapter;
import com.pritelor.multievent.view.list.MEGEventListView;
import com.selbero.azimov.R;
import com.selbero.azimov.multievent.MultiEventMode;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.util.alert.IAlertBuilder;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.io.IOException;
import java.util.List;

public class MEGSearchActivity extends AppCompatActivity implements MEGEventListView, SearchView.OnQueryTextListener {

    private EmptyView mEmptyView;
    private MEGSearchListPresenter mPresenter;
    private RecyclerView mRvList;
    private EventListAdapter mAdapter;
    private SearchView mSearchView;
    private FrameLayout mFlContainer;
    private ImageButton mIbSearchBack;
    private FrameLayout mFlResults;
    private FrameLayout mToolbar;
    /**
     * Supplies the theme, semantics and presenter dependencies, and is read again in showError for
     * the connection message.
     */
    private MEGComponent component;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meg_search);
        MultiEventMode.enterMultieventMode();
        component = Product.getInstance().getAppComponent(MEGComponent.class);
        mPresenter = new MEGSearchListPresenter(component);
        mFlContainer = findViewById(R.id.fl_container);
        mEmptyView = findViewById(R.id.ev_empty);
        mFlResults = findViewById(R.id.fl_results);
        mRvList = findViewById(R.id.rv_list);
        // Turns off automatic announcements of list changes, so results refreshing on every
        // keystroke are not read aloud. The result count is announced once, in onQueryTextSubmit.
        mRvList.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_NONE);
        MEGTheme theme = component.getTheme();
        // createToolBar must run before createSearch, because mSearchView only exists once the
        // toolbar stub has been inflated.
        createToolBar(theme);
        createSearch(component.getSemantics(), theme);
        createList();
        createEmptyView();
    }

    @Override public void createEmptyView() {
        mPresenter.createEmptyView(mEmptyView);
    }

    private void createToolBar(final MEGTheme theme) {
        // Inflates the toolbar layout through this themed context, so it takes its styling from
        // that theme rather than from the activity's own theme.
        final Context context = new ContextThemeWrapper(this, R.style.Theme_AzimovTheme);
        ViewStub stub = findViewById(R.id.vs_toolbar);
        stub.setLayoutInflater(LayoutInflater.from(context));
        stub.setLayoutResource(R.layout.meg_search_toolbar);
        mToolbar = (FrameLayout) stub.inflate();
        mIbSearchBack = mToolbar.findViewById(R.id.ib_search_back);
        mSearchView = mToolbar.findViewById(R.id.sv_search);
        mToolbar.setBackgroundColor(theme.actionBarBackgroundColor(this));
        // Both a tap on the outer container and the back button close the screen the same way.
        mFlContainer.setOnClickListener(v -> back());
        mIbSearchBack.setOnClickListener(v -> back());
        StatusBarThemer themer = new StatusBarThemer();
        themer.theme(this, new DefaultActivityTheme(this));
    }

    /**
     * Despite its name, this moves focus to the toolbar's back button, and does nothing if that
     * view is not found.
     */
    public void restartFocusToSearch() {
        final View view = mToolbar.findViewById(R.id.ib_search_back);
        if (view != null) {
            view.requestFocus();
        }
    }



    private void back() {
        // Hides the keyboard before the exit transition starts, so it does not stay on screen
        // while the activity animates out.
        Util.hideKeyboard(this, mSearchView);
        finishAfterTransition();
    }

    private void createSearch(MEGSemantics semantics, MEGTheme theme) {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Takes the searchable configuration registered for this activity's component name.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mSearchView.setQueryHint(semantics.searchHint());
        // Adds to the existing IME options: a search action key, no extracted-text UI, and no
        // fullscreen editor, so the results stay visible in landscape.
        mSearchView.setImeOptions(mSearchView.getImeOptions() |
                EditorInfo.IME_ACTION_SEARCH |
                EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                EditorInfo.IME_FLAG_NO_FULLSCREEN);

        // Customize the search TextView according to our theme
        View rawSearchTextView = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Reaches into the AppCompat SearchView's internal text field to apply theme colours, and
        // skips this if the view is missing or is not an EditText.
        if (rawSearchTextView != null && rawSearchTextView instanceof EditText) {
            EditText textView = (EditText) rawSearchTextView;
            textView.setTextColor(theme.searchTextColor(this));
            textView.setHintTextColor(theme.searchHintTextColor(this));
        }
    }

    private void createList() {
        mAdapter = new EventListAdapter(mPresenter.getListStyle(), mPresenter);
        // The presenter's list style and column count decide the grid layout.
        mRvList.setLayoutManager(new GridLayoutManager(this, mPresenter.getColumnCount()));
        mRvList.setAdapter(mAdapter);

        //Set add duration to 400ms
        final DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // Newly added results fade in over 400 ms instead of the default add duration.
        defaultItemAnimator.setAddDuration(400);
        mRvList.setItemAnimator(defaultItemAnimator);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a non-empty SearchManager.QUERY extra leave the current query untouched.
        if (intent != null && intent.hasExtra(SearchManager.QUERY)) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            if (!TextUtils.isEmpty(query)) {
                // Passing false fills the field without submitting. The text change still reaches
                // onQueryTextChange, and from there the presenter.
                mSearchView.setQuery(query, false);
            }
        }
    }

    @Override public boolean onQueryTextSubmit(String query) {

        // On submit, the results frame is stretched to full height so the results fill the screen.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlResults.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mFlResults.setLayoutParams(layoutParams);

        Util.hideKeyboard(this, mSearchView);
        if (mRvList.getAdapter() != null) {
            // Announces the number of items the adapter currently holds, which is the result of
            // the most recent search to arrive.
            announceNumberOfItemsFound(mRvList.getAdapter().getItemCount());
        }

        // Also announces the empty view's title, so an empty result is spoken as well as the
        // count.
        View view = mEmptyView.findViewById(R.id.empty_title);
        if (view != null) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        }
        return true;
    }

    @Override public boolean onQueryTextChange(String newText) {
        mPresenter.query(newText);
        return true;
    }

    @Override protected void onStart() {
        super.onStart();
        // attachView sets up the presenter's search stream, which has to happen before any query
        // is sent. Otherwise query() finds no emitter and drops the text.
        mPresenter.attachView(this);
        mSearchView.setOnQueryTextListener(this);
        // Replays the launch intent's query only after the listener is set, so that query starts a
        // search.
        onNewIntent(getIntent());
    }

    @Override public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Focuses the field and asks for the keyboard only after the enter transition finishes, so
        // the keyboard does not appear mid-animation.
        mSearchView.requestFocus();
        InputMethodManager manager = (InputMethodManager) mSearchView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInputFromInputMethod(mSearchView.getWindowToken(), 0);
    }

    @Override protected void onPause() {
        // Cancels the pending transition animation when the activity pauses.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Detaching disposes the presenter's search subscription, so no results arrive after the
        // activity is destroyed.
        mPresenter.detachView();
    }


    @Override public void showContent() {
        mEmptyView.setVisibility(View.GONE);
        mRvList.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty: search results do not use section indexing, so any indexer passed in is ignored.
     */
    @Override public void setSectionIndexer(MutableSectionIndexer<List<MEGViewModel>> sectionIndexer) {

    }

    @Override public void setData(List<MEGViewModel> data) {
        mAdapter.setData(data);
        // An empty result shows the empty view, and any other result shows the list.
        if (data.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    private void announceNumberOfItemsFound(int adapterItemCount) {
        // Chooses singular or plural wording: 0 gives "0 events found", 1 gives "1 event found", 5
        // gives "5 events found".
        if (adapterItemCount != 1) {
            mRvList.setContentDescription(adapterItemCount + " events found");
        } else {
            mRvList.setContentDescription("1 event found");
        }

        mRvList.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
    }

    @Override public void addData(List<MEGViewModel> data) {
        mAdapter.addData(data);
        showContent();
    }

    @Override public void showLoading() {
        // State 1: loading
        mEmptyView.setState(EmptyView.STATE_LOADING);
        mEmptyView.setVisibility(View.VISIBLE);
        mRvList.setVisibility(View.GONE);
    }

    @Override public void onLoadComplete() {
        // Falls back to the empty view only when the adapter holds no items, so earlier results
        // stay visible.
        if (mAdapter.getItemCount() == 0) {
            showEmpty();
        }
    }

    @Override public void showEventSelectionError(EventSelectionResult result) {
        new MEGEventSelectedErrorAlerts(this)
                // NOOP
                .showEventSelectionErrorAlert(result, (dialog, which) -> {

                });
    }

    @Override public void showError(Throwable e) {
        String message = e.getMessage();

        // update connection error message
        if (e instanceof IOException || !NetworkUtil.isInternetConnected()) {
            message = component.getSemantics().connectionErrorMessage();
        }

        AlertUtil.getPopupAlert()
                .text(message)
                .duration(IAlertBuilder.Duration.LONG)
                .show();
    }

    private void showEmpty() {
        // State 0: empty
        mEmptyView.setState(EmptyView.STATE_DEFAULT);
        mEmptyView.setVisibility(View.VISIBLE);
        mRvList.setVisibility(View.GONE);
    }

    @Override public Activity getActivity() {
        return this;
    }
}
