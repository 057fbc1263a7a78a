package com.pritelor.library.feature.sponsorship.data.local

import android.content.Context
import com.google.gson.Gson
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.library.feature.sponsorship.data.model.SponsorshipData

/**
 * The sponsorships last received, kept in the preferences per event
 */
open class LocalSponsorshipSource(context: Context, protected val appInfoProvider: AppInfoProvider) {

    protected val prefs = context.getSharedPreferences("sponsorships", Context.MODE_PRIVATE)

    open fun get(): SponsorshipData = prefs.getString(appInfoProvider.getAppInfo().eventCode, null)
        ?.let { Gson().fromJson(it, SponsorshipData::class.java) } ?: SponsorshipData()

    open fun set(data: SponsorshipData) {
        prefs.edit().putString(appInfoProvider.getAppInfo().eventCode, Gson().toJson(data)).apply()
    }
}
