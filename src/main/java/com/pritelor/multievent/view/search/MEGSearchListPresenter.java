/*
 * Turns SearchView text changes into debounced searches and sends the resulting view models to the
 * attached MEGEventListView. Each query() call pushes a one-item Flowable into an emitter that is
 * captured when the stream built in setUpSearch is subscribed. Pauses of 200 ms let a query
 * through to SearchUseCase. Results are collected into one list and passed to setData, followed by
 * onLoadComplete. Queries sent before attachView or after detachView are dropped, because the
 * emitter is null then.
 */
package com.pritelor.multievent.view.search;

import com.pritelor.multievent.MEGComponent;
import com.pritelor.multievent.MEGSemantics;
import com.pritelor.multievent.domain.SearchUseCase;
import com.pritelor.multievent.view.MEGViewModel;
import com.pritelor.multievent.view.list.MEGEventListPresenter;
import com.pritelor.multievent.view.list.MEGEventListView;
import com.selbero.azimov.R;
import com.selbero.azimov.view.emptyview.EmptyView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MEGSearchListPresenter extends MEGEventListPresenter implements
        FlowableOnSubscribe<Flowable<String>> {

    /**
     * The quiet period in milliseconds that must follow a query before it is searched.
     */
    private static final int DEBOUNCE_TIMEOUT = 200;

    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Holds the emitter only between subscription in setUpSearch and detachView.
     */
    private FlowableEmitter<Flowable<String>> mFlowableEmitter;
    private final SearchUseCase mSearchUseCase;

    MEGSearchListPresenter(MEGComponent component) {
        super(component, component.getConfig().listAllStyle());
        mSearchUseCase = component.getSearchUseCase();
    }

    @Override public void attachView(MEGEventListView view) {
        super.attachView(view);
        setUpSearch();
    }

    private void setUpSearch() {
        // This presenter acts as the source, and LATEST keeps only the newest pending query if
        // downstream falls behind.
        Flowable<Flowable<String>> source = Flowable.create(this,
                BackpressureStrategy.LATEST);
        // With debounce, typing "ja" then "jaz" within 200 ms searches only "jaz". Each query maps
        // each event to a view model and gathers them into one list. Errors are shown and then
        // replaced with an empty stream inside flatMap, so one failed search does not end the
        // outer subscription.
        mDisposable.add(source
                .debounce(DEBOUNCE_TIMEOUT, TimeUnit.MILLISECONDS)
                .flatMap(query -> query.compose(mSearchUseCase)
                        .map(mEventViewModelFactory::transformEvent)
                        .toList()
                        .toFlowable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(this::showError)
                        .onErrorResumeNext(Flowable.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNext, this::showError, this::onLoadComplete));
    }



    @Override public void subscribe(FlowableEmitter<Flowable<String>> e) throws Exception {
        // Called once the stream from setUpSearch is subscribed, and gives query() its target.
        mFlowableEmitter = e;
    }

    public void query(String search) {
        // Reads the field into a local once, so the null check and the emit use the same emitter
        // even if detachView clears the field.
        FlowableEmitter<Flowable<String>> emitter = mFlowableEmitter;
        if (emitter != null) {
            emitter.onNext(Flowable.just(search));
        }
    }

    @Override public void detachView() {
        super.detachView();
        mDisposable.dispose();
        // Clearing the emitter makes later query() calls no-ops.
        mFlowableEmitter = null;
    }

    @Override public void createEmptyView(EmptyView emptyView) {
        MEGSemantics semantics = mComponent.getSemantics();
        // Fills the empty view with the search-specific picture, title and subtitle.
        EmptyView.Builder.with(emptyView)
                .picture(R.drawable.multievent_search_empty)
                .title(semantics.searchEmptyTitle())
                .subtitle(semantics.searchEmptySubtitle())
                .build();
    }

    private void onNext(List<MEGViewModel> models) {
        MEGEventListView listView = getView();
        // Results arriving after the view is detached are dropped. Otherwise setData is followed
        // by onLoadComplete, which shows the empty view when the list ends up with no items.
        if (listView != null) {
            listView.setData(models);
            listView.onLoadComplete();
        }
    }
}
