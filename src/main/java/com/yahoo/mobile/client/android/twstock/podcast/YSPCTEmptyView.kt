/*
 * Shows a podcast error as an icon, a title and an optional action button inside the base empty
 * view. The layout is inflated once at construction. Each onErrorUpdate call maps the error's code
 * to a display state, fills the three views from it and stores a new click action. The button's
 * listener is registered only once and runs whatever action the latest update stored.
 */
package com.yahoo.mobile.client.android.twstock.podcast

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valsatec.android.podcast.core.model.PCTError
import com.valsatec.android.podcast.core.model.PCTErrorCode
import com.valsatec.android.podcast.core.utils.view.PCTEmptyView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.view.Error

class YSPCTEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PCTEmptyView(context, attrs, defStyleAttr) {

    private val iconImageView: ImageView
    private val titleTextView: TextView
    private val actionButton: Button

    /**
     * Null until the first onErrorUpdate, so clicks before then do nothing; each update replaces
     * it.
     */
    private var onActionButtonClicked: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_podcast_empty_view, this)

        iconImageView = findViewById(R.id.iv_podcast_empty_view_icon)
        titleTextView = findViewById(R.id.tv_podcast_empty_view_title)
        actionButton = findViewById(R.id.btn_podcast_empty_view_action)
        // Going through the field lets each update change the action without registering the
        // listener again.
        actionButton.setOnClickListener { onActionButtonClicked?.invoke() }
    }

    override fun onErrorUpdate(error: PCTError) {
        val code = error.code
        // Only two codes get their own states; every other code falls back to the default state.
        val errorState = when(code) {
            PCTErrorCode.NO_FOLLOWED_ITEMS -> {
                Error(
                    Error.PresentType.EmptyView(
                    iconRes = R.drawable.ic_empty_search,
                    title = string(R.string.podcast_empty_view_no_follow)
                )
                )
            }
            PCTErrorCode.NO_INTERNET -> Error.NetworkUnavailable
            else -> Error.Default
        }

        // The cast requires every state chosen above to present as an EmptyView, or it throws.
        val view = errorState.presentType as Error.PresentType.EmptyView

        titleTextView.text = view.title
        iconImageView.background = ContextCompat.getDrawable(context, view.iconRes)
        actionButton.text = view.actionText
        // Null or blank action text hides the button, and GONE also frees its space in the layout.
        actionButton.visibility = if (actionButton.text.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // This captures the current error, so clicks follow only the most recent update.
        onActionButtonClicked = {
            when (error.code) {
                // Without internet, the button opens the system wireless settings screen.
                PCTErrorCode.NO_INTERNET ->
                    context.startActivity(Intent("android.settings.WIRELESS_SETTINGS"))
                else ->{
                    // Other codes go to the base class's eventHandler and do nothing when it is
                    // null.
                    eventHandler?.onActionButtonClicked(context)
                }
            }

        }
    }
}
