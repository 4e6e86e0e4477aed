/*
 * Reports the outcomes of the landaZo integration as telemetry events: init, SSO, user status,
 * conversation launch, logout, comment counts, connectivity failures and the preferences storage
 * choice. Each public function starts from baseParams and adds a status plus call-specific fields
 * as strings. It then passes the map to sendTelemetry and echoes it to the debug log.
 * sendTelemetry is the one place that calls the analytics library, and it catches any Exception
 * the library throws, so such a failure never reaches the caller. The object holds no state, so
 * its functions can be called in any order.
 */
package com.yahoo.android.comments.internal.tracking

import android.util.Log
import com.quatador.mobile.analytics.OathAnalytics
import landaZo.common.UserStatus

internal object TelemetryUtils {

    /**
     * Returns a new mutable map on each call, so each event's parameters stay separate.
     */
    private fun baseParams() = hashMapOf<String, String>(
        "sdk_name" to "comments_sdk"
    )

    const val SPOT_IM_INIT_EVENT = "landaZoInitEvent"
    const val SPOT_IM_LAUNCH_CONVERSATION_EVENT = "landaZoLaunchConversationEvent"

    /**
     * When the exception text names SPNoInternetConnectionException, the event is sent with false
     * as the third argument; every other event is sent with true. A missing exception, or one
     * stored as the text "null", takes the true path.
     */
    private fun sendTelemetry(eventName:String,customParams:HashMap<String, String>){
        try {
            if(customParams["exception"]?.contains("SPNoInternetConnectionException") == true){
                OathAnalytics.logTelemetryEvent(eventName,customParams,false)
            }else{
                OathAnalytics.logTelemetryEvent(eventName,customParams,true)
            }
        } catch (e: Exception) {
            Log.d("CommentsSDK", "Failed to log telemetry event called $eventName, customParams $customParams. Exception is: $e")
        }
    }

    /**
     * The exception is added only when one is given. backgroundInitTime is stored as its decimal
     * text, for example 1500 becomes "1500".
     */
    fun logLandaZoInitStatus(spotVoidCallbackStatus: SpotVoidCallBackStatus, exception: Exception? = null, spotId: String, backgroundInitTime: Long) {
        val customParams = baseParams()
        customParams["spotVoidCallBackStatus"] = spotVoidCallbackStatus.name
        exception?.let { customParams["exception"] = it.toString() }
        customParams["spotId"] = spotId
        customParams["backgroundInitTime"] = backgroundInitTime.toString()

        sendTelemetry(SPOT_IM_INIT_EVENT,customParams)
        Log.d("CommentsSDK", "logging $SPOT_IM_INIT_EVENT, customParams: $customParams")
    }

    /**
     * Records the storage choice as the text "true" or "false".
     */
    fun logUsingEncryptedSharedPreferences(isUsingESP: Boolean) {

        val customParams = baseParams()
        customParams["EncryptedSharedPreferences"] = isUsingESP.toString()

        sendTelemetry("LandaZoConfiguration",customParams)
        Log.d("CommentsSDK", "logUsingEncryptedSharedPreferences: $customParams")
    }

    /**
     * isNull is nullable, so passing null records the text "null".
     */
    fun logNullAuthManager(spotVoidCallbackStatus: SpotVoidCallBackStatus, isNull: Boolean? = false) {
        val customParams = baseParams()
        customParams["spotVoidCallBackStatus"] = spotVoidCallbackStatus.toString()
        customParams["authManagerNullableStatus"] = isNull.toString()

        sendTelemetry("authManagerRenewalEvent",customParams)
        Log.d("CommentsSDK", "logNullAuthManager: $customParams")
    }

    /**
     * The exception is always written, unlike in the init log. A null exception is recorded as the
     * text "null", and so is a null isRenewal.
     */
    fun logSSOStartEvent(spotVoidCallbackStatus: SpotVoidCallBackStatus, exception: Exception? = null, isRenewal: Boolean? = false){
        val customParams = baseParams()
        customParams["spotVoidCallBackStatus"] = spotVoidCallbackStatus.toString()
        customParams["exception"] = exception.toString()
        customParams["SSORenewalEvent"] = isRenewal.toString()

        sendTelemetry("SSOStart",customParams)
        Log.d("CommentsSDK",customParams.toString())
    }

    /**
     * Sends the same fields as logSSOStartEvent, under the SSOComplete name.
     */
    fun logSSOCompleteEvent(spotVoidCallbackStatus: SpotVoidCallBackStatus, exception: Exception? = null, isRenewal: Boolean? = false){
        val customParams = baseParams()
        customParams["spotVoidCallBackStatus"] = spotVoidCallbackStatus.toString()
        customParams["exception"] = exception.toString()
        customParams["SSORenewalEvent"] = isRenewal.toString()

        sendTelemetry("SSOComplete",customParams)
        Log.d("CommentsSDK",customParams.toString())
    }

    /**
     * The exception and userStatus keys appear only when their values are non-null.
     */
    fun logLandaZoGetUserStatus(spotVoidCallbackStatus: SpotVoidCallBackStatus, exception: Exception? = null, userStatus: UserStatus? = null) {
        val customParams = baseParams()
        customParams["spotVoidCallBackStatus"] = spotVoidCallbackStatus.name
        exception?.let { customParams["exception"] = it.toString()}
        userStatus?.let { customParams["userStatus"] = it.toString() }

        sendTelemetry("landaZoGetUserStatusEvent",customParams)
        Log.d("CommentsSDK", "logging landaZoGetUserStatusEvent, customParams: $customParams")
    }

    /**
     * A null requestDuration is recorded as "null", as is a null exception.
     */
    fun logLandaZoSSO(spotVoidCallbackStatus: SpotVoidCallBackStatus, exception: Exception? = null, isRenewal: Boolean? = false,requestDuration: Long?=null){
        val customParams = baseParams()
        customParams["spotVoidCallBackStatus"] = spotVoidCallbackStatus.toString()
        customParams["exception"] = exception.toString()
        customParams["SSORenewalEvent"] = isRenewal.toString()
        customParams["duration"] = requestDuration.toString()

        sendTelemetry("SSOEvent",customParams)
        Log.d("CommentsSDK",customParams.toString())
    }

    /**
     * isCompose only selects the event name: true sends landaZoLaunchComposeEvent and false sends
     * SPOT_IM_LAUNCH_CONVERSATION_EVENT. The flag itself is not stored.
     */
    fun logLandaZoLaunchConversation(spotVoidCallbackStatus: SpotVoidCallBackStatus, exception: Exception? = null, isCompose: Boolean, productId: String, conversationId: String) {
        val customParams = baseParams()
        customParams["spotVoidCallBackStatus"] = spotVoidCallbackStatus.toString()
        exception?.let { customParams["exception"] = it.toString()}
        customParams["productId"] = productId
        customParams["conversationId"] = conversationId

        val eventName = if(isCompose){
            "landaZoLaunchComposeEvent"
        }else{
            SPOT_IM_LAUNCH_CONVERSATION_EVENT
        }
        sendTelemetry(eventName,customParams)
        Log.d("CommentsSDK", "logging $eventName, customParams: $customParams ")
    }

    fun logLandaZoLogout(spotVoidCallbackStatus: SpotVoidCallBackStatus, exception: Exception? = null){
        val customParams = baseParams()
        customParams["spotVoidCallBackStatus"] = spotVoidCallbackStatus.name
        exception?.let { customParams["exception"] = it.toString()}

        sendTelemetry("landaZoLogoutEvent",customParams)
        Log.d("CommentsSDK", "logging landaZoLogoutEvent, customParams: $customParams")
    }

    /**
     * The whole conversationIds map is stored under "conversationId" in its toString form, for
     * example {a=3}; null gives "null".
     */
    fun logLandaZoFetchCount(spotVoidCallbackStatus: SpotVoidCallBackStatus, exception: Exception? = null, productId:String, conversationIds: Map<String, Int>? = null) {
        val customParams = baseParams()
        customParams["spotVoidCallBackStatus"] = spotVoidCallbackStatus.toString()
        customParams["exception"] = exception.toString()
        customParams["productId"] = productId
        customParams["conversationId"] = conversationIds.toString()

        sendTelemetry("landaZoFetchCountEvent",customParams)
        Log.d("CommentsSDK", customParams.toString())
    }

    /**
     * The status is always FAILURE, and the caller supplies the event name. backgroundInitTime is
     * left out when it is zero or negative, and zero is the default.
     */
    fun logLandaZoNoInternetConnection(landaZoSDKEvent: String, exception: Exception? = null, spotId: String, backgroundInitTime: Long = 0 , isConnected: Boolean = false, connectionType: String = "Disconnected") {
        val customParams = baseParams()
        customParams["spotVoidCallBackStatus"] = SpotVoidCallBackStatus.FAILURE.toString()
        exception?.let { customParams["exception"] = it.toString()}
        customParams["spotId"] = spotId
        if(backgroundInitTime>0){
            customParams["backgroundInitTime"] = backgroundInitTime.toString()
        }
        customParams["IsConnected"] = isConnected.toString()
        customParams["Network"] = connectionType
        sendTelemetry(landaZoSDKEvent,customParams)
        Log.d("CommentsSDK", "logging No Internet Connection $landaZoSDKEvent, customParams: $customParams")
    }

    /**
     * Some callers store name and others toString; with no override these give the same text, for
     * example "FAILURE".
     */
    enum class SpotVoidCallBackStatus {
        FAILURE,
        SUCCESS
    }
}
