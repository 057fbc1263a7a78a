package com.pritelor.push.messages

import com.pritelor.screen.ScreenComponent

/**
 * Screen component of a push message
 */
interface PushMessageScreenComponent : ScreenComponent
