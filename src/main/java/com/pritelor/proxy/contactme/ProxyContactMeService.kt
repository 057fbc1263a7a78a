package com.pritelor.proxy.contactme

import com.pritelor.contactme.ContactMeService
import com.pritelor.contactme.view.state.PartialContactMeViewState
import com.pritelor.proxy.contactme.data.ContactMeInterestData
import com.pritelor.proxy.contactme.data.ProxyContactMeData
import com.pritelor.proxy.contactme.data.ProxySubmitContactMeRequest
import com.pritelor.proxy.retrofit.ProxyApiServiceProvider
import com.pritelor.proxy.retrofit.ProxyConfigurationException
import com.selbero.azimov.util.Log

/**
 * [ContactMeService] served through the proxy
 */
open class ProxyContactMeService(
    private val proxyApiServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider()
) : ContactMeService {

    override suspend fun sendContactRequest(
        objectId: String?,
        subtype: String?,
        reason: String?
    ): PartialContactMeViewState.RequestComplete {
        proxyApiServiceProvider.refreshIfNeededSuspended()
        val configInfo = try {
            proxyApiServiceProvider.getConfigInfo()
        } catch (e: ProxyConfigurationException) {
            Log.d(TAG, e.message)
            return PartialContactMeViewState.RequestComplete(false, "")
        }

        val response = proxyApiServiceProvider.createService().submitContactMe(
            configInfo.version,
            configInfo.eventCode,
            configInfo.ssoId,
            configInfo.ssoToken,
            ProxySubmitContactMeRequest(ProxyContactMeData(objectId, subtype, ContactMeInterestData(reason)))
        )
        val data = response.body()?.data
        return PartialContactMeViewState.RequestComplete(
            response.isSuccessful && data != null,
            data?.contactMeStatus.orEmpty()
        )
    }

    companion object {
        private const val TAG = "ProxyContactMeService"
    }
}
