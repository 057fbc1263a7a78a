package com.pritelor.library.feature.today.view

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * The view of a carousel card
 */
abstract class CarouselCardVH<T : CarouselCardVM, B : ViewBinding>(protected val binding: B) :
    RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(item: T)
}
