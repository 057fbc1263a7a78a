package com.selbero.azimov.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbero.azimov.Loader;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Notifications;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Fires an alarm
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String title = "Reminder";
		String subtitle = "";
		int uniqueId = 0;

		try {
			Bundle b = intent.getExtras();
			uniqueId = b.getInt("requestCode");
			title = b.getString("title");
			subtitle = b.getString("subtitle");
		} catch (Exception e) {
			Log.e("AlarmReceiver", e.toString());
		}

		Notifications.showNotification(context, title, subtitle,
				Loader.getMainActivityClass(), uniqueId);

		// mark as fired
		ReminderState.setFired(context, uniqueId, true);

	}

}
