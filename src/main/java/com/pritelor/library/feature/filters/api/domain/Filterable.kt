package com.pritelor.library.feature.filters.api.domain

/**
 * An item that filters can keep or leave out
 */
interface Filterable
