/*
 * Shows a module's empty or error state as a title and an optional action button, configured
 * either directly through Builder or from an Error via applyError. Builder collects title, action
 * text, click handler and translucency, then apply writes them into the view's private fields.
 * applyError builds that configuration from the error's EmptyView presentation and picks the click
 * behaviour by which error it is.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class YSModuleEmptyView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val titleTextView: TextView
    private val actionButton: Button
    private var onActionButtonClicked: (() -> Unit)? = null

    init {
        val layoutIdRes = R.layout.layout_module_empty_view
        LayoutInflater.from(context).inflate(layoutIdRes, this)
        titleTextView = findViewById(R.id.tv_module_empty_view_title)
        actionButton = findViewById(R.id.btn_module_empty_view_action)
        // The listener reads the field at click time, so each later apply swaps the action without
        // registering a new listener.
        actionButton.setOnClickListener {
            onActionButtonClicked?.invoke()
        }
    }

    // region error apply
    fun applyError(error: Error, defaultActionCallback: (() -> Unit)? = null) {
        // Any presentation other than EmptyView makes this call do nothing, leaving content and
        // visibility as they were.
        val presentType = error.presentType
        if (presentType is Error.PresentType.EmptyView) {
            // A null actionText becomes an empty string, which apply turns into a hidden button.
            builder()
                    .title(presentType.title)
                    .actionText(presentType.actionText ?: "")
                    .onActionButtonClicked {
                        // NetworkUnavailable opens the system wireless settings and never runs
                        // defaultActionCallback.
                        if (error == Error.NetworkUnavailable) {
                            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                        } else if (error == Error.Default) {
                            // Only the Default error hides the view before running the callback.
                            visibility = View.GONE
                            defaultActionCallback?.invoke()
                        } else {
                            defaultActionCallback?.invoke()
                        }
                    }
                    .translucent(presentType.isTranslucent)
                    .apply()
            // The view is made visible only after apply has filled it in.
            visibility = View.VISIBLE
        }
    }
    // endregion

    fun builder() = Builder(this)

    // Values only accumulate here; nothing touches the view until apply, and unset fields stay
    // empty, giving a blank title and a hidden button.
    class Builder(private val emptyView: YSModuleEmptyView) {
        private var title: String = ""
        private var actionText: String = ""
        private var onActionButtonClicked: (() -> Unit)? = null
        private var isTranslucent = false

        fun title(@StringRes titleStringRes: Int): Builder {
            title = string(titleStringRes)
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun actionText(@StringRes actionTextRes: Int): Builder {
            actionText = string(actionTextRes)
            return this
        }

        fun actionText(actionText: String): Builder {
            this.actionText = actionText
            return this
        }

        fun onActionButtonClicked(onActionButtonClicked: () -> Unit): Builder {
            this.onActionButtonClicked = onActionButtonClicked
            return this
        }

        fun translucent(isTranslucent: Boolean): Builder {
            this.isTranslucent = isTranslucent
            return this
        }

        fun apply() {
            with(emptyView) {
                // A false value does not reset the background, so a translucent one set by an
                // earlier apply stays.
                if (isTranslucent) {
                    background = drawable(R.drawable.bg_translucent_empty)
                }
                titleTextView.text = title
                actionButton.text = actionText
                // The qualifier takes the Builder's handler; the unqualified name refers to the
                // view's field inside with.
                onActionButtonClicked = this@Builder.onActionButtonClicked
                // Empty text such as "" gives GONE; "Retry" gives VISIBLE.
                actionButton.visibility = when (actionText.isNotEmpty()) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            }
        }
    }
}
