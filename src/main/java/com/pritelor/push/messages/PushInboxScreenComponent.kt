package com.pritelor.push.messages

import com.pritelor.screen.ScreenComponent

/**
 * Screen component of the push inbox
 */
interface PushInboxScreenComponent : ScreenComponent
