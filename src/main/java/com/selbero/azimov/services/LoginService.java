/*
 * Runs as a background IntentService whose onHandleIntent ignores the incoming intent and always
 * answers with a local broadcast of ACTION_LOGIN, carrying EXTRA_SUCCESS set to true and a fixed
 * EXTRA_MESSAGE. onCreate and onDestroy only log the service lifecycle.
 */
package com.selbero.azimov.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbero.azimov.util.Log;

public class LoginService extends IntentService {

    public static final String ACTION_LOGIN = "com.selbero.azimov.services.LoginService.ACTION_LOGIN";
    public static final String EXTRA_SUCCESS = "com.selbero.azimov.services.LoginService.EXTRA_SUCCESS";
    public static final String EXTRA_MESSAGE = "com.selbero.azimov.services.LoginService.EXTRA_MESSAGE";
    public static final String TAG = "com.selbero.azimov.services.LoginService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Service Started.. ");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Service Destroyed.. ");
        super.onDestroy();
    }

    public LoginService() {
        // TAG also serves as the worker thread name passed to IntentService.
        super(TAG);
    }
    public LoginService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        Log.i(TAG, "Doing something cool here.. "  );

        Intent i = new Intent();
        i.setAction(LoginService.ACTION_LOGIN);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_SUCCESS, true);
        i.putExtra(EXTRA_MESSAGE, "all is fine");

        // Only receivers registered through LocalBroadcastManager in this process for ACTION_LOGIN
        // get this intent, not system-wide receivers.
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }
}
