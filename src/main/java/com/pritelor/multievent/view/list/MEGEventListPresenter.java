package com.pritelor.multievent.view.list;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.pritelor.core.model.Product;
import com.pritelor.core.util.FlowExtensionKt;
import com.pritelor.database.DatabaseComponent;
import com.pritelor.multievent.MEGComponent;
import com.pritelor.multievent.MEGSemantics;
import com.pritelor.multievent.domain.EventSelectionResult;
import com.pritelor.multievent.view.EventViewModel;
import com.pritelor.multievent.view.EventViewModelFactory;
import com.selbero.azimov.Loader;
import com.selbero.azimov.R;
import com.selbero.azimov.multievent.MultiEventMode;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.view.emptyview.EmptyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presents a list of the event picker; a picked event is selected, its schedule database opened (downloaded
 * when it is not on the device) and the event's main activity started
 */
public class MEGEventListPresenter {
    private static final String TAG = "MEGEventListPresenter";

    protected final MEGComponent mComponent;
    protected final EventViewModelFactory mEventViewModelFactory;
    private final int mListStyle;
    private final CompositeDisposable mSelection = new CompositeDisposable();
    private MEGEventListView mView;

    public MEGEventListPresenter(MEGComponent component, int listStyle) {
        mComponent = component;
        mListStyle = listStyle;
        mEventViewModelFactory = new EventViewModelFactory(component.getConfig());
    }

    public void attachView(MEGEventListView view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
        mSelection.clear();
    }

    @Nullable
    public MEGEventListView getView() {
        return mView;
    }

    public int getListStyle() {
        return mListStyle;
    }

    public int getColumnCount() {
        return 1;
    }

    public void createEmptyView(EmptyView emptyView) {
        MEGSemantics semantics = mComponent.getSemantics();
        EmptyView.Builder.with(emptyView)
                .picture(R.drawable.multievent_list_empty)
                .title(semantics.listEmptyTitle())
                .build();
    }

    public void showError(Throwable e) {
        Log.e(TAG, "Cannot list the events", e);
        MEGEventListView view = getView();
        if (view != null) {
            view.showError(e);
            view.onLoadComplete();
        }
    }

    public void onLoadComplete() {
        MEGEventListView view = getView();
        if (view != null) {
            view.onLoadComplete();
        }
    }

    /**
     * Selects the picked event, then opens its schedule database and starts the event
     */
    public void onEventClicked(EventViewModel event) {
        MEGEventListView view = getView();
        if (view != null) {
            view.showLoading();
        }
        mSelection.add(mComponent.getEventSelectionUseCase().selectEvent(event.getId())
                .flatMapObservable(result -> result == EventSelectionResult.Complete
                        ? FlowExtensionKt.observable(Product.getInstance().getAppComponent(DatabaseComponent.class)
                                .getScheduleDatabaseStartupUseCase().startup(event.getId()))
                                .filter(state -> state.getCompleted() || state.getError() != null)
                                .take(1)
                                .map(state -> state.getCompleted() ? result : EventSelectionResult.ErrorInvalidEvent)
                        : io.reactivex.Observable.just(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEventSelected, e -> onEventSelected(EventSelectionResult.ErrorInvalidEvent)));
    }

    private void onEventSelected(EventSelectionResult result) {
        MEGEventListView view = getView();
        if (view == null) {
            return;
        }
        if (result == EventSelectionResult.Complete) {
            Activity activity = view.getActivity();
            MultiEventMode.exitMultieventMode();
            Loader.sAppStarted = true;
            activity.startActivity(new Intent(activity, Loader.getMainActivityClass()));
            activity.finish();
        } else {
            mComponent.getEventSelectionUseCase().clearSelectedEvent();
            view.onLoadComplete();
            view.showEventSelectionError(result);
        }
    }
}
