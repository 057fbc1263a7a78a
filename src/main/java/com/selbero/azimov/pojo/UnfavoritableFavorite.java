/*
 * Favorite element for objects that cannot be favorited. It shows a fixed icon, turns toggling
 * into a no-op that reports the current status, and on click may show an alert explaining why. The
 * status used for the click message is captured once at construction, so later changes to the data
 * object do not alter that message.
 */
package com.selbero.azimov.pojo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.interfaces.Favorite;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.view.FavoriteView;

public class UnfavoritableFavorite extends BaseFavorite {

    /**
     * The status
     */
    private final int mFavoriteStatus;


    public UnfavoritableFavorite(DataObject iDataObject) {
        super(iDataObject);
        // Stored so the click listener can pick a message; negative values select a configured
        // message for that status.
        mFavoriteStatus = iDataObject.getFavoriteStatus();
    }

    /**
     * Gets the icon
     */
    @Override
    protected int getIconId() {
        return R.drawable.btn_unfavoritable;
    }

    /**
     * While this is unfavoritable, when clicked it can show a message that explains why it is unfavoritable
     *
     * @param activity activity
     * @param view     view
     * @return listener
     */
    @Override
    public View.OnClickListener getOnClick(final FragmentActivity activity, FavoriteView view) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // We show a response to a favorite click
                String iMessage = "";
                // A negative status gets the message CONFIG returns for it. Other statuses get the
                // sync alert only when that dialog is enabled.
                if (mFavoriteStatus < 0) {
                    iMessage = CONFIG.unfavoritableOnFavoriteMessageStatus(mFavoriteStatus);

                } else if (CONFIG.favoriteSyncFavoritableValidationDialog()) {
                    iMessage = SEMANTICS.favoriteSyncFavoritableAlertMessage();
                }

                // Shows message if any
                if (!TextUtils.isEmpty(iMessage)) {
                    // An empty or null message, for example with the dialog disabled, shows
                    // nothing.
                    AlertUtil.getActionableAlert(view).text(iMessage).show();
                }
            }
        };
    }

    @Override
    public FavoriteStatus toggleStatus(final Favorite.ToggleListener iToggleListener, Activity iActivity, int iType) {
        // Makes no change and never calls the listener; the current status is returned as it is.
        return getFavoriteStatus();
    }

    @Override
    public String getFavoriteMessage() {
        // Both conflict texts are empty for this element.
        return "";
    }

    @Override
    public String getUnfavoriteMessage() {
        return "";
    }
}
