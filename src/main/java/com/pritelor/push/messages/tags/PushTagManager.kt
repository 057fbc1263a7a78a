package com.pritelor.push.messages.tags

/**
 * Manages the push tags of the app
 */
interface PushTagManager
