package com.pritelor.library.feature.filters.view

import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.filters.FilterRegistry
import com.pritelor.library.feature.filters.FiltersAppComponent
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.config.ScheduleConfig

/** The filters of every list, from the product's [FiltersAppComponent] */
fun FilterFragment.createFilterRegistry(): FilterRegistry = Product.getInstance().get(FiltersAppComponent::class).registry

/** The product's filters screen component */
fun FilterFragment.createScreenComponent(): FiltersScreenComponent = Product.getInstance().get(FiltersScreenComponent::class)

/** The schedule's configuration, which the filters' views follow */
fun FilterFragment.createConfig(): ScheduleConfig = Product.getInstance().get(ScheduleAppComponent::class).config
