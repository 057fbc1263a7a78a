package com.pritelor.core.settings

import android.content.Context
import com.pritelor.appdatabase.AppSettings
import com.selbero.azimov.model.KeyValueDbTable

/** A double setting; resources of type "string" holding the number. */
class DoubleSetting(context: Context, table: KeyValueDbTable?, appSettings: AppSettings?) :
    Setting<Double>(context, table, appSettings, "string") {

    override fun parse(value: String): Double? = value.trim().toDoubleOrNull()

    override fun fromResource(resId: Int): Double = context.getString(resId).trim().toDouble()
}
