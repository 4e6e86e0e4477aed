/*
 * Shows an icon, a title and an optional action button for empty or error states. Builder collects
 * values and writes them to the child views only when its no-argument apply() runs. applyError
 * fills a Builder from an Error whose presentType is EmptyView, then makes this view visible. The
 * button listener is set once in init and reads the current callback at click time, so each
 * Builder.apply can swap the action without re-registering.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val iconImageView: ImageView
    private val titleTextView: TextView
    private val actionButton: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_empty_view, this)
        iconImageView = findViewById(R.id.iv_empty_view_icon)
        titleTextView = findViewById(R.id.tv_empty_view_title)
        actionButton = findViewById(R.id.btn_empty_view_action)
        actionButton.setOnClickListener {
            onActionButtonClicked?.invoke()
        }
    }

    /**
     * This is declared after init, so its null initializer runs after the listener is set. That
     * does no harm because the listener reads it only on click, and only Builder.apply assigns it.
     */
    private var onActionButtonClicked: (() -> Unit)? = null

    fun builder(): Builder {
        return Builder(this)
    }

    /**
     * Returns without changing anything unless error is an Error whose presentType is EmptyView. A
     * null actionText becomes empty, which hides the button. For NetworkUnavailable the button
     * opens wireless settings and actionCallback is ignored.
     */
    fun applyError(error: Throwable, actionCallback: (() -> Unit)? = null) {
        (error as? Error ?: return)
            .presentType.let { it as? Error.PresentType.EmptyView ?: return }
            .let { emptyViewType ->
                builder()
                    .icon(emptyViewType.iconRes)
                    .title(emptyViewType.title)
                    .actionText(emptyViewType.actionText ?: "")
                    .onActionButtonClicked {
                        if (error == Error.NetworkUnavailable) {
                            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                        } else {
                            actionCallback?.invoke()
                        }
                    }.apply()
                visibility = VISIBLE
            }
    }


    /**
     * Defaults are the error icon, empty title and action text, and no callback. The view is
     * untouched until apply() runs.
     */
    class Builder(private val emptyView: EmptyView) {
        private var iconRes: Int = R.drawable.ic_error
        private var title: String = ""
        private var actionText: String = ""
        private var onActionButtonClicked: (() -> Unit)? = null

        fun icon(@DrawableRes iconRes: Int) = apply {
            this.iconRes = iconRes
        }

        fun title(title: String) = apply {
            this.title = title
        }

        fun actionText(actionText: String) = apply {
            this.actionText = actionText
        }

        /**
         * Resolves the string resource at once through string() and replaces any title set
         * earlier.
         */
        fun title(@StringRes titleStringRes: Int) = apply {
            this.title = string(titleStringRes)
        }

        fun actionText(@StringRes actionTextRes: Int) = apply {
            this.actionText = string(actionTextRes)
        }

        fun onActionButtonClicked(onActionButtonClicked: () -> Unit) = apply {
            this.onActionButtonClicked = onActionButtonClicked
        }

        /**
         * The icon goes to the ImageView background, not its image source. The button is hidden
         * whenever actionText is empty, including the default.
         */
        fun apply() {
            emptyView.apply {
                iconImageView.background = ContextCompat.getDrawable(context, iconRes)
                titleTextView.text = title
                actionButton.text = actionText
                this.onActionButtonClicked = this@Builder.onActionButtonClicked
                actionButton.visibility = if (actionText.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

}
