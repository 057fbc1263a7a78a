/*
 * Wraps a remote proxy's registration endpoints behind the RegistrationService contract. Every
 * call follows the same path: refresh the provider's session, check authentication, fetch config
 * info for the locale, event code and SSO fields, call the API, then map the response through the
 * transformer. Failures become RemoteRegistrationException. The message for that exception is
 * taken from the configured error mapping, then the server's own message, then the HTTP status
 * message. Authentication failures raise AuthenticationRegistrationException instead.
 */
package com.pritelor.proxy.registration

import com.pritelor.proxy.config.ProxyConfig
import com.pritelor.proxy.data.ProxyHttpErrorException
import com.pritelor.proxy.registration.request.ProxyRegistrationDropSwapRequest
import com.pritelor.proxy.registration.request.ProxyRegistrationRequest
import com.pritelor.proxy.retrofit.ProxyApiServiceProvider
import com.pritelor.proxy.retrofit.ProxyConfigurationException
import com.pritelor.registration.api.AuthenticationRegistrationException
import com.pritelor.registration.api.ConflictingRegistrations
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationService
import com.pritelor.registration.api.RegistrationStatus
import com.pritelor.registration.api.RemoteRegistrationException
import com.selbero.azimov.util.Log

/**
 * Open with protected collaborators so a subclass can reuse the request and error flow. Every
 * constructor argument has a default instance, so a no-argument construction is valid.
 */
open class ProxyRegistrationService(
    protected val proxyConfig: ProxyConfig = ProxyConfig(),
    protected val proxyApiServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider(),
    protected val transformer: ProxyRegistrationTransformer = ProxyRegistrationTransformer()
) : RegistrationService {
    companion object {
        const val TAG = "ProxyRegistrationService"
    }

    /**
     * Unlike set and resolveConflicts, this is gated by the registrations-endpoint flag. When the
     * flag is off it returns an empty list without refreshing or checking login.
     */
    override suspend fun get(): List<Registration> {
        if (!proxyConfig.useRegistrationsEndpoint()) {
            return emptyList()
        }
        // The refresh runs before isAuthenticated is read, so a session that can be renewed is not
        // reported as logged out.
        proxyApiServiceProvider.refreshIfNeededSuspended()
        if (!proxyApiServiceProvider.isAuthenticated) {
            throw AuthenticationRegistrationException(null, "User is not logged in")
        }

        // A missing or invalid configuration is logged and treated as having no registrations, not
        // as an error.
        val configInfo = try {
            proxyApiServiceProvider.getConfigInfo()
        } catch (error: ProxyConfigurationException) {
            Log.d(TAG, error.message)
            return emptyList()
        }

        val api = proxyApiServiceProvider.createService()
        val response = try {

            api.getRegistrations(
                locale = configInfo.version,
                eventCode = configInfo.eventCode,
                ssoId = configInfo.ssoId,
                ssoToken = configInfo.ssoToken
            )
        } catch (throwable: Throwable) {
            // Any failure while making the call is wrapped with no status code and no error code,
            // and keeps the original throwable as its cause.
            throw RemoteRegistrationException(
                null,
                null,
                null,
                "Exception when calling remote registrations",
                throwable
            )
        }

        // A success needs both an HTTP 2xx status and a null errorCode in the body. For example, a
        // 200 whose body carries errorCode 7 falls through to the error-parsing path below.
        if (response.isSuccessful && response.body()?.errorCode == null) {
            val body = response.body()
            // A null body, null data or null registrations list all raise the same no-data
            // exception.
            val registrations = body?.data?.registrations ?: throw RemoteRegistrationException(
                null,
                null,
                null,
                "No data in registration response body"
            )
            return registrations.map { transformer.transformRegistration(it) }
        }

        val parsedErrorResponse =
            proxyApiServiceProvider.getErrorResponseParser().parseRegistrationGetErrorResponse(
                response
            )

        // The mapping is keyed by the error code as text. For code 42 it looks up "42"; a null
        // code looks up "null". An empty mapped string is skipped in favour of the server's msg,
        // then the HTTP reason phrase.
        val message =
            proxyConfig.registrationErrorMapping()?.optString(parsedErrorResponse?.errorCode.toString())?.takeIf { it.isNotEmpty() }
                ?: parsedErrorResponse?.msg ?: response.message()
        throw RemoteRegistrationException(
            response.code(),
            parsedErrorResponse?.errorCode?.toString(),
            null,
            message
        )
    }

    /**
     * Sends a single registration change and returns the server's resulting registration. It does
     * not check the registrations-endpoint flag.
     */
    override suspend fun set(registration: Registration): Registration {
        proxyApiServiceProvider.refreshIfNeededSuspended()
        if (!proxyApiServiceProvider.isAuthenticated) {
            throw AuthenticationRegistrationException(registration, "User is not logged in")
        }

        val api = proxyApiServiceProvider.createService()
        val data = transformer.transformToProxyRequestData(registration)
        val body = ProxyRegistrationRequest(data = data)
        // Only Registered maps to "register"; every other status, including wait-listed ones, is
        // sent as "cancel".
        val action = if (registration.status == RegistrationStatus.Registered) {
            "register"
        } else {
            "cancel"
        }
        val response = try {
            // Config lookup sits inside the try here. A ProxyConfigurationException is therefore
            // reported as a remote failure rather than returning quietly as in get.
            val configInfo = proxyApiServiceProvider.getConfigInfo()
            api.putRegistration(
                locale = configInfo.version,
                eventCode = configInfo.eventCode,
                action = action,
                ssoId = configInfo.ssoId,
                ssoToken = configInfo.ssoToken,
                body = body
            )
        } catch (throwable: Throwable) {
            // HTTP errors thrown by the call already carry a status and an error code. These are
            // mapped the same way, with the exception's fallback message replacing the server msg.
            if (throwable is ProxyHttpErrorException) {
                val message = proxyConfig.registrationErrorMapping()?.optString(throwable.errorCode)
                    ?.takeIf { it.isNotEmpty() }
                    ?: throwable.fallbackErrorMessage
                throw RemoteRegistrationException(
                    throwable.response.code,
                    throwable.errorCode,
                    registration,
                    message
                )
            }
            throw RemoteRegistrationException(
                null,
                null,
                registration,
                "Exception when calling remote registrations",
                throwable
            )
        }

        if (response.isSuccessful && response.body()?.errorCode == null) {
            val body = response.body()
            // Unlike get, this uses the whole data object as the single returned registration.
            val expectedBody = body?.data ?: throw RemoteRegistrationException(
                null,
                null,
                registration,
                "No data in registration response body"
            )
            // Should never end up not returning here, but need a return to convert to non-null
            return transformer.transformRegistration(expectedBody)
                ?: throw RemoteRegistrationException(
                    null,
                    null,
                    registration,
                    "No data in registration response body"
                )
        }

        // A separate parser handles the single-registration error shape. The message precedence
        // below matches get's.
        val parsedErrorResponse =
            proxyApiServiceProvider.getErrorResponseParser().parseRegistrationErrorResponse(
                response
            )

        val message =
            (proxyConfig.registrationErrorMapping()?.optString(parsedErrorResponse?.errorCode.toString())?.takeIf { it.isNotEmpty() }
                ?: parsedErrorResponse?.msg) ?: response.message()
        throw RemoteRegistrationException(
            response.code(),
            parsedErrorResponse?.errorCode?.toString(),
            registration,
            message
        )
    }

    /**
     * Recomputed on every read, so a change to the drop-swap flag takes effect immediately.
     * ConflictResolution is advertised only while drop-swap is enabled.
     */
    override val capabilities: Set<RegistrationService.Capability>
        get() {
            return if (proxyConfig.dropswapEnabled()) {
                setOf(
                    RegistrationService.Capability.ActiveOnly,
                    RegistrationService.Capability.Authenticated,
                    RegistrationService.Capability.WaitListing,
                    RegistrationService.Capability.ConflictResolution
                )
            } else setOf(
                RegistrationService.Capability.ActiveOnly,
                RegistrationService.Capability.Authenticated,
                RegistrationService.Capability.WaitListing
            )
        }

    /**
     * Adds and removes registrations in one drop-and-swap call. It returns the server's added
     * entries followed by its removed entries.
     */
    override suspend fun resolveConflicts(registrations: ConflictingRegistrations): List<Registration> {
        proxyApiServiceProvider.refreshIfNeededSuspended()
        // Config is fetched before the login check, so a configuration failure returns an empty
        // list even when the user is not logged in.
        val configInfo = try {
            proxyApiServiceProvider.getConfigInfo()
        } catch (error: ProxyConfigurationException) {
            Log.d(TAG, error.message)
            return emptyList()
        }

        val add = registrations.add
        val remove = registrations.remove

        if (!proxyApiServiceProvider.isAuthenticated) {
            // Only the first registration to add is attached to the exception; it is null when add
            // is empty.
            throw AuthenticationRegistrationException(
                add.firstOrNull(),
                "User is not logged in"
            )
        }

        val api = proxyApiServiceProvider.createService()
        val data = transformer.transformToProxyDropSwapData(add, remove)
        val body = ProxyRegistrationDropSwapRequest(data = data)
        val response = try {
            api.dropAndSwapRegistrations(
                locale = configInfo.version,
                eventCode = configInfo.eventCode,
                ssoId = configInfo.ssoId,
                ssoToken = configInfo.ssoToken,
                body = body
            )
        } catch (throwable: Throwable) {
            throw RemoteRegistrationException(
                null,
                null,
                add.firstOrNull(),
                "Exception when calling remote registrations",
                throwable
            )
        }

        if (response.isSuccessful && response.body()?.errorCode == null) {
            val body = response.body()
            val expectedBody = body?.data ?: throw RemoteRegistrationException(
                null,
                null,
                add.firstOrNull(),
                "No data in registration response body"
            )
            // Added entries come first, then removed ones. Callers see this order, not the order
            // of the request.
            val registrations = expectedBody.added + expectedBody.removed
            return registrations.map {
                transformer.transformRegistration(it)
            }
        }

        val parsedErrorResponse =
            proxyApiServiceProvider.getErrorResponseParser().parseRegistrationErrorDropSwapResponse(
                response
            )

        // Same mapping, then msg, then reason-phrase precedence as the other calls, using the
        // drop-swap error parser.
        val message =
            (proxyConfig.registrationErrorMapping()?.optString(parsedErrorResponse?.errorCode.toString())?.takeIf { it.isNotEmpty() }
                ?: parsedErrorResponse?.msg) ?: response.message()
        throw RemoteRegistrationException(
            response.code(),
            parsedErrorResponse?.errorCode?.toString(),
            add.firstOrNull(),
            message
        )
    }
}
