package com.pritelor.webview

import com.pritelor.core.AppComponent

/**
 * The web view's [AppComponent]
 */
interface WebViewAppComponent : AppComponent
