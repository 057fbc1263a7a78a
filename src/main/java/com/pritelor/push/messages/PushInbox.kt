package com.pritelor.push.messages

/**
 * The inbox of push messages
 */
interface PushInbox
