package com.selbero.azimov.controllers;

import android.content.Context;
import android.database.Cursor;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.detail.DetailScreenComponent;
import com.selbero.azimov.factories.DetailsSectionFactory;
import com.selbero.azimov.interfaces.DetailsController;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.interfaces.LifeCycleObserver;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplay;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.pojo.sections.HeaderSectionImpl;
import com.selbero.azimov.services.AuxAttendeeSyncApi;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SectionUtil;
import com.selbero.azimov.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * DetailsController
 */
public class DetailsControllerImpl implements DetailsController {

    private static final String TAG = "DetailsControllerImpl";

    protected final DetailsView mView;
    /**
     * Data about the detail content
     */
    protected final DataObject mDataObject;
    /**
     * Application context
     */
    protected final Context mContext;

    /**
     * Details content component
     */
    protected final DetailScreenComponent mComponent;
    /**
     * The header section of the detail view
     */
    protected HeaderSectionImpl mHeaderSection;
    /**
     * List containing all detail sections
     */
    protected List<DetailsSection> mSections = new Vector<>();

    /**
     * Constructor
     *
     * @param view      the view to control
     * @param component data component to provide section factory
     */
    public DetailsControllerImpl(DetailsView view, DetailScreenComponent component) {
        this.mView = view;
        this.mComponent = component;
        // Stores the application context, not the activity, so the controller does not hold on to
        // the activity.
        this.mContext = mView.getActivity().getApplicationContext();
        // fetch the data object from the nav arguments (if any)
        this.mDataObject = getDataObjectFromArgs();

        if (mDataObject != null) {
            getData();
        }
    }

    /**
     * If any data needs to be loaded before the controller is initialized it should be in here
     */
    private void getData() {
        // load attendee data from the web
        if (mDataObject.isType("attendee") && AuxAttendeeSyncApi.isDataExtensionFromWeb()) {
            AuxAttendeeSyncApi attendeeSyncApi = new AuxAttendeeSyncApi(mDataObject.serial() + "");
            attendeeSyncApi.loadAttendee();
        }
    }

    /**
     * @return the view's activity
     */
    public FragmentActivity getActivity() {
        return mView.getActivity();
    }

    /**
     * Fetch the data-object from the nav arguments
     *
     * @return DataObject if any
     */
    private DataObject getDataObjectFromArgs() {
        Nav nav = mView.getNav();
        return nav == null ? null : nav.obj();
    }

    @Override
    public void reloadSections() {
        // Reload all sections
        synchronized (mSections) {
            // Locked on the list so that onDestroy cannot clear it during the refresh.
            for (int i = 0; i < mSections.size(); i++) {
                mSections.get(i).onRefresh();
            }
        }

        // Reload header section
        if (mHeaderSection != null) {
            mHeaderSection.onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Every section gets cleanUp before the list is emptied.
        synchronized (mSections) {
            for (int i = 0; i < mSections.size(); i++) {
                mSections.get(i).cleanUp();
            }
            mSections.clear();
        }
    }

    @Override
    public DataObject getDataObject() {
        return this.mDataObject;
    }

    @Override
    public void createSections() {
        // builds the header and the sections from the details displays
        try (Cursor cursor = getDetailsDisplaysForDataObjCursor()) {
            List<DetailsSection> tmpSections = new Vector<>();
            DetailsSectionFactory sectionFactory = getDetailsSectionFactory();

            while (cursor.moveToNext()) {

                // create DetailsSection from the current cursor row
                DetailsSection s = sectionFactory.getDetailsSectionFrom(cursor);
                // A null section means this row produces nothing.
                if (s != null) {
                    if (s instanceof HeaderSectionImpl) {
                        // The header is kept out of the section list. A later header row replaces
                        // an earlier one.
                        mHeaderSection = (HeaderSectionImpl) s;
                    } else {
                        if (SectionUtil.shouldAdd(s)) {
                            // if this should get updates on our life cycle then register that
                            if (s instanceof LifeCycleObserver) {
                                // Registration is posted to the UI thread, so section building can
                                // run on another thread.
                                Util.runOnUiThread(() -> registerObserver((LifeCycleObserver) s));
                            }
                            tmpSections.add(s);
                        }
                    }

                }
            }
            // The new list is swapped in only when complete, so readers never see a partly built
            // list.
            mSections = tmpSections;

        } catch (Exception e) {
            Log.d(TAG, "createSections ", e);
        }
    }

    /**
     * Get the details section factory to use for the detail screen. Can be overridden in subclasses.
     *
     * @return section factory
     */
    protected DetailsSectionFactory getDetailsSectionFactory() {
        return mComponent.getDetailsSectionFactory(mDataObject, mView);
    }

    @Override
    public void createMenu(Menu menu) {
        // no logic for menu
    }

    @Override
    public List<DetailsSection> getSections() {
        // Callers get a read-only view and cannot change the sections.
        return Collections.unmodifiableList(mSections);
    }

    @Override
    public String getDetailsType() {
        return this.mDataObject.getDetailsDisplayType();
    }

    /**
     * Returns the Details displays cursor
     *
     * @return details displays cursor for the data object
     */
    private Cursor getDetailsDisplaysForDataObjCursor() {
        return DetailsDisplay.getDetailsDisplaysForDataObjCursor(this.mDataObject, null);
    }

    /**
     * Register the observer with the view's life cycle
     *
     * @param observer observer
     */
    protected void registerObserver(LifeCycleObserver observer) {
        mView.addLifeCycleObserver(observer);
    }

    @Override
    public HeaderSectionImpl getHeaderSection() {
        return mHeaderSection;
    }
}
