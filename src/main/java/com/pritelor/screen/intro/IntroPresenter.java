/*
 * Presents a single intro page. It runs the page's action and announces navigation to the pager
 * through the event bus. takeAction delegates to the intro type and passes along the beacon
 * permission listener given at construction. skipToNextIntroPage and goToNextIntroPage post
 * OnNextIntroPage with true or false, and IntroPagerPresenter treats these as skip or proceed.
 * While attached, the presenter listens for attendee logins.
 */
package com.pritelor.screen.intro;

import androidx.fragment.app.Fragment;

import com.pritelor.core.presenter.MvpPresenter;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.model.Intro;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.services.AttendeeApi;

class IntroPresenter extends MvpPresenter<IntroView> {

    private final Intro mIntro;

    private final OnRequestBeaconPermissionsListener onRequestBeaconPermissions;

    @Deprecated
    IntroPresenter(Intro intro) {
        mIntro = intro;
        // This constructor leaves the listener null, and takeAction passes that null on to the
        // intro type.
        onRequestBeaconPermissions = null;
    }

    IntroPresenter(Intro intro,
                   OnRequestBeaconPermissionsListener onRequestBeaconPermissions) {
        mIntro = intro;
        this.onRequestBeaconPermissions = onRequestBeaconPermissions;
    }

    public Intro getIntro() {
        return mIntro;
    }

    @Override
    public void attachView(IntroView view) {
        super.attachView(view);
        BusProvider.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        BusProvider.unregister(this);
    }

    void takeAction(Fragment fragment, Intro intro) {
        // The action is taken for the intro passed in, not for mIntro.
        intro.getIntroType().takeAction(fragment, onRequestBeaconPermissions);
    }

    // broadcasts immediate next page (skipped)
    void skipToNextIntroPage() {
        BusProvider.post(new OnNextIntroPage(true));
    }

    // broadcasts immediate next page (proceeded / ok)
    void goToNextIntroPage() {
        BusProvider.post(new OnNextIntroPage(false));
    }

    @Subscribe
    public void onAttendeeLogin(AttendeeApi.OnAttendeeLogin event) {
        // unless this is the login intro, refresh the full name on every login;
        // otherwise move to the next intro screen
        if (mIntro == null || mIntro.getIntroType() != IntroType.Companion.getLOGIN_TYPE()) {
            IntroView view = getView();
            if (view != null) {
                view.replaceUserFullNameInTitle();
            }
        } else {
            goToNextIntroPage();
        }
    }
}
