package com.pritelor.library.feature.today

import com.pritelor.core.LazyInitializer
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.ScheduleScreenComponent
import com.pritelor.library.feature.today.view.TodayListEmptyVH
import com.pritelor.library.feature.today.view.TodayListSectionVH

/**
 * Adds the rows of the Today list (its sections and empty rows) to the schedule's view holders
 */
open class TodayLazyInit(private val product: Product) : LazyInitializer<TodayComponent>() {
    override fun run(component: TodayComponent) {
        product.get(ScheduleScreenComponent::class).viewHolderFactoryRegistry.apply {
            register(TodayListSectionVH.Factory())
            register(TodayListEmptyVH.Factory())
        }
    }
}
