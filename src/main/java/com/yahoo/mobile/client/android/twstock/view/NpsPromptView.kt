/*
 * A FrameLayout hosts a Compose prompt and slides it vertically by its own measured height: down
 * out of view, or up into place. The constructor builds the content, makes the view full width and
 * wrap-content tall, and after the first layout pushes it down by its height. show() slides it up.
 * Either prompt button first reports to NpsHelper, but only when the context is an Activity, then
 * calls dismiss(), which slides it back down. Each animation is queued with post so that height
 * has been measured when it is read.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIconButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons

/**
 * Nps prompt view with a slide-in/slide-out animation.
 */
class NpsPromptView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    init {
        // The ComposeView is the only child, so the frame's wrap-content height equals the
        // prompt's height.
        addView(
            ComposeView(context).apply {
                setContent {
                    StockTheme(true) {
                        NpsPrompt(
                            onAcceptClick = {
                                (context as? Activity)?.let {
                                    // A non-Activity context, such as a wrapper, skips the
                                    // NpsHelper call, but the prompt is still dismissed.
                                    NpsHelper.startSurveyForResult(it)
                                }
                                dismiss()
                            },
                            onCloseClick = {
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
        // Setting these params replaces any supplied through the constructor's attrs.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Height is zero until layout, hence the post; for a 200 px tall prompt this sets
        // translationY to 200, one full height below its resting place.
        post { translationY = height.toFloat() }
    }

    /**
     * Sliding down leaves visibility unchanged. Clearing the listener stops the one set by show()
     * from firing again and resetting the position mid-slide.
     */
    private fun dismiss() {
        post {
            animate()
                .translationY(height.toFloat())
                .setListener(null)
                .start()
        }
    }

    /**
     * This can be called before the first layout, because the post delays reading height.
     */
    fun show() {
        post {
            animate()
                .translationY(0f)
                .setListener(object : Animator.AnimatorListener {
                    // The start position is reset to one full height below rest, so the slide
                    // always covers the whole height, even if the prompt was partly shown.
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

/**
 * The prompt's layout is only a top row (app icon, description, close button) above a full-width
 * accept button; taps go straight to the given callbacks.
 */
@Composable
fun NpsPrompt(
    onAcceptClick: () -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the top corners are rounded, because the prompt is meant to sit on the bottom edge.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier.background(
            color = StockTheme.colors.backgroundLevel4,
            shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
        ).padding(bottom = 16.dp)
    ) {
        Row(
            modifier = Modifier.heightIn(min = 100.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Weight 1 lets the icon and text take the remaining width, so the close button keeps
            // its natural size at the row's end.
            Row(modifier = Modifier.weight(1f).padding(start = 16.dp, end = 4.dp, top = 16.dp, bottom = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Image(
                    painter = painterResource(id = R.drawable.ic_launcher),
                    contentDescription = null,
                    modifier = Modifier.size(72.dp).clip(RoundedCornerShape(12.dp)),
                )
                // The text also has weight 1, so it wraps in the space next to the fixed 72 dp
                // icon instead of pushing it out.
                Text(text = stringResource(id = R.string.nps_prompt_description),
                    modifier = Modifier.weight(1f).padding(start = 12.dp, end = 16.dp),
                    fontSize = 14.sp,
                    color = StockTheme.colors.textPrimary
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(top = 4.dp, end = 4.dp)
            ) {
                StockIconButton(
                    StockIcons.Close,
                    onClick = onCloseClick
                )
            }
        }
        StockButton(
            text = stringResource(R.string.nps_prompt_accept),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            onClick = onAcceptClick
        )
    }
}

/**
 * Preview only, drawn with no-op callbacks.
 */
@Preview
@Composable
private fun NpsPromptPreview() {
    StockTheme(true) {
        NpsPrompt(
            onAcceptClick = {},
            onCloseClick = {}
        )
    }
}
