/*
 * Shows a toast-like dialog near the bottom of the screen with an "account signed in" message and
 * profile image. The username and image URL come from the arguments bundle under the companion
 * keys. show adds the dialog only when the fragment manager has not saved state, and it posts a
 * delayed dismiss on the main looper. onResume logs that the message was shown and clears
 * AutoSignInManager's shared flag. onStop dismisses the dialog, and a tap dismisses it and
 * launches the account switcher activity by class name.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.quatador.mobile.platform.phoenix.core.databinding.PhoenixFragmentAutoSignInDialogBinding

class AutoSignInDialogFragment : DialogFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Keeps this fragment instance across configuration changes.
        retainInstance = true
        // Inflates with the Phoenix theme, so the layout is styled the same whatever theme the
        // host activity uses.
        val themedInflater = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.Theme_Phoenix_DayNight_Default))
        val binding = PhoenixFragmentAutoSignInDialogBinding.inflate(themedInflater, container, false)
        val view = binding.root

        val arg = arguments
        val username = arg?.getString(DISPLAY_USERNAME_KEY)
        val imageUrl = arg?.getString(DISPLAY_IMAGE_URI_KEY)
        // The username is wrapped in a bold tag and parsed by HtmlCompat. A missing argument is
        // interpolated as the text null.
        val string = activity!!.getString(R.string.phoenix_account_sign_in_toast_message, "<b>$username</b>")
        val formatUserProfileTitle = HtmlCompat.fromHtml(string, HtmlCompat.FROM_HTML_MODE_COMPACT)
        binding.autoSignInUsername.text = formatUserProfileTitle

        val okHttpClient = AccountNetworkAPI.getInstance(context).okHttpClient
        ImageLoader.loadImageIntoView(okHttpClient, context, imageUrl, binding.autoSignInIcon)

        val dialog: Dialog? = dialog
        // A color of 0 is fully transparent, so only the layout's own background is visible.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setGravity(Gravity.BOTTOM)

        val windowLayoutParams: WindowManager.LayoutParams? = dialog?.window?.attributes

        // With gravity BOTTOM, y lifts the dialog this many pixels above the bottom edge.
        windowLayoutParams?.y = this.resources.getDimensionPixelOffset(R.dimen.phoenix_auto_sign_in_popup_window_offset_y)
        dialog?.window?.attributes = windowLayoutParams

        binding.autoSignInBackground.setOnClickListener {
            onClick(activity!!)
        }
        return view
    }

    /**
     * Opens the AccountSwitcherActivity when a user clicks on the auto sign in dialog.
     * Dismisses the dialog.
     *
     * @param activity The activity used to start the AccountSwitcherActivity.
     */
    fun onClick(activity: FragmentActivity) {
        AnalyticsHelper.getInstance().logEvent("phnx_auto_sign_in_toast_clicked", null)
        // The dialog is dismissed before the activity is resolved, so it closes even if the launch
        // fails.
        dismiss()
        try {
            // The class is looked up at runtime; if it is not found, the error is only logged and
            // no activity starts.
            val activityClass = Class.forName(activityClassName)
            val intent = Intent(activity, activityClass)
            activity.startActivity(intent)
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, e.message ?: "ClassNotFoundException")
        }
    }

    /**
     * Runable task class which dismiss dialog fragment
     *
     * @property dialogFragment
     */
    class DismissDialogTask(private val dialogFragment: AutoSignInDialogFragment) : Runnable {
        override fun run() {
            // A null fragment manager means the fragment is already detached. Allowing state loss
            // avoids an exception if state was saved before the delay ran.
            if (dialogFragment.fragmentManager != null) {
                dialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Posting runnable task with some delay
     *
     * @param runnableTask task need to be post
     * @param delayMillis Post delay
     */
    private fun postDelayedTask(runnableTask: Runnable, delayMillis: Long) {
        // The runnable holds a reference to the fragment until the delay passes, even if the
        // dialog was dismissed earlier.
        Handler(Looper.getMainLooper()).postDelayed(runnableTask, delayMillis)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.getInstance().logEvent("phnx_auto_sign_in_toast_shown", null)
        // Clearing the shared flag stops the message from being queued again once it has been
        // seen.
        AutoSignInManager.shouldShowAutoSignInMessage.set(false)
    }

    override fun onStop() {
        // Dismissing here keeps the dialog from coming back when the host returns. State loss is
        // allowed because onStop can follow state saving.
        dismissAllowingStateLoss()
        super.onStop()
    }

    /**
     * Show fragment dialog and post dismiss task
     *
     * @param manager
     * @param tag
     * @param delayMillis
     */
    fun show(manager: FragmentManager, tag: String, delayMillis: Long) {
        // Committing the show transaction after state is saved would throw, so the dialog is
        // skipped and only an event is logged. With a delay of 3000 it closes after three seconds
        // unless it is dismissed first.
        if (!manager.isStateSaved) {
            super.show(manager, tag)
            postDelayedTask(DismissDialogTask(this), delayMillis)
        } else {
            AnalyticsHelper.getInstance().logEvent("phnx_auto_sign_in_toast_not_show", null)
        }
    }

    companion object {
        const val DISPLAY_USERNAME_KEY = "displayUsername"
        const val DISPLAY_IMAGE_URI_KEY = "displayImageUri"
        const val TAG = "AutoSignInDialog"
    }

    /**
     * Must match the fully qualified name of the account switcher activity; a rename breaks the
     * tap action without a compile error.
     */
    private val activityClassName = "com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity"
}
