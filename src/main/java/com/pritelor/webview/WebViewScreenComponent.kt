package com.pritelor.webview

import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.screen.ScreenComponent
import com.selbero.azimov.fragments.WebView_Fragment

/**
 * The web view [ScreenComponent]
 */
open class WebViewScreenComponent(
    protected val product: Product
) : ScreenComponent {

    override val path: String = PATH

    override val fragment: WebView_Fragment
        get() = WebView_Fragment()

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH

    companion object {
        const val PATH = "/web"
    }
}
