package com.selbero.azimov

import androidx.appcompat.app.AppCompatActivity
import com.pritelor.core.activity.theme.ActivityThemer
import com.pritelor.core.activity.theme.LoaderActivityTheme

/**
 * Our activity themer which extends [ActivityThemer] and uses a [LoaderActivityTheme]
 *
 */
class LoaderActivityThemer(activity: AppCompatActivity): ActivityThemer(activity, LoaderActivityTheme(activity)) {
}
