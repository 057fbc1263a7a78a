/*
 * Shortcuts for the Product singleton that look up app and screen components by class, either by
 * indexing or by reified type.
 */
package com.pritelor.core.util

import com.pritelor.core.AppComponent
import com.pritelor.core.model.Product
import com.pritelor.screen.ScreenComponent
import kotlin.reflect.KClass

fun Product(): Product = Product.getInstance()

operator fun <T: AppComponent> Product.get(kclass: KClass<T>): T =
    getAppComponent(kclass.java)

@JvmName("getScreenComponent")
operator fun <T: ScreenComponent> Product.get(kclass: KClass<T>): T =
    getScreenComponent(kclass.java)

inline fun <reified T: AppComponent> Product.getAppComponent(): T =
    getAppComponent(T::class.java)

inline fun <reified T: ScreenComponent> Product.screen(): T =
    getScreenComponent(T::class.java)
