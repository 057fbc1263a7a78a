package com.pritelor.core.settings

import android.content.Context
import com.pritelor.appdatabase.AppSettings
import com.selbero.azimov.model.KeyValueDbTable

/** A float setting; resources of type "string" holding the number. */
class FloatSetting(context: Context, table: KeyValueDbTable?, appSettings: AppSettings?) :
    Setting<Float>(context, table, appSettings, "string") {

    override fun parse(value: String): Float? = value.trim().toFloatOrNull()

    override fun fromResource(resId: Int): Float = context.getString(resId).trim().toFloat()
}
