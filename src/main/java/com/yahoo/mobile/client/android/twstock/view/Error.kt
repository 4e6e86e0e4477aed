package com.yahoo.mobile.client.android.twstock.view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * @param presentType presentation type to use
 */
open class Error @JvmOverloads constructor(
    val presentType: PresentType = PresentType.Ignored
) : Throwable() {
    /**
     * present type for current error.
     */
    open class PresentType {
        /**
         * The error is ignored.
         */
        object Ignored : PresentType()

        /**
         * Show a toast to the user
         * @param text message to display
         */
        class Toast(val text: String) : PresentType()

        /**
         * An empty view to show
         * @param iconRes icon to display
         * @param title title to display
         * @param actionText text of button representing our action to fix this error
         */
        class EmptyView(
            @DrawableRes val iconRes: Int,
            val title: String,
            val actionText: String? = null,
            val isTranslucent: Boolean = false,
            val secondaryActionText: String? = null
        ) : PresentType()
    }

    // region Errors

    /**
     * The default error is an empty view with icon, title and button.
     */
    object Default : Error(PresentType.EmptyView(R.drawable.ic_error, string(R.string.error_other), string(R.string.error_action_refresh)))

    /**
     * The title and button text are resolved once, when this object is first used, and are not
     * updated afterwards.
     */
    object NetworkUnavailable : Error(PresentType.EmptyView(R.drawable.ic_no_network, string(R.string.error_no_network), string(R.string.error_action_set_network)))

    /**
     * create this error when not logged in but it's required.
     */
    data class NonLogin(override val message: String) : Error(PresentType.EmptyView(R.drawable.img_empty_cloud_portfolio_login, message, string(R.string.error_action_login)))

    /**
     * The message is also used as the empty view title. actionText defaults to null and is passed
     * through unchanged.
     */
    data class EmptyData(override val message: String, val actionText: String? = null) : Error(PresentType.EmptyView(R.drawable.img_empty_list, message, actionText))

    // endregion

    companion object {
        // region Error Presentation
        fun createToast(message: String) = Error(
            PresentType.Toast(
                message
            )
        )

        /**
         * The resource is resolved to text right away, so the toast keeps the string as it was at
         * this call.
         */
        fun createToast(@StringRes messageResId: Int) = createToast(string(messageResId))
        // endregion
    }
}
