package com.pritelor.core.settings

import android.content.Context
import com.pritelor.appdatabase.AppSettings
import com.selbero.azimov.model.KeyValueDbTable

/** A string setting; resources of type "string". */
class StringSetting(context: Context, table: KeyValueDbTable?, appSettings: AppSettings?) :
    Setting<String>(context, table, appSettings, "string") {

    override fun parse(value: String): String = value

    override fun fromResource(resId: Int): String = context.getString(resId)
}
