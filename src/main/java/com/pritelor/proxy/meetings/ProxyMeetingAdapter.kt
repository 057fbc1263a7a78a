package com.pritelor.proxy.meetings

import com.pritelor.proxy.config.ProxyConfig
import com.pritelor.proxy.data.ProxyAPIRequestFactory
import com.pritelor.proxy.data.ProxyEndpoint
import com.selbero.azimov.interfaces.MeetingAdapter
import com.selbero.azimov.interfaces.MeetingParser
import com.selbero.azimov.services.ApiRequest
import com.selbero.azimov.services.MeetingsApi
import com.selbero.azimov.services.Sync

/**
 * Adapter to generate the request objects for getting values from the Meetings API Endpoint
 */
open class ProxyMeetingAdapter : MeetingAdapter {

    /**
     * A new ProxyConfig is built and the SSO values are read on every call, so each request
     * carries the values stored at that moment.
     */
    override fun getMeetingsRequest(): ApiRequest {
        // use the configuration class, to retrieve values
        val config = ProxyConfig()

        // inject the data into the endpoint
        return ProxyAPIRequestFactory(config).createApiRequestForEndpoint(ProxyEndpoint.MEETINGS)
            .asGet()
            .withValues(hashMapOf<String, Any>().apply {
                // When Sync holds nothing, these are sent as empty strings.
                this["X-EB-sso-id"] = getSsoId()
                this["X-EB-sso-token"] = getSsoToken()
            })
    }

    override fun getJSONParser(): MeetingParser = ProxyMeetingParser()

    override fun getResponseType() = MeetingsApi.ResponseType.OBJECT

    /**
     * The cast throws ClassCastException if the stored value is not a String.
     */
    open fun getSsoId(): String = Sync.get("external_user_id", "") as String
    open fun getSsoToken(): String = Sync.get("external_token", "") as String
}
