package com.selbero.azimov.listeners;

import com.selbero.azimov.interfaces.OnFinishListener;

/**
 * A listener for operations whose result nobody waits for.
 */
public class EmptyOnFinishListener implements OnFinishListener {

    @Override
    public void onFinish(Boolean success) {
    }
}
