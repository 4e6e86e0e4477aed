/*
 * Runs dynamic client registration in the background only when the app ships a raw sw_stmt
 * resource whose JSON has a non-empty softwareStatement. It loads the class named by
 * getClientRegistrationClass at run time and calls its initDcrRegistrationOrDcrKeyRotation method.
 * The Boolean result reaches onPostExecute, which calls onSuccess or onError on the callback.
 * setCallback must come before execute for the result to be reported.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.os.AsyncTask
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import java.lang.reflect.InvocationTargetException
import org.json.JSONObject
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting

@OpenForTesting
@RequiresApi(23)
internal open class DynamicClientRegistrationTask : AsyncTask<Any?, Void?, Boolean>() {

    private var callback: DynamicClientRegistrationResponseCallback? = null

    fun setCallback(listener: DynamicClientRegistrationResponseCallback) {
        // Only the first listener is kept; later calls are ignored.
        if (callback == null) {
            callback = listener
        }
    }

    /**
     * Attempts to initiate a Client Registration using the app's context.
     */
    override fun doInBackground(vararg params: Any?): Boolean {
        val context = params[0] as Context
        // Without a software statement the network call is skipped and the callback gets onError.
        if (!hasSoftwareStatement(context)) { return false }
        return makeNetworkCall(context)
    }

    override fun onPostExecute(dcrCallSucceeded : Boolean) {
        if (dcrCallSucceeded) {
            callback?.onSuccess()
        } else {
            callback?.onError()
        }
    }

    @VisibleForTesting
    internal open fun getClientRegistrationClass(): String {
        return "com.quatador.mobile.platform.phoenix.core.ClientRegistration"
    }

    @VisibleForTesting
    open fun hasSoftwareStatement(context: Context): Boolean {
        // getIdentifier returns 0 when no raw resource named sw_stmt exists, so that case returns
        // false before any attempt to open it.
        if (context.resources.getIdentifier("sw_stmt", "raw", context.packageName) == 0) {
            return false
        }

        val rawIs = context.resources.openRawResource(context.resources.getIdentifier("sw_stmt", "raw", context.packageName))
        val jsonString = rawIs.bufferedReader().use { it.readText() }
        // A missing or empty softwareStatement key gives false.
        return JSONObject(jsonString).optString("softwareStatement").isNullOrEmpty().not()
    }

    @VisibleForTesting
    open fun makeNetworkCall(context: Context): Boolean {
        return try {
            val clientRegistrationClass = Class.forName(getClientRegistrationClass())
            val method = clientRegistrationClass.getConstructor(Context::class.java)
            val clientRegistrationInstance = method.newInstance(context)
            clientRegistrationClass.getMethod("initDcrRegistrationOrDcrKeyRotation").invoke(clientRegistrationInstance) as Boolean
        } catch (e: Exception) {
            // A missing class is logged with the DCR readme section name. For other failures, an
            // InvocationTargetException with an empty message falls back to its target exception's
            // message. Every failure returns false.
            if (e is ClassNotFoundException) {
                AnalyticsHelper.getInstance().logErrorMessage("phnx_dcr_failure_reflection", PhoenixIntegrationException.ReadMeDocSections.DCR_SECTION.toString())
            } else {
                var errorMessage = e.message
                if (errorMessage.isNullOrEmpty() && e is InvocationTargetException) {
                    errorMessage = e.targetException?.message
                }
                AnalyticsHelper.getInstance().logErrorMessage("phnx_dcr_failure_reflection", errorMessage)
            }
            false
        }
    }

    companion object
}
