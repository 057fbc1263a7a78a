package com.pritelor.multievent.view.list;

import android.app.Activity;

import com.pritelor.core.view.list.MutableSectionIndexer;
import com.pritelor.multievent.domain.EventSelectionResult;
import com.pritelor.multievent.view.MEGViewModel;

import java.util.List;

/**
 * A list of the event picker
 */
public interface MEGEventListView {
    void createEmptyView();

    void showContent();

    void setSectionIndexer(MutableSectionIndexer<List<MEGViewModel>> sectionIndexer);

    void setData(List<MEGViewModel> data);

    void addData(List<MEGViewModel> data);

    void showLoading();

    void onLoadComplete();

    void showEventSelectionError(EventSelectionResult result);

    void showError(Throwable e);

    Activity getActivity();
}
