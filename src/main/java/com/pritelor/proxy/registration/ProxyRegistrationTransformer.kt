/*
 * Converts proxy registration records into Registration values, and converts Registration values
 * back into the data blocks of single and drop-swap proxy requests. Inbound, the proxy objectId
 * goes through Event.getSerial_from_originalSerial and becomes the id of a "session"
 * ObjectIdentifier. Outbound, each id is parsed as a Long into an Event, whose original_serial,
 * getTypeShort and getDetailsDisplayType fill the three request fields, with null results replaced
 * by empty strings.
 */
package com.pritelor.proxy.registration

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.proxy.registration.request.ProxyRegistrationDropSwapRequest
import com.pritelor.proxy.registration.request.ProxyRegistrationRequest
import com.pritelor.proxy.registration.response.ProxyRegistration
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus
import com.selbero.azimov.model.Event

open class ProxyRegistrationTransformer() {
    open fun transformRegistration(proxyRegistration: ProxyRegistration): Registration {
        val objectIdentifier = ObjectIdentifier(
            objectType = ObjectType("session"),
            id = Event.getSerial_from_originalSerial(proxyRegistration.objectId).toString()
        )

        // Matching is exact and case-sensitive: "Alternate" also counts as Registered, and any
        // other value, such as "registered", leaves the status null.
        val status = when(proxyRegistration.status) {
            "Waitlisted" -> RegistrationStatus.WaitListed
            "Cancelled" -> RegistrationStatus.NotRegistered
            "Registered" -> RegistrationStatus.Registered
            "Alternate" -> RegistrationStatus.Registered
            else -> null
        }

        return Registration(objectIdentifier, status)
    }

    open fun transformToProxyRequestData(registration: Registration): ProxyRegistrationRequest.Data {
        // A non-numeric id such as "abc" makes toLong throw NumberFormatException before any
        // request data is built.
        val event = Event(registration.objectIdentifier.id.toLong())

        return ProxyRegistrationRequest.Data(
            objectId = event.original_serial() ?: "",
            type = event.getTypeShort() ?: "",
            subtype = event.getDetailsDisplayType() ?: ""
        )
    }


    open fun transformToProxyDropSwapData(add: List<Registration>, remove: List<Registration>): ProxyRegistrationDropSwapRequest.Data {
         return ProxyRegistrationDropSwapRequest.Data(
             add = transformToProxyDropSwapSessionData(add),
             remove = transformToProxyDropSwapSessionData(remove)
         )
    }

    private fun transformToProxyDropSwapSessionData(registrations: List<Registration>): List<ProxyRegistrationDropSwapRequest.Item> {
        // Builds one Item per registration, in input order; an empty list yields an empty list.
        return registrations.map {
            val event = Event(it.objectIdentifier.id.toLong())
            return@map ProxyRegistrationDropSwapRequest.Item(
                objectId = event.original_serial() ?: "",
                type = event.getTypeShort() ?: "",
                subtype = event.getDetailsDisplayType() ?: ""
            )
        }
    }
}
