/*
 * Extends the base Product so that proxy services are swapped in when the configuration or the
 * auth source calls for them. It registers the proxy, recommendations and contact modules and a
 * recommendations component initializer after the base ones. Its getters pick a proxy
 * implementation from ProxyConfig flags or ProxyAuthSourceHelper, and otherwise defer to the base
 * Product. Each getter builds a new proxy object on every call rather than caching one.
 */
package com.pritelor.proxy

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.pritelor.contactme.ContactMeModule
import com.pritelor.core.model.Product
import com.pritelor.library.feature.recommendations.RecommendationsModule
import com.pritelor.library.feature.recommendations.app.RecommendationsAppComponent
import com.pritelor.proxy.auth.ProxyAttendeeApi
import com.pritelor.proxy.auth.ProxyAuthSourceHelper
import com.pritelor.proxy.config.ProxyConfig
import com.pritelor.proxy.contactme.ProxyContactMeService
import com.pritelor.proxy.favs.ProxyFavoriteSyncApi
import com.pritelor.proxy.meetings.ProxyMeetingAdapter
import com.pritelor.proxy.meetings.ProxyMeetingFavoriteListItem
import com.pritelor.proxy.recommendations.ProxyRecommendationsAppLazyInitializer
import com.selbero.azimov.interfaces.FavoriteListItem
import com.selbero.azimov.interfaces.MeetingAdapter
import com.selbero.azimov.model.Meeting
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.FavoriteSyncApi

/**
 * The protected constructor means only subclasses can create an instance.
 */
open class ProxyProductCustom protected constructor(context: Context) : Product(context) {

    /** Overall configuration of the proxy. */
    val proxyConfig = ProxyConfig()

    /**
     * getAttendeeApi consults this helper on every call, so the choice of attendee API follows the
     * current auth source.
     */
    val authSourceHelper = ProxyAuthSourceHelper()

    override fun registerModules() {
        // The base modules are registered first, and the proxy-specific modules are added on top
        // of them.
        super.registerModules()

        registerModule(ProxyModule(mContext, this))
        registerModule(RecommendationsModule(mContext, this))

        // Contactme
        registerModule(ContactMeModule(mContext, this) {
            // This lambda gives the module a way to build its service, and it creates a new
            // ProxyContactMeService each time it is invoked.
            ProxyContactMeService()
        })
    }

    override fun getAttendeeApi(): AttendeeApi {
        // A proxy auth source yields a new ProxyAttendeeApi; any other source falls back to the
        // base API.
        return if(authSourceHelper.isProxy()) {
            ProxyAttendeeApi()
        } else {
            super.getAttendeeApi()
        }
    }

    override fun getFavoriteSyncApi(): FavoriteSyncApi {
        return if (proxyConfig.useFavoritesEndpoint()) {
            ProxyFavoriteSyncApi()
        } else {
            super.getFavoriteSyncApi()
        }
    }

    @Deprecated(
        message = "Register and use ProxyMeetingService instead",
        replaceWith = ReplaceWith("ProxyMeetingService")
    )
    /**
     * The return type is nullable because the inherited adapter may be null when the meetings
     * endpoint is off.
     */
    override fun getMeetingsAdapter(): MeetingAdapter? {
        return if (proxyConfig.useMeetingsEndpoint()) {
            ProxyMeetingAdapter()
        } else {
            super.getMeetingsAdapter()
        }
    }

    override fun getAttendeeDbKey(): String {
        return ""
    }

    override fun getLocalHMACApiKey(): String {
        return ""
    }

    override fun registerAppComponents() {
        super.registerAppComponents()
        // This binds the recommendations component to a lazy initializer, so the component is
        // built through the proxy initializer.
        this.setAppComponentInitializer(RecommendationsAppComponent::class.java,
            ProxyRecommendationsAppLazyInitializer())
    }

    override fun getMeetingListItem(meeting: Meeting, activity: FragmentActivity): FavoriteListItem {
        // The top-right-icon flag alone decides whether meetings get the proxy list item.
        return if (proxyConfig.meetingsUsesTopRightIcon()) {
            ProxyMeetingFavoriteListItem(meeting, activity)
        } else super.getMeetingListItem(meeting, activity)
    }
}
