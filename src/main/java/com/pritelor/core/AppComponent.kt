package com.pritelor.core

/**
 * An app-scoped [Component], registered by a [Module] and looked up through
 * [com.pritelor.core.model.Product.getAppComponent]
 */
interface AppComponent : Component
