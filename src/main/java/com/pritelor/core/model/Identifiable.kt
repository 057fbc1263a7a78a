package com.pritelor.core.model

/**
 * An item that stands for one object of the event
 */
interface Identifiable {
    val objectIdentifier: ObjectIdentifier
}
