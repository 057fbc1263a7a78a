package com.selbero.azimov.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbero.azimov.Loader;

import hr.LogUtil;
import hr.NotificationHelper;

import wq.ReminderState;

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
			LogUtil.logError("AlarmReceiver", e.toString());
		}

		NotificationHelper.showNotification(context, title, subtitle,
				Loader.getMainActivityClass(), uniqueId);

		// mark as fired
		ReminderState.setFired(uniqueId, true);

	}

}
