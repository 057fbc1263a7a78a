package com.selbero.azimov.interfaces;

/**
 * Called when an operation finishes, with a message for the user.
 */
public interface OnFinishListenerWithMessage {

    void onFinish(boolean success, String message);
}
