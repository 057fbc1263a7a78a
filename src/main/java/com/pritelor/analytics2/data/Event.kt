package com.pritelor.analytics2.data

/**
 * A tracked event, as the analytics services receive it
 */
class Event(val name: String, val properties: Map<String, Any>)
