/*
 * Pairs a position of any PositionViewModel subtype with a smooth-scroll flag.
 */
package com.pritelor.library.feature.schedule.view.model.position

data class PositionUpdate<P : PositionViewModel>(val position: P, val smoothScroll: Boolean)
