/*
 * Turns a Play Billing result into a typed exception, so a caller can catch one kind of failure by
 * its subclass. fromResult picks the subclass from the response code. Each subclass uses the
 * result's text as its message, and ItemUnavailable also carries the extra data string. The two
 * isSuccessful extensions test the same OK code, one as a function and one as a property.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult

/**
 * A billing failure, one class per response code that handleError tells apart.
 */
sealed class BillingException(message: String) : Exception(message) {

    /**
     * Takes no result, so its message is fixed. fromResult never creates it, because
     * SERVICE_DISCONNECTED maps to ServiceDisconnectedException.
     */
    class BillingServiceDisconnectedException : BillingException("billing service disconnected")
    class ServiceTimeoutException(result: BillingResult) : BillingException(result.toString())
    class FeatureNotSupportedException(result: BillingResult) : BillingException(result.toString())
    class ServiceDisconnectedException(result: BillingResult) : BillingException(result.toString())
    class UserCanceledException(result: BillingResult) : BillingException(result.toString())
    class ServiceUnavailableException(result: BillingResult) : BillingException(result.toString())
    class BillingUnavailableException(result: BillingResult) : BillingException(result.toString())
    /**
     * fromResult's data defaults to "", and then the message is the result text followed by a
     * single space.
     */
    class ItemUnavailableException(result: BillingResult, val data: String) : BillingException("$result $data")
    class DeveloperErrorException(result: BillingResult) : BillingException(result.toString())
    class ItemAlreadyOwnedException(result: BillingResult) : BillingException(result.toString())
    class ItemNotOwnedException(result: BillingResult) : BillingException(result.toString())
    /**
     * Only this subclass exposes its result, since the code may be any value not matched above.
     * fromResult has no case for OK, so an OK result lands here too; test isSuccessful before
     * converting.
     */
    class UnknownException(val result: BillingResult) : BillingException(result.toString())

    companion object {
        fun fromResult(result: BillingResult, data: String = ""): BillingException = when (result.responseCode) {
            BillingResponseCode.SERVICE_TIMEOUT -> ServiceTimeoutException(result)
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> FeatureNotSupportedException(result)
            BillingResponseCode.SERVICE_DISCONNECTED -> ServiceDisconnectedException(result)
            BillingResponseCode.USER_CANCELED -> UserCanceledException(result)
            BillingResponseCode.SERVICE_UNAVAILABLE -> ServiceUnavailableException(result)
            BillingResponseCode.BILLING_UNAVAILABLE -> BillingUnavailableException(result)
            BillingResponseCode.ITEM_UNAVAILABLE -> ItemUnavailableException(result, data)
            BillingResponseCode.DEVELOPER_ERROR -> DeveloperErrorException(result)
            BillingResponseCode.ITEM_ALREADY_OWNED -> ItemAlreadyOwnedException(result)
            BillingResponseCode.ITEM_NOT_OWNED -> ItemNotOwnedException(result)
            else -> UnknownException(result)
        }
    }
}

fun BillingResult.isSuccessful(): Boolean = responseCode == BillingResponseCode.OK

/**
 * On the JVM this getter and the function above would both be the static method
 * isSuccessful(BillingResult), which clashes; JvmName gives the getter its own name.
 */
@get:JvmName("isSuccessfulResult")
val BillingResult.isSuccessful: Boolean
    get() = responseCode == BillingResponseCode.OK
