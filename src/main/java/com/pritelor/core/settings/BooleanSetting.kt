package com.pritelor.core.settings

import android.content.Context
import com.pritelor.appdatabase.AppSettings
import com.selbero.azimov.model.KeyValueDbTable

/** A boolean setting ("1"/"0" or "true"/"false"); resources of type "bool". */
class BooleanSetting(context: Context, table: KeyValueDbTable?, appSettings: AppSettings?) :
    Setting<Boolean>(context, table, appSettings, "bool") {

    override fun parse(value: String): Boolean? = when (value.trim().lowercase()) {
        "1", "true" -> true
        "0", "false" -> false
        else -> null
    }

    override fun fromResource(resId: Int): Boolean = context.resources.getBoolean(resId)
}
