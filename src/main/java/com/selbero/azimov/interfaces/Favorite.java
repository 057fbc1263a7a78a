package com.selbero.azimov.interfaces;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.pojo.FavoriteChange;
import com.selbero.azimov.view.FavoriteView;

/**
 * The favorite state of a data object as shown by a {@link FavoriteView}.
 */
public interface Favorite {

    /**
     * Observes the changes of the favorite status.
     */
    interface FavoriteObserver {

        /**
         * Called when the favorite status changed.
         */
        void onFavoriteStatusChanged();
    }

    /**
     * @return the favorite status
     */
    FavoriteStatus getStatus();

    /**
     * Sets the base name of the theme resources of the icons.
     *
     * @param baseName the base name
     */
    void setBaseName(String baseName);

    /**
     * Sets the observer of the status.
     *
     * @param observer the observer
     */
    void setObserver(FavoriteObserver observer);

    /**
     * @param activity the activity
     * @param view     the favorite view
     * @return the click listener of the favorite button, or null if it is not clickable
     */
    View.OnClickListener getOnClick(FragmentActivity activity, FavoriteView view);

    /**
     * @return true if a separator is shown beside the favorite button
     */
    boolean hasSeparator();

    /**
     * @return the accessibility description of the status
     */
    String getStatusDescription();

    /**
     * @return true while a status change is pending
     */
    boolean isPending();

    /**
     * @return the icon of the status
     */
    Drawable getIcon();

    /**
     * @return the accessibility description of the action of the button
     */
    String getActionDescription();

    /**
     * Called when a favorite changed.
     *
     * @param change the change
     * @param view   the favorite view
     */
    void onFavouriteStatusChanged(FavoriteChange change, FavoriteView view);
}
