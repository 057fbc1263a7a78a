package com.pritelor.contactme

/**
 * Backend of the contact me feature, given to the [ContactMeModule] by the product
 */
interface ContactMeService
