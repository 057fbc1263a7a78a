package com.pritelor.multievent.domain

/**
 * A group of an event list, shown as its header
 */
data class EventGroup(val title: String)
