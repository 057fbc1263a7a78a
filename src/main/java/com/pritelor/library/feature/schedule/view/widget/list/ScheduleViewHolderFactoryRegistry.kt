/*
 * Maps each view model class to the factory that builds its view holder, and turns a class into an
 * integer view type and back. Factories must be registered before either lookup, and both lookups
 * throw when nothing matches.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import kotlin.reflect.KClass

open class ScheduleViewHolderFactoryRegistry {
    private val factoryMap = mutableMapOf<
        KClass<out GenericViewModel>,
        ScheduleViewHolderFactory
    >()

    fun register(factory: ScheduleViewHolderFactory) {
        factory.viewModelClasses.forEach {
            // A class registered again keeps its first position but now points to the newer
            // factory.
            factoryMap[it] = factory
        }
    }

    fun getFactory(viewType: Int): ScheduleViewHolderFactory {
        // Values follow key order with one entry per key, so index i returns the factory for the
        // i-th registered class. For example, if two classes are registered in the same call, they
        // get view types 0 and 1, and both indices return that factory.
        return factoryMap.values.elementAtOrNull(viewType)
            ?: error("No ScheduleViewHolderFactory registered for viewType of $viewType")
    }

    // The view type is the registration index of the view model class.
    fun getViewType(viewModelClass: KClass<out GenericViewModel>): Int {
        return factoryMap.keys.indexOf(viewModelClass).takeIf { it > -1 }
            ?: error("No ScheduleViewHolderFactory registered for ScheduleViewModel of $viewModelClass")
    }
}
