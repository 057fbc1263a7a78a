package com.pritelor.screen.createaccount.field

/**
 * A field of the create-account form
 */
interface CreateAccountField
