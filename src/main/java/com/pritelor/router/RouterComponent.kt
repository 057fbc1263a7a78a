package com.pritelor.router

import com.pritelor.core.AppComponent

/**
 * The router's [AppComponent]
 */
class RouterComponent : AppComponent
