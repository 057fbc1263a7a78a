/*
 * Turns the favorite toggle for a data object into a registration request. toggleStatus builds one
 * callback that records the new status, posts favorite and registration-state events on the bus,
 * sends analytics and notifies the toggle listener on the UI thread. Depending on configuration,
 * connectivity and whether a RegistrationApi exists, that callback either fires at once with the
 * flipped status or is handed to the API. toggleStatus itself always returns PENDING, so the final
 * state reaches callers only through the callback. The status and action texts map FavoriteStatus
 * values to registration wording instead of favorite wording.
 */
package com.selbero.azimov.pojo;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.favorite.FavoriteManager;
import com.pritelor.core.model.Product;
import com.selbero.azimov.Controller;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.interfaces.Favorite;
import com.selbero.azimov.listeners.RegistrationClickListener;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.SyncFavorite;
import com.selbero.azimov.services.RegistrationApi;
import com.selbero.azimov.services.RegistrationSession;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.view.FavoriteView;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Element used for favoriting a reg option with the registration api
 */
public class RegistrationFavorite extends BaseFavorite {

    /**
     * Wraps the given data object; every status read and write below goes through the inherited
     * mDataObject.
     */
    public RegistrationFavorite(DataObject iDataObject) {
        super(iDataObject);
    }

    @Override
    public String getUnfavoriteMessage() {
        return SEMANTICS.getRegistrationConflictAlertMessageUnregister();
    }

    @Override
    public String getFavoriteMessage() {
        return SEMANTICS.getRegistrationConflictAlertMessageRegister();
    }

    /**
     * On click listener
     *
     * @param iActivity activity
     * @param iFavorite favorite view
     */
    @Override
    public View.OnClickListener getOnClick(final FragmentActivity iActivity, FavoriteView iFavorite) {
        // Clicks go to RegistrationClickListener, which receives this object together with the
        // activity and the view.
        return new RegistrationClickListener(this, iActivity, iFavorite);
    }

    /**
     * Toggles the status of favorite
     *
     * @param iToggleListener listener
     */
    @Override
    public FavoriteStatus toggleStatus(final Favorite.ToggleListener iToggleListener, Activity iActivity, int iType) {

        // Type 1 asks to unregister and any other value asks to register. The flag only reaches
        // the API call, so the paths that complete at once ignore it.
        final boolean unregister = iType == 1;

        // The activity is held weakly so a pending API request does not keep it alive.
        final WeakReference<Activity> iWeakActivity = new WeakReference<>(iActivity);
        // Every outcome passes through this callback: isFavorited is the new status and state is
        // the registration state to broadcast.
        RegistrationApi.IOnRegisterForSessionsResult callback = (isFavorited, state) -> {
            // We update the status of the favorite
            if (mDataObject instanceof Event) {
                // Events are saved as a timestamped SyncFavorite with 1 or 0 and handed to
                // FavoriteManager. Other data objects set or remove the favorite directly with the
                // app context.
                final SyncFavorite lFavorite = new SyncFavorite<Event>(new Date(), (Event) mDataObject, isFavorited ? 1 : 0);

                FavoriteManager lFavoriteManager = new FavoriteManager();
                lFavoriteManager.updateEventFavorites(lFavorite, 2, null);
            } else {
                if (isFavorited) {
                    mDataObject.setFavorite(Controller.getContext());
                } else {
                    mDataObject.removeFavorite(Controller.getContext());
                }
            }

            final FavoriteStatus lStatus = isFavorited ? FavoriteStatus.FAVORITED : FavoriteStatus.UNFAVORITED;

            // Post updates
            BusProvider.post(new FavoriteChange(lStatus, mDataObject, null));
            // There are two bus posts: one for favorite listeners and one carrying the
            // registration state for session listeners.
            BusProvider.post(new RegistrationSession.OnRegistrationStateChanged(state));

            sendAnalytics(mDataObject, lStatus);

            // Run callback
            if (iToggleListener != null) {
                Util.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The listener is posted to the UI thread, so it can update views whatever
                        // thread the callback ran on.
                        iToggleListener.onToggleFinished(isFavorited);
                    }
                });
            }
        };

        // True when the stored status is 0, which is also the status a successful toggle would
        // produce. For example, status 0 gives true and REGISTERED. Status 1, or any other value,
        // gives false and UNREGISTERED.
        final boolean lStatusBeforeState = mDataObject.getFavoriteStatus() == 0;

        final RegistrationSession.STATE s = lStatusBeforeState ? RegistrationSession.STATE.REGISTERED : RegistrationSession.STATE.UNREGISTERED;

        // When configured to skip requests, the toggle completes locally at once with the flipped
        // status.
        if (CONFIG.eventRegistrationNoRequest()) {
            callback.OnRefreshRegistrationStatus(lStatusBeforeState, s);
        } else if (NetworkUtil.internetConnectedOrAlert()) {
            // Run the registration method
            RegistrationApi api = Product.getInstance().getRegistrationApi();
            // Without a registration API the toggle also completes locally. With one, the result
            // arrives later through callback.
            if (api != null) {
                api.run(iWeakActivity, mDataObject, !unregister, callback);
            } else {
                callback.OnRefreshRegistrationStatus(lStatusBeforeState, s);
            }

            // Runs after either branch, so with an API the view is redrawn before the result
            // arrives.
            refreshFavoriteView();
        }

        // Returned on every path, including no connection, where no request or callback happens at
        // all.
        return FavoriteStatus.PENDING;
    }

    /**
     * Calls back with the current state, used when an error occurred
     *
     * @param iCallback callback
     */
    public void onErrorReturnState(RegistrationApi.IOnRegisterForSessionsResult iCallback) {
        // Passes the stored status back through the callback interface so an error reports the
        // state as it was. Status 1 gives true and REGISTERED; anything else gives false and
        // UNREGISTERED.
        if (iCallback != null) {
            boolean favorited = mDataObject.getFavoriteStatus() == 1;
            iCallback.OnRefreshRegistrationStatus(favorited, favorited ? RegistrationSession.STATE.REGISTERED : RegistrationSession.STATE.UNREGISTERED);
        }
    }

    /**
     * Gets the status description
     */
    @Override
    public String getStatusDescription() {
        // UNSET reads the same as UNFAVORITED. Enum values not listed fall through to the base
        // class description.
        final FavoriteStatus lStatus = getFavoriteStatus();
        switch (lStatus) {
            case FAVORITED:
                return SEMANTICS.registered();
            case UNFAVORITED:
            case UNSET:
                return SEMANTICS.notRegistered();
            case PENDING:
                return SEMANTICS.registrationPending();
            case UNFAVORITABLE:
                return SEMANTICS.registrationClosed();
        }

        return super.getStatusDescription();
    }

    /**
     * Gets the action description
     */
    @Override
    public String getActionDescription() {
        // Names what a click would do, the opposite of the current state. PENDING and
        // UNFAVORITABLE return null, so no action text exists in those states.
        final FavoriteStatus lStatus = getFavoriteStatus();
        switch (lStatus) {
            case FAVORITED:
                return SEMANTICS.unRegister();
            case UNFAVORITED:
            case UNSET:
                return SEMANTICS.register();
            case PENDING:
                return null;
            case UNFAVORITABLE:
                return null;
        }

        return super.getActionDescription();
    }
}
