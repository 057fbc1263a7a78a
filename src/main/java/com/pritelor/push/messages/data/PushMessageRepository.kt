package com.pritelor.push.messages.data

/**
 * Repository of push messages
 */
interface PushMessageRepository
