package com.pritelor.webview

import androidx.fragment.app.Fragment

/**
 * The web view screen
 */
class WebViewFragment : Fragment()
