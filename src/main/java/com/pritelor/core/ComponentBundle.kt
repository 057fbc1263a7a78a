package com.pritelor.core

import kotlin.reflect.KClass

/**
 * Class to provide a single encapsulated way of building a [Component]
 * along with an optional [LazyInitializer]
 */
data class ComponentBundle<T : Component>(
    val kClass: KClass<T>,
    val component: T,
    val lazyInitializer: LazyInitializer<T>? = null
)
