package com.selbero.azimov.otto;

/**
 * Bus event: asks the activity to toggle or close the drawer on the given side.
 */
public class DrawerOpenRequest {

    public enum RequestType {
        toggle,
        close
    }

    /** The side of the drawer, a {@link android.view.Gravity} value */
    public final int gravity;
    public final RequestType requestType;
    /** True to keep the drawer locked closed */
    public final boolean lockClosed;

    public DrawerOpenRequest(int gravity, RequestType requestType) {
        this(gravity, requestType, false);
    }

    public DrawerOpenRequest(int gravity, RequestType requestType, boolean lockClosed) {
        this.gravity = gravity;
        this.requestType = requestType;
        this.lockClosed = lockClosed;
    }
}
