package com.yahoo.mobile.client.android.twstock.view

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.util.NpsHelper

/**
 * Nps prompt view with a slide-in/slide-out animation.
 */
class NpsPromptView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    init {
        addView(
            ComposeView(context).apply {
                setContent {
                    StockTheme(true) {
                        NpsPrompt(
                            onButtonClick = {
                                (context as? Activity)?.let {
                                    // If the context is not an Activity, the survey call is
                                    // skipped but the prompt is still dismissed.
                                    NpsHelper.startSurveyForResult(it)
                                }
                                dismiss()
                            },
                            onMaybeLaterClick = {
                                (context as? Activity)?.let {
                                    NpsHelper.skipSurvey(it)
                                }
                                dismiss()
                            }
                        )
                    }
                }
            }
        )
        // The height wraps the prompt, so the slide offsets below move the view by exactly the
        // prompt's height.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Posted because height is 0 before layout. After layout, the view is moved down by its
        // own height so it starts hidden.
        post { translationY = height.toFloat() }
    }

    private fun dismiss() {
        // Posted so the slide-out uses the measured height. Visibility is not changed here.
        post {
            animate()
                .translationY(height.toFloat())
                .start()
        }
    }

    fun show() {
        post {
            animate()
                .translationY(0f)
                .setListener(object : Animator.AnimatorListener {
                    // The start position is reset to one height down, so every show slides in from
                    // the hidden position.
                    override fun onAnimationStart(animator: Animator) {
                        visibility = View.VISIBLE
                        translationY = height.toFloat()
                    }
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })
                .start()
        }
    }
}
