package com.pritelor.proxy.retrofit

/**
 * Thrown when the proxy cannot be called because a setting or value it needs is missing
 */
class ProxyConfigurationException(message: String) : Exception(message)
