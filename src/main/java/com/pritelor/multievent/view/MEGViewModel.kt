package com.pritelor.multievent.view

/**
 * A row of the event picker's lists: an event, or a group's header
 */
interface MEGViewModel

/**
 * The header of a group of events
 */
data class EventGroupViewModel(val title: String) : MEGViewModel
