/*
 * Renders one podcast player row in a RecyclerView and turns its touches into calls on
 * OnActionListener. The init block wires every listener once per holder and builds a reusable
 * popup menu. bindData stores the current PlayerUIModel as a tag on the item view. Every listener
 * reads that model back through data, so bindData must run before any listener fires. Whether the
 * episode is the one now playing decides which controls show: an interactive seek bar with speed,
 * rewind and fast-forward controls, or a read-only progress bar. Both bars count in whole seconds.
 */
package com.valsatec.android.podcast.ui.audio.viewholder

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.audio.uimodel.PlayerUIModel
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.utils.StringUtils
import com.yahoo.widget.FujiLoader
import java.util.Locale

/**
 * Holds no model field of its own; the bound model lives only in the item view's tag, so a
 * recycled holder always acts on whatever was bound last.
 */
class PlayerViewHolder(itemView: View, private val actionListener: OnActionListener) : RecyclerView.ViewHolder(itemView) {

    private val playButton = itemView.findViewById<ImageView>(R.id.pct_ui_audio_play_btn)
    private val playedTimeText = itemView.findViewById<TextView>(R.id.pct_ui_audio_played_time)
    private val durationText = itemView.findViewById<TextView>(R.id.pct_ui_audio_duration)
    private val episodeLoader = itemView.findViewById<FujiLoader>(R.id.pct_ui_audio_episode_play_loader)
    private val seekBar = itemView.findViewById<SeekBar>(R.id.pct_ui_audio_seekbar)
    private val progressBar = itemView.findViewById<ProgressBar>(R.id.pct_ui_audio_progress)
    private val rewindButton = itemView.findViewById<ImageView>(R.id.pct_ui_audio_rewind_btn)
    private val fastForwardButton = itemView.findViewById<ImageView>(R.id.pct_ui_audio_fast_forward_btn)
    private val playSpeedSpinner = itemView.findViewById<Spinner>(R.id.pct_ui_audio_play_speed_spinner)
    private val menuButton = itemView.findViewById<ImageView>(R.id.pct_ui_audio_menu_button)

    /**
     * Reads the tag written by bindData; before the first bind the tag is null and the cast
     * throws, so listeners must not fire earlier.
     */
    val data: PlayerUIModel
        get() = itemView.getTag(R.id.pct_ui_data) as PlayerUIModel

    private lateinit var menuPopupWindow: PopupWindow

    companion object {
        /**
         * List order is the spinner's item order: a selected position indexes straight back into
         * this list, and bindData finds a position with indexOf, which needs an exact float match
         * such as 1.5f.
         */
        val playSpeedOptions = arrayListOf(0.5f, 1f, 1.5f, 2f)
    }

    init {
        val context = itemView.context

        // Built once per holder and reused across binds, so menu actions reach the tracked episode
        // through data rather than through a captured model.
        menuPopupWindow = PopupWindow(context)
        val view: View = LayoutInflater.from(itemView.context).inflate(R.layout.pct_ui_item_menu_dropdown, null)
        // When the config flag is off, the share item keeps whatever visibility the layout gives
        // it and gets no click listener.
        if (PCTSdk.sConfig.uiConfig.commonPageConfig.showShareButton) {
            view.findViewById<View>(R.id.menu_share).also {
                it.visibility = View.VISIBLE
            }.setOnClickListener { handleShareClick(this, it) }
        }
        view.findViewById<View>(R.id.menu_delete_record)
            .setOnClickListener { handleDeleteClick(this, it) }
        // Measuring with zero (UNSPECIFIED) specs gives the content a measuredWidth before the
        // popup is ever shown; showMenu needs that width to place the popup.
        view.measure(0, 0)
        menuPopupWindow.also {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.contentView = view
            it.width = ViewGroup.LayoutParams.WRAP_CONTENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Converts 4dp of elevation to pixels for the current screen density.
            it.elevation = 1.0f * ViewUtils.toPixels(itemView.context, 4f)
            // A focusable popup takes input focus while shown.
            it.isFocusable = true
        }

        playButton.setOnClickListener {
            handlePlayClick(this, it)
        }

        episodeLoader.setColorFilter(PCTSdk.sConfig.resourcesConfig.mainColor, PorterDuff.Mode.SRC_ATOP)

        // Removing padding and the thumb offset lets the track span the full view width with no
        // inset reserved for the thumb.
        seekBar.setPadding(0, 0, 0, 0)
        seekBar.thumbOffset = 0
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags rewrite the label, showing the dragged position in seconds;
                // progress set in bindData leaves the label to playProgressDisplayText.
                if (fromUser) {
                    playedTimeText.text = StringUtils.getPlayerControlDurationText(itemView.context, progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    actionListener.seekStart(data.episodeUIModel)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Progress is in seconds, so it is scaled back to milliseconds: a thumb at 95
                // reports 95000.
                seekBar?.let { actionListener.seekEnd(data.episodeUIModel, it.progress * 1000L) }
            }

        })

        rewindButton.setOnClickListener {
            handleRewindClick(this, it)
        }
        fastForwardButton.setOnClickListener { handleFastForwardClick(this, it) }
        playSpeedSpinner.adapter =
            ArrayAdapter(
                context,
                R.layout.pct_ui_item_drop_down_selected,
                playSpeedOptions.map {
                    // Locale.US forces a dot separator so the ".0" strip works: 1f becomes "1.0"
                    // and then "1", 2f becomes "2", while 0.5f and 1.5f stay as they are.
                    String.format(
                        context.getString(R.string.pct_ui_audio_play_speed_options_format),
                        String.format(Locale.US, "%.1f", it).replace(".0", "")
                    )
                }
            ).apply {
                setDropDownViewResource(R.layout.pct_ui_item_drop_down)
            }
        // Spinner also calls onItemSelected for programmatic selections, including the
        // setSelection in bindData, so the listener can receive the speed the model already holds.
        playSpeedSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                actionListener.onPlaySpeedChangeClicked(data.episodeUIModel, playSpeedOptions[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        // Stays hidden until bindData sees the now-playing episode; the sync check in bindData
        // depends on this starting state.
        playSpeedSpinner.visibility = View.INVISIBLE

        menuButton.setOnClickListener { showMenu(this, it) }
    }

    /**
     * Builds a confirm dialog with a custom title view; OK forwards to onDeleteConfirmed, and
     * Cancel only cancels the dialog.
     */
    private fun showDeleteRecordsDialog() {
        itemView.context?.also { context ->
            val customTitle = TextView(context).apply {
                text = context.getString(R.string.pct_ui_audio_delete_play_records_msg)
                setTextColor(ContextCompat.getColor(context, R.color.pct_core_white))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                // The title gets 20dp of padding on each side, 24dp on top and none at the bottom.
                val paddingHorizontal = ViewUtils.toPixels(context, 20f)
                setPadding(
                    paddingHorizontal,
                    ViewUtils.toPixels(context, 24f),
                    paddingHorizontal,
                    0
                )
            }
            val builder: AlertDialog.Builder = AlertDialog.Builder(
                context, R.style.PCTTheme_PodCast_AlertDialog
            )
            builder.setCustomTitle(customTitle).setPositiveButton(
                context.getString(R.string.pct_ui_common_ok)
            ) { dialog, id ->
                onDeleteConfirmed(this, dialog, id)
            }.setNegativeButton(
                context.getString(R.string.pct_ui_common_cancel)
            ) { dialog, id ->
                onDeleteCancelled(dialog, id)
            }
            val dialog = builder.create()
            // Button colours are applied once the dialog is showing, since its buttons are looked
            // up only at that point.
            dialog.setOnShowListener { updateDialogButtonColors(dialog, it) }
            dialog.show()
        }
    }

    fun bindData(track: PlayerUIModel) {
        itemView.setTag(R.id.pct_ui_data, track)

        // The speed is synced from the model only while the spinner is still hidden, on the bind
        // that first reveals it; later rebinds leave the user's choice alone. Before the tracked
        // item is rebound with now playing false, the spinner stays visible and the speed is not
        // synced again.
        if (playSpeedSpinner.visibility != View.VISIBLE) {
            if (track.episodeUIModel.isNowPlaying) {
                val index = playSpeedOptions.indexOf(track.playSpeed)
                if (index != playSpeedSpinner.selectedItemPosition) {
                    playSpeedSpinner.setSelection(index)
                }
            }
        }
        playSpeedSpinner.visibility =
            if (track.episodeUIModel.isNowPlaying) View.VISIBLE else View.INVISIBLE
        fastForwardButton.visibility =
            if (track.episodeUIModel.isNowPlaying) View.VISIBLE else View.INVISIBLE
        rewindButton.visibility =
            if (track.episodeUIModel.isNowPlaying) View.VISIBLE else View.INVISIBLE
        playButton.setImageResource(
            if (track.episodeUIModel.isNowPlaying && track.episodeUIModel.isPlaying)
                R.drawable.pct_ui_ic_pause
            else
                R.drawable.pct_ui_ic_play
        )
        durationText.text = track.episodeUIModel.durationDisplayText
        playedTimeText.text = track.playProgressDisplayText

        // The loader replaces both time labels only when all three flags are set; a paused item
        // that is loading still shows its times.
        if (track.episodeUIModel.isNowPlaying && track.episodeUIModel.isPlaying && track.episodeUIModel.isLoading) {
            episodeLoader.visibility = View.VISIBLE
            durationText.visibility = View.GONE
            playedTimeText.visibility = View.GONE
        } else {
            episodeLoader.visibility = View.GONE
            durationText.visibility = View.VISIBLE
            playedTimeText.visibility = View.VISIBLE
        }

        // Only the now-playing episode gets the draggable seek bar; other rows show the same
        // position on a progress bar in the configured main colour.
        if (track.episodeUIModel.isNowPlaying) {
            seekBar.visibility = View.VISIBLE
            progressBar.visibility = View.INVISIBLE
            seekBar.progressTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(
                    itemView.resources,
                    R.color.pct_ui_audio_seekbar_thumb_color,
                    null
                )
            )

            // Integer division truncates to whole seconds: 125999 ms gives 125.
            seekBar.max = (data.episodeUIModel.durationMillis / 1000).toInt()
            seekBar.progress = (data.episodeUIModel.playingProgressMillis / 1000).toInt()
        } else {
            seekBar.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
            progressBar.progressTintList =
                ColorStateList.valueOf(PCTSdk.sConfig.resourcesConfig.mainColor)

            progressBar.max = (data.episodeUIModel.durationMillis / 1000).toInt()
            progressBar.progress = (data.episodeUIModel.playingProgressMillis / 1000).toInt()
        }
        // Tint, max and progress are applied to the seek bar on every bind, including when it is
        // hidden; for the now-playing item this repeats the values set in the branch above.
        seekBar.progressTintList = ColorStateList.valueOf(
            when {
                track.episodeUIModel.isNowPlaying -> ResourcesCompat.getColor(
                    itemView.resources,
                    R.color.pct_ui_audio_seekbar_thumb_color,
                    null
                )
                else -> PCTSdk.sConfig.resourcesConfig.mainColor
            }
        )
        seekBar.max = (data.episodeUIModel.durationMillis / 1000).toInt()
        seekBar.progress = (data.episodeUIModel.playingProgressMillis / 1000).toInt()
    }

    // Shows the popup below the menu button, aligned to its right edge.
    private fun showMenu(viewHolder: PlayerViewHolder, view: View) {
        val location = IntArray(2)
        viewHolder.menuButton.getLocationOnScreen(location)
        // Subtracting the popup's measured width lines up the two right edges: a button at x 900
        // with width 48 and a popup 300 wide gives x 648.
        val x = location[0] + viewHolder.menuButton.measuredWidth - viewHolder.menuPopupWindow.contentView.measuredWidth
        val y = location[1] + viewHolder.menuButton.measuredHeight
        // With NO_GRAVITY, x and y are screen coordinates; the view passed here supplies only the
        // window to attach to.
        viewHolder.menuPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y)
    }

    private fun handlePlayClick(viewHolder: PlayerViewHolder, view: View) {
        viewHolder.actionListener.onPlayButtonClick(viewHolder.data.episodeUIModel)
    }

    private fun handleRewindClick(viewHolder: PlayerViewHolder, view: View) {
        viewHolder.actionListener.onRewindClick(viewHolder.data.episodeUIModel)
    }

    private fun handleFastForwardClick(viewHolder: PlayerViewHolder, view: View) {
        viewHolder.actionListener.onFastForwardClick(viewHolder.data.episodeUIModel)
    }

    private fun handleShareClick(viewHolder: PlayerViewHolder, view: View) {
        // The popup is dismissed before forwarding, so it is already closed when the listener
        // acts.
        viewHolder.menuPopupWindow.dismiss()
        viewHolder.actionListener.onShareClick(viewHolder.data.episodeUIModel)
    }

    private fun handleDeleteClick(viewHolder: PlayerViewHolder, view: View) {
        viewHolder.menuPopupWindow.dismiss()
        // The record is removed only after the dialog's OK, never directly from the menu tap.
        viewHolder.showDeleteRecordsDialog()
    }

    private fun onDeleteConfirmed(viewHolder: PlayerViewHolder, dialog: DialogInterface, id: Int) {
        // Carries no episode, so the listener alone decides which play records to delete.
        viewHolder.actionListener?.onDeletePlayRecordsClicked()
    }

    private fun onDeleteCancelled(dialog: DialogInterface, id: Int) {
        // Cancelling closes the dialog without calling the listener.
        dialog.cancel()
    }

    private fun updateDialogButtonColors(dialog: AlertDialog, dialogInterface: DialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(PCTSdk.sConfig.resourcesConfig.mainColor)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(PCTSdk.sConfig.resourcesConfig.mainColor)
    }

    /**
     * Every EpisodeUIModel argument comes from the currently bound PlayerUIModel; seekEnd receives
     * milliseconds rounded down to whole seconds, and onPlaySpeedChangeClicked receives one value
     * from playSpeedOptions.
     */
    interface OnActionListener {
        fun onPlayButtonClick(track: EpisodeUIModel)

        fun onRewindClick(track: EpisodeUIModel)

        fun onFastForwardClick(track: EpisodeUIModel)

        fun onPlaySpeedChangeClicked(track: EpisodeUIModel, rate: Float)

        fun onShareClick(track: EpisodeUIModel)

        fun onDeletePlayRecordsClicked()

        fun seekStart(track: EpisodeUIModel)

        fun seekEnd(track: EpisodeUIModel, position: Long)
    }
}
