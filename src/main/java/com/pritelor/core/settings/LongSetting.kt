package com.pritelor.core.settings

import android.content.Context
import com.pritelor.appdatabase.AppSettings
import com.selbero.azimov.model.KeyValueDbTable

/** A long setting; resources of type "integer". */
class LongSetting(context: Context, table: KeyValueDbTable?, appSettings: AppSettings?) :
    Setting<Long>(context, table, appSettings, "integer") {

    override fun parse(value: String): Long? = value.trim().toLongOrNull()

    override fun fromResource(resId: Int): Long = context.resources.getInteger(resId).toLong()
}
