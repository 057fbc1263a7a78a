package com.pritelor.proxy.contactme

import com.pritelor.contactme.ContactMeService

/**
 * [ContactMeService] served through the proxy
 */
open class ProxyContactMeService : ContactMeService
