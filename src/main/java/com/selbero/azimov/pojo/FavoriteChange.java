package com.selbero.azimov.pojo;

import com.selbero.azimov.model.DataObject;

import java.util.List;

/**
 * Bus event: the favorite status of data objects changed.
 */
public class FavoriteChange {

    /**
     * A data object whose favorite status changed.
     */
    public static class FavoriteInfo {
        private final DataObject mDataObject;

        public FavoriteInfo(DataObject dataObject) {
            mDataObject = dataObject;
        }
    }

    private final List<FavoriteInfo> mFavoriteInfos;
    /** The object that made the change */
    private final Object mSource;

    public FavoriteChange(List<FavoriteInfo> favoriteInfos, Object source) {
        mFavoriteInfos = favoriteInfos;
        mSource = source;
    }

    /**
     * @return the change of the data object, or null if its status did not change
     */
    public FavoriteInfo getInfoFor(DataObject dataObject) {
        for (FavoriteInfo info : mFavoriteInfos) {
            if (info.mDataObject.equals(dataObject)) {
                return info;
            }
        }
        return null;
    }
}
