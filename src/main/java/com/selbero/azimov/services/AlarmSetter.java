package com.selbero.azimov.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class AlarmSetter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// save state as newly fired after boot
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("AlarmSetter.PREF_FRESH_BOOT", true).commit();
	}

}
