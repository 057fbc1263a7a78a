package com.selbero.azimov.factories;

import android.database.Cursor;

import com.pritelor.detail.DetailSectionProviderFactory;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplay;
import com.selbero.azimov.pojo.sections.DataExtensionSection;
import com.selbero.azimov.pojo.sections.EventsSection;
import com.selbero.azimov.pojo.sections.FavoriteSection;
import com.selbero.azimov.pojo.sections.FeedbackDataExtensionSection;
import com.selbero.azimov.pojo.sections.HeaderSectionImpl;
import com.selbero.azimov.pojo.sections.IndexesSection;
import com.selbero.azimov.pojo.sections.NotesSection;
import com.selbero.azimov.util.Log;

import java.util.Locale;

import kotlin.jvm.functions.Function3;

/**
 * Makes the section of a details display row: the section of the module that provides the row's style, else the
 * app's own section for the style.
 */
public class DetailsSectionFactory {

    private static final String TAG = "DetailsSectionFactory";

    private final DataObject mDataObject;
    private final DetailsView mView;
    private final DetailSectionProviderFactory mProviders;

    public DetailsSectionFactory(DataObject dataObject, DetailsView view, DetailSectionProviderFactory providers) {
        mDataObject = dataObject;
        mView = view;
        mProviders = providers;
    }

    /**
     * @param cursor a row of {@link DetailsDisplay#getDetailsDisplaysForDataObjCursor}
     * @return the row's section, or null for a style that nothing provides
     */
    public DetailsSection getDetailsSectionFrom(Cursor cursor) {
        String style = cursor.getString(2);
        if (style == null) {
            return null;
        }
        Function3<Cursor, DetailsView, DataObject, DetailsSection> provider = mProviders.get(style);
        if (provider != null) {
            return provider.invoke(cursor, mView, mDataObject);
        }
        DetailsDisplay.EStyle eStyle;
        try {
            eStyle = DetailsDisplay.EStyle.valueOf(style.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "No section for the style " + style);
            return null;
        }
        switch (eStyle) {
            case HEADER:
                return new HeaderSectionImpl(cursor, mView, mDataObject);
            case FAVORITE:
                return new FavoriteSection(cursor, mView, mDataObject);
            case EVENTS:
                return new EventsSection(cursor, mView, mDataObject);
            case EVENT_TYPES:
                return new IndexesSection(cursor, mView, mDataObject);
            case NOTES:
                return new NotesSection(cursor, mView, mDataObject);
            case FEEDBACK:
                return new FeedbackDataExtensionSection(cursor, mView, mDataObject, null);
            default:
                return new DataExtensionSection(cursor, mView, mDataObject);
        }
    }
}
