package com.pritelor.core.settings

import android.content.Context
import com.pritelor.appdatabase.AppSettings
import com.selbero.azimov.model.KeyValueDbTable

/** An integer setting; resources of type "integer". */
class IntegerSetting(context: Context, table: KeyValueDbTable?, appSettings: AppSettings?) :
    Setting<Int>(context, table, appSettings, "integer") {

    override fun parse(value: String): Int? = value.trim().toIntOrNull()

    override fun fromResource(resId: Int): Int = context.resources.getInteger(resId)
}
