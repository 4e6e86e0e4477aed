/*
 * Builds and shows the library's modal alerts: error messages, airplane-mode and network sign-in
 * prompts, an invalid-account warning and a lock-screen prompt. Each public show method creates a
 * new Dialog on the given activity and decides whether back presses or outside taps may close it.
 * It then hands the title, text, button labels and click lambdas to CustomDialogHelper for layout
 * and calls show. The private click handlers get the dialog, and the activity where needed,
 * through those lambdas. Every button therefore closes its own dialog and may then open a settings
 * or browser screen, start sign-in, or finish the activity. Most Activity overloads do nothing
 * when the activity is finishing or destroyed, so no dialog is attached to a window that is going
 * away.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmStatic

object AlertUtils {

    private fun onAirplaneCancelClick(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    /**
     * Opens the device's main settings screen. NEW_TASK starts it in its own task instead of the
     * caller's back stack, and the dialog is dismissed only after the start call returns.
     */
    private fun onAirplaneSettingsClick(dialog: Dialog, activity: Activity, v: View) {
        val intent = Intent(Settings.ACTION_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        dialog.dismiss()
    }

    fun showAirplaneModeDialog(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val dialog = Dialog(activity)
            // Not cancellable: back presses and outside taps are ignored, so this dialog closes
            // only through its Cancel or Settings button.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, activity.getString(R.string.phoenix_login_airplane_title),
                    activity.getString(R.string.phoenix_login_airplane_mode),
                    activity.getString(R.string.phoenix_cancel), { v -> onAirplaneCancelClick(dialog, v) },
                    activity.getString(R.string.phoenix_android_settings), { v -> onAirplaneSettingsClick(dialog, activity, v) })
            dialog.show()
        }
    }

    /**
     * Always a long toast; showNetworkErrorDialog falls back to it for any error code it has no
     * dialog for.
     */
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Finishes the activity only when the caller asked for it and it is not already finishing, so
     * finish is not requested twice.
     */
    private fun onErrorDialogOkClick(dialog: Dialog, needToFinishActivity: Boolean, activity: Activity, v: View) {
        dialog.dismiss()
        if (needToFinishActivity && !activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * Unlike onErrorDialogOkClick, this always finishes the activity after dismissing, with no
     * isFinishing check.
     */
    private fun onErrorDialogFinishClick(dialog: Dialog, activity: Activity, v: View) {
        dialog.dismiss()
        activity.finish()
    }

    private fun onContextErrorOkClick(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    private fun onErrorTitleOkClick(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    private fun onTitleErrorFinishClick(dialog: Dialog, activity: Activity, v: View) {
        dialog.dismiss()
        activity.finish()
    }

    @JvmStatic
    fun showErrorDialog(activity: Activity, msg: String, needToFinishActivity: Boolean) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val dialog = Dialog(activity)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            // needToFinishActivity is captured by the click lambda, so it is acted on when OK is
            // tapped, not when the dialog is shown.
            CustomDialogHelper.generateOneButtonDialog(dialog, msg, activity.getString(R.string.phoenix_ok)) { v -> onErrorDialogOkClick(dialog, needToFinishActivity, activity, v) }
            dialog.show()
        }
    }

    @JvmStatic
    fun showErrorDialogAndFinish(activity: Activity, msg: String) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val dialog = Dialog(activity)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            CustomDialogHelper.generateOneButtonDialog(dialog, msg, activity.getString(R.string.phoenix_ok)) { v -> onErrorDialogFinishClick(dialog, activity, v) }
            dialog.show()
        }
    }

    @JvmStatic
    fun showErrorDialogWithTitleAndFinish(activity: Activity, title: String, msg: String) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val dialog = Dialog(activity)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title, msg, activity.getString(R.string.phoenix_ok)) { v -> onTitleErrorFinishClick(dialog, activity, v) }
            dialog.show()
        }
    }

    fun showErrorDialogWithTitle(activity: Activity, title: String, msg: String) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val dialog = Dialog(activity)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title, msg, activity.getString(R.string.phoenix_ok)) { v -> onErrorTitleOkClick(dialog, v) }
            dialog.show()
        }
    }

    /**
     * This Context overload has no finishing or destroyed check, so it always builds and shows the
     * dialog; OK only dismisses it.
     */
    fun showErrorDialogWithTitle(context: Context, title: String, msg: String) {
        val dialog = Dialog(context)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title, msg, context.getString(R.string.phoenix_ok)) { v -> onContextErrorOkClick(dialog, v) }
        dialog.show()
    }

    fun showNetworkErrorDialog(activity: Activity, errorCode: Int, message: String) {
        // Error codes 2300 and 2304 give an error dialog that leaves the activity open. 2303 gives
        // the airplane prompt and 2301 the network sign-in prompt. Any other code, such as 500,
        // only shows the message as a toast.
        when (errorCode) {
            2300, 2304 -> showErrorDialog(activity, message, false)
            2303 -> showAirplaneModeDialog(activity)
            2301 -> showNetworkAuthenticationDialog(activity)
            else -> showToast(activity, message)
        }
    }

    @JvmStatic
    fun showNoNetworkDialog(activity: Activity, title: String) {
        // Airplane mode takes precedence: when it is on, only the airplane prompt appears and
        // title is unused. Otherwise a titled no-connection error is shown.
        if (AccountNetworkAPI.isAirplaneModeOn(activity)) {
            showAirplaneModeDialog(activity)
            return
        }
        showErrorDialogWithTitle(activity, title, activity.getString(R.string.phoenix_no_internet_connection))
    }

    private fun onInvalidAccountCancelClick(alertDialog: Dialog, v: View) {
        alertDialog.dismiss()
    }

    /**
     * Dismisses, logs the sign-in start with the params captured at show time, then builds a
     * sign-in intent prefilled with username. The device id goes in as a custom query parameter
     * and the origin is marked manage_accounts. Because the flow starts with
     * startActivityForResult, the result comes back to this activity under request code 9000.
     */
    private fun onInvalidAccountContinueClick(alertDialog: Dialog, params: MutableMap<String, Any>?, activity: Activity, username: String, v: View) {
        alertDialog.dismiss()
        AnalyticsHelper.getInstance().logEvent("phnx_sign_in_start", params)
        val signIn = Auth.SignIn()
        signIn.setLoginHint(username)
        val intent = signIn
                .setCustomQueryParams(mutableMapOf("xphxattr" to GlobalUtils.DeviceInfoUtils.getDeviceId(activity.applicationContext)))
                .build(activity)
        intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "manage_accounts")
        activity.startActivityForResult(intent, 9000)
    }

    @JvmStatic
    fun showInvalidAccountIndicatorAlert(activity: Activity, username: String) {
        val typedValue = TypedValue()
        // Only typedValue.resourceId is passed on, so the tint is taken as a resource reference
        // resolved from the activity theme.
        activity.theme.resolveAttribute(R.attr.phoenixAlertColor, typedValue, true)
        val alertColor = typedValue.resourceId
        val alertDialog = Dialog(activity)
        // Unlike the error dialogs, this one can be closed with back or an outside tap without
        // pressing either button.
        alertDialog.setCancelable(true)
        alertDialog.setCanceledOnTouchOutside(true)
        // params is built once and captured by the Continue lambda, so the pl1 entry added when
        // app links are configured is part of the event logged on Continue.
        val params = AnalyticsHelper.addOrigin(null, "invalid_account_alert")
        if (Utils.isAppLinksConfigured(activity)) {
            params!!["pl1"] = "useAppLink"
        }
        CustomDialogHelper.generateTwoButtonDialogWithIconAndTitle(alertDialog,
                R.drawable.phoenix_alert,
                alertColor,
                activity.getString(R.string.phoenix_unable_to_use_this_account),
                activity.getString(R.string.phoenix_invalid_refresh_token_error),
                activity.getString(R.string.phoenix_cancel), { v -> onInvalidAccountCancelClick(alertDialog, v) },
                activity.getString(R.string.phoenix_continue), { v -> onInvalidAccountContinueClick(alertDialog, params, activity, username, v) })
        alertDialog.show()
    }

    private fun onNetworkAuthCancelClick(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    private fun onNetworkAuthBrowserClick(dialog: Dialog, activity: Activity, v: View) {
        // Opens a fixed web address in the default viewer, then dismisses the prompt.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example"))
        activity.startActivity(intent)
        dialog.dismiss()
    }

    fun showNetworkAuthenticationDialog(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val dialog = Dialog(activity)
            // Cancellable by back press and outside tap, unlike the airplane prompt that
            // showNetworkErrorDialog may show instead.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, "",
                    activity.getString(R.string.phoenix_network_authentication_required),
                    activity.getString(R.string.phoenix_cancel), { v -> onNetworkAuthCancelClick(dialog, v) },
                    activity.getString(R.string.phoenix_go_to_browser), { v -> onNetworkAuthBrowserClick(dialog, activity, v) })
            dialog.show()
        }
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener on the dialog also runs. The
     * settings button cancels the dialog in the same way before opening security settings in a new
     * task.
     */
    private fun onSecurityCancelClick(dialog: Dialog, v: View) {
        dialog.cancel()
    }

    private fun onSecuritySettingsClick(dialog: Dialog, activity: Activity, v:View) {
        dialog.cancel()
        val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /**
     * Shows dialog where user can go to it's phone's security setting to enable lock screen
     * @param activity: Activity object
     */
    @JvmStatic
    fun showSecuritySettingsDialog(activity: Activity) {

        if (!activity.isFinishing && !activity.isDestroyed) {
            val dialog = Dialog(activity)
            // Back press cancels this dialog, but taps outside it do not.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)

            val securityTypeValue = TypedValue()
            // The icon is looked up in the theme of the dialog's own context, then loaded as a
            // drawable from that resource id through the activity.
            dialog.context.theme.resolveAttribute(R.attr.phoenixSecurityIcon, securityTypeValue, true)
            val drawable = ContextCompat.getDrawable(activity, securityTypeValue.resourceId)

            CustomDialogHelper.generateTwoButtonDialogWithIcon(dialog, drawable,
                    activity.getString(R.string.phoenix_security_settings_dialog_message),
                    activity.getString(R.string.phoenix_cancel), { v -> onSecurityCancelClick(dialog, v) },
                    activity.getString(R.string.phoenix_android_settings), { v -> onSecuritySettingsClick(dialog, activity, v) })

            dialog.show()
        }
    }
}
