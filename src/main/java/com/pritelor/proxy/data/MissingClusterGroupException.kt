package com.pritelor.proxy.data

import java.io.IOException

/**
 * Thrown when the event has no cluster group to send to the proxy
 */
class MissingClusterGroupException : IOException("Missing cluster group")
