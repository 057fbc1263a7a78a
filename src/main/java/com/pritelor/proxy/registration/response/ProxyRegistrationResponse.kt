/*
 * Declares the msg/error_code/data response whose data holds one ProxyRegistration rather than a
 * list.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProxyRegistrationResponse(

  val msg: String,

  @Json(name = "error_code")
  val errorCode: Int?,

  val data: ProxyRegistration?)
