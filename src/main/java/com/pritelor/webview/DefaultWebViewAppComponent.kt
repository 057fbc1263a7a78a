package com.pritelor.webview

import android.content.Context
import com.pritelor.core.model.Product

open class DefaultWebViewAppComponent(
    protected val context: Context,
    protected val product: Product
) : WebViewAppComponent
