/*
 * A text label shows the current playback speed, and clicking it opens a popup that lists speeds
 * parsed from a comma-separated string resource. Choosing a row sends PlaybackParameters with that
 * speed to the bound player, updates the label and dismisses the popup. While the popup is open,
 * the enclosing ControlsLayout is set indefinite and shown. The dismiss listener reverses this,
 * whether the popup closed through a selection or some other way. bind finds that ControlsLayout
 * among the ancestors, so the view is expected to sit inside one once a non-null player is bound.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dratemex.mobile.client.android.player.PlaybackParameters
import com.dratemex.mobile.client.android.player.VDMSPlayer

class PlayBackSpeedControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr),
    IPlayerControl {

    private var player: VDMSPlayer? = null
    /**
     * Kept only in this view and never read back from the player, so the label starts at "1x"
     * whatever the player's speed is.
     */
    private var playbackSpeed = 1.0f
    private val playBackSpeedValues: List<Float> by lazy({
        // Each comma-separated entry is parsed with toFloat, so a value such as "0.5,1.5" gives
        // [0.5, 1.5] in the same order as the popup rows.
        val s = context.getString(R.string.vdms_playback_speed_values).split(",")
        s.map{it.toFloat()}
    })
    private var popupWindow: PopupWindow? = null
    private var controlsLayout : ControlsLayout? = null

    init {
        this.text = formatSpeed(playbackSpeed)
        this.setTextColor(ContextCompat.getColor(context, R.color.color_text_dark_mode))
        this.setOnClickListener{ anchorView -> onAnchorClicked(anchorView) }
    }

    private fun onAnchorClicked(anchorView: View) {
        controlsLayout?.let {
            // Called before the popup opens, and undone in onPopupDismissed.
            it.setIndefinite(true)
            it.showControls(true)
        }
        showPopup(anchorView)
    }

    private fun findParentOfType(view: View?, clazz: Class<out View>): ViewParent? {
        // The search starts at the view's parent, not the view itself, and returns the nearest
        // matching ancestor or null at the root.
        var current = view?.parent
        while (current != null) {
            if (clazz.isInstance(current)) {
                return current
            }
            current = current.parent
        }
        return null
    }

    private fun formatSpeed(playbackSpeed: Float): String {
        // Only exactly 1f drops the decimal ("1x"). Other values use Float's toString, so 1.5f
        // gives "1.5x" and 2f gives "2.0x".
        return if (playbackSpeed == 1f){
            "${playbackSpeed.toInt()}x"
        }else{
            "${playbackSpeed}x"
        }
    }

    private fun showPopup(anchorView: View) {
        // A new layout and window are built on every click, and the field keeps only the newest
        // window.
        val popupView = LinearLayout(context)
        popupView.orientation = LinearLayout.VERTICAL
        popupView.setBackgroundResource(R.drawable.popup_background)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupView.layoutParams = layoutParams
        // Created focusable, and every way it closes runs the dismiss listener below.
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        popupWindow.setOnDismissListener {
            onPopupDismissed()
        }
        this.popupWindow = popupWindow

        for (speed in playBackSpeedValues) {
            val textView = TextView(context)
            textView.text = formatSpeed(speed)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimensionPixelSize(R.dimen.playbackspeed_popup_textview_size).toFloat())
            textView.setPadding(textView.resources.getDimensionPixelSize(R.dimen.playBackSpeedTextView_padding_left),
                                textView.resources.getDimensionPixelSize(R.dimen.playBackSpeedTextView_padding_top),
                                textView.resources.getDimensionPixelSize(R.dimen.playBackSpeedTextView_padding_right),
                                textView.resources.getDimensionPixelSize(R.dimen.playBackSpeedTextView_padding_bottom))
            textView.setTextColor(speedTextColor)

            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(textView.resources.getDimensionPixelSize(R.dimen.playBackSpeedTextview_margin_left),
                                    textView.resources.getDimensionPixelSize(R.dimen.playBackSpeedTextview_margin_top),
                                    textView.resources.getDimensionPixelSize(R.dimen.playBackSpeedTextview_margin_right),
                                    textView.resources.getDimensionPixelSize(R.dimen.playBackSpeedTextview_margin_bottom));
            textView.layoutParams = layoutParams

            // Each row's listener captures its own speed from the loop.
            textView.setOnClickListener {
                onSpeedSelected(speed, textView)
            }

            popupView.addView(textView)
        }

        val location = IntArray(2)
        // Screen coordinates are used because showAtLocation positions relative to the screen.
        anchorView.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]

        // Show the popup right above the anchor view
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupHeight = popupView.measuredHeight

        // Subtracting the measured height puts the popup's bottom edge at the anchor's top. For
        // example, an anchor at y 900 and a 300 px popup show at y 600.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y - popupHeight)
    }

    private val speedTextColor: Int
        get() {
            // Resolved on each access and shared by every popup row.
            return ContextCompat.getColor(context, R.color.vdms_progress)
        }

    private fun onPopupDismissed(){
        controlsLayout?.let {
            it.setIndefinite(false)
            it.hideControls(true)
        }
    }

    private fun onSpeedSelected(speed: Float, view: View) {
        playbackSpeed = speed
        // With no bound player, only the label changes.
        player?.setPlaybackParameter(PlaybackParameters(playbackSpeed))
        this.text = formatSpeed(playbackSpeed)
        // Dismissing triggers onPopupDismissed, which releases the controls layout.
        popupWindow?.dismiss()
    }

    override fun bind(player: VDMSPlayer?) {
        this.player = player
        // Binding null clears the player but keeps the previously found controlsLayout.
        player ?: return

        // The non-null cast throws if no ControlsLayout ancestor exists at bind time.
        controlsLayout = findParentOfType(this, ControlsLayout::class.java) as ControlsLayout
    }
}
