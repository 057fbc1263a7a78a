package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsTabController;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.otto.RefreshPagerTitles;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovScrollView;
import com.selbero.azimov.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tabs of a detail screen, read from the details display rows of style "tab".
 */
public class DetailsTabControllerImpl implements DetailsTabController {

    /** The style of the details display rows that start a tab */
    public static final String STYLE_TAB = "tab";

    private final List<Tab> mTabs = new ArrayList<>();
    /** details display serial -> the position of its tab */
    private final Map<Long, Integer> mTabOfRow = new HashMap<>();
    private final SparseArray<View> mTabViews = new SparseArray<>();

    private static final class Tab {
        final long serial;
        final String title;
        final List<DetailsSection> sections = new ArrayList<>();

        Tab(long serial, String title) {
            this.serial = serial;
            this.title = title;
        }
    }

    @Override
    public synchronized void loadSections(String detailsType) {
        mTabs.clear();
        mTabOfRow.clear();
        boolean sectionsBeforeTabs = false;
        try (Cursor cursor = Database.getDB().query(
                "SELECT serial, style, title FROM " + DetailsDisplay.TABLE_NAME + " WHERE type = ? ORDER BY sort_order, serial",
                new String[]{detailsType})) {
            while (cursor.moveToNext()) {
                String style = cursor.getString(1);
                if (STYLE_TAB.equals(style)) {
                    mTabs.add(new Tab(cursor.getLong(0), cursor.getString(2)));
                } else if (!DetailsDisplay.EStyle.HEADER.toString().equals(style)) { // the header is above the tabs
                    if (mTabs.isEmpty()) {
                        sectionsBeforeTabs = true;
                    } else {
                        mTabOfRow.put(cursor.getLong(0), mTabs.size() - 1);
                    }
                }
            }
        }
        if (mTabs.isEmpty() || sectionsBeforeTabs) {
            // the sections before the first tab row (all of them, without tab rows) go in a first, untitled tab
            mTabs.add(0, new Tab(DataObject.NO_SERIAL, ""));
            for (Map.Entry<Long, Integer> entry : mTabOfRow.entrySet()) {
                entry.setValue(entry.getValue() + 1);
            }
        }
    }

    @Override
    public synchronized void indexSections(List<DetailsSection> sections) {
        for (Tab tab : mTabs) {
            tab.sections.clear();
        }
        for (DetailsSection section : sections) {
            Integer position = mTabOfRow.get(section.getId());
            mTabs.get(position == null ? 0 : position).sections.add(section);
        }
    }

    @Override
    public synchronized int getNumberOfTabs() {
        return mTabs.size();
    }

    @Override
    public synchronized CharSequence getTabName(int position) {
        Tab tab = mTabs.get(position);
        String title = tab.title == null ? "" : tab.title;
        for (DetailsSection section : tab.sections) {
            if (section.hasTabExtras() && !TextUtils.isEmpty(section.getTabCount())) {
                return title + " (" + section.getTabCount() + ")";
            }
        }
        return title;
    }

    @Override
    public synchronized int getPositionByTabSerial(String serial) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (String.valueOf(mTabs.get(i).serial).equals(serial)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public synchronized View getTabViewFor(Context context, int position, int minHeight,
                                           OnFinishListener onFinishListener) {
        View cached = mTabViews.get(position);
        if (cached != null) {
            return cached;
        }
        AzimovScrollView scrollView = new AzimovScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);

        // room for the header, which lies over the tabs
        View space = new View(context);
        list.addView(space, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, minHeight));

        for (DetailsSection section : mTabs.get(position).sections) {
            list.addView(createSectionView(context, list, section));
        }
        mTabViews.put(position, scrollView);
        if (onFinishListener != null) {
            onFinishListener.onFinish(true);
        }
        return scrollView;
    }

    /**
     * @return the section's view under its header title, shown while the section is visible
     */
    private View createSectionView(Context context, LinearLayout list, DetailsSection section) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        if (section.hasHeader() && !TextUtils.isEmpty(section.getHeaderTitle())) {
            HeaderView header = new HeaderView(context);
            header.setTitle(section.getHeaderTitle());
            container.addView(header);
        }
        View view = section.createView(list);
        if (section.hasPadding()) {
            int padding = Util.dpToPixel(10);
            view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        }
        container.addView(view);
        container.setVisibility(ViewUtil.getVisibility(section.getStatus() == DetailsSection.Status.VISIBLE));
        section.setSectionUpdateListener(updated -> Util.runOnUiThread(() -> {
            container.setVisibility(ViewUtil.getVisibility(updated.getStatus() == DetailsSection.Status.VISIBLE));
            BusProvider.post(new RefreshPagerTitles());
        }));
        return container;
    }

    @Override
    public synchronized View getTabViewFromCache(int position) {
        return mTabViews.get(position);
    }

    @Override
    public synchronized void onTabSelected(int position) {
        if (position >= 0 && position < mTabs.size()) {
            for (DetailsSection section : mTabs.get(position).sections) {
                section.onTabSelected();
            }
        }
    }

    @Override
    public synchronized void onDestroy() {
        mTabViews.clear();
        mTabs.clear();
    }
}
