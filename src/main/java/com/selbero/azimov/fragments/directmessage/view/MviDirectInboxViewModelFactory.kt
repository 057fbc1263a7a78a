/*
 * Creates the inbox view model for ViewModelProvider, taking its dependencies from the product's
 * components rather than from the constructor values.
 */
package com.selbero.azimov.fragments.directmessage.view

import android.content.Context

import androidx.lifecycle.ViewModel

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.pritelor.mvi.model.MviViewModelFactory
import com.pritelor.push.messages.PushInbox
import com.selbero.azimov.adapter.DefaultDirectInboxMessagesViewModel
import com.selbero.azimov.fragments.directmessage.view.model.MviDirectInboxViewModel

open class MviDirectInboxViewModelFactory(
    protected open val inbox: PushInbox,
    protected open val context: Context
) : MviViewModelFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Only an exact match on MviDirectInboxViewModel is served; any other class throws.
        if (modelClass == MviDirectInboxViewModel::class.java) {
            // The returned DefaultDirectInboxMessagesViewModel is cast to T, which holds only if
            // it is an MviDirectInboxViewModel.
            val product = Product()

            return DefaultDirectInboxMessagesViewModel(
                product[DirectInboxAppComponent::class],
                product[AppInfoProvider::class]
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel $modelClass")
        }
    }
}
