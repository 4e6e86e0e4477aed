/*
 * Drop-down that lists the video qualities of the bound player's selected track group and switches
 * the player to the track the user picks. bind moves the single track listener from the old player
 * to the new one, hides the view and clears the list. The player then reports tracks grouped by
 * group index through onGroupVideoTracksFound. The listener finds the one group holding the
 * selected tracks, sorts it by height, fills the adapter with matching labels and shows the view.
 * If no group or more than one group has selected tracks, or the group has fewer than two tracks,
 * the view stays hidden.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.view.ViewCompat

import com.dratemex.mobile.client.android.player.MediaTrack
import com.dratemex.mobile.client.android.player.VDMSPlayer

import java.util.Collections

open class VideoQualityControlView : AppCompatSpinner, IPlayerControl {
    /**
     * Labels are added in the same order as the sorted track list, so a spinner position is also
     * an index into that list.
     */
    private val adapter = ArrayAdapter<String>(context, R.layout.control_quality_spinner_item)
    private val trackListener = VideoTrackListener()
    private var player: VDMSPlayer? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        setAdapter(adapter)
        // The view stays hidden until tracks arrive; the layout preview shows it with a
        // placeholder entry instead.
        visibility = if (isInEditMode) VISIBLE else GONE
        if (isInEditMode) {
            adapter.add("AUTO")
            adapter.notifyDataSetChanged()
        }
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.WHITE))
    }

    override fun bind(player: VDMSPlayer?) {
        // Unregisters from the previous player first, so its track reports no longer reach this
        // view.
        this.player?.removeVideoTrackListener(trackListener)
        visibility = if (isInEditMode) VISIBLE else GONE
        adapter.clear()
        this.player = player
        player?.addVideoTrackListener(trackListener)
    }

    /**
     * Internal class to listen for track changes from the player core.
     */
    inner class VideoTrackListener : com.dratemex.mobile.client.android.player.listeners.VideoTrackListener {
        /**
         * Group index shared by the tracks marked selected, or -1 while none has been seen.
         */
        private var selectedGroup: Int = -1
        /**
         * Set when selected tracks are found in more than one group.
         */
        private var groupConflict: Boolean = false

        override fun onGroupVideoTracksFound(groupTracks: Map<Int, List<MediaTrack>>) {
            // Both fields are reset on each report, so results from an earlier track set do not
            // carry over.
            selectedGroup = -1
            groupConflict = false
            groupTracks.values.forEach { checkSelectedGroup(it) }

            // For example, selected tracks in groups 0 and 2 set the conflict flag, and the view
            // is hidden.
            if (selectedGroup == -1 || groupConflict) {
                visibility = View.GONE
                return
            }

            val tracks = groupTracks.get(selectedGroup)
            // A group with a single track offers no choice, so the view is hidden.
            if (tracks != null && tracks.size > 1) {
                // Sorts ascending by height, so heights 720, 360, 1080 become 360, 720, 1080 and
                // are listed as "360p", "720p", "1080p".
                Collections.sort(tracks, { a: MediaTrack, b: MediaTrack -> a.height.compareTo(b.height) })
                adapter.clear()
                tracks.forEach { mt ->
                    // a track index of -1 stands for the adaptive (auto) track
                    if (mt.trackIndex == -1) {
                        adapter.add(getResources().getString(R.string.vdms_acc_auto))
                    } else {
                        adapter.add("${mt.height}p")
                    }
                }
                // A new listener is installed on each report and captures this report's sorted
                // list, so positions always index the latest tracks.
                onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }

                    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                        val selectedTrack = tracks[position]
                        // The track is only forwarded when isValidPlayer accepts the bound player.
                        if (isValidPlayer(player)){
                            player?.updateWithMediaTrack(selectedTrack)
                        }
                    }
                }
                adapter.notifyDataSetChanged()
                visibility = View.VISIBLE
            }else{
                visibility = View.GONE
            }
        }

        /**
         * The first selected track fixes selectedGroup; a selected track in a different group sets
         * the conflict flag and ends the scan of this list, since the return leaves the whole
         * function through the inline forEach.
         */
        private fun checkSelectedGroup(mediaTracks: List<MediaTrack>) {
            mediaTracks.forEach { mediaTrack ->
                if (mediaTrack.isSelected) {
                    if (selectedGroup == -1) {
                        selectedGroup = mediaTrack.groupIndex
                    }else if (selectedGroup != mediaTrack.groupIndex){
                        groupConflict = true
                        visibility = View.GONE
                        return
                    }
                }
            }
        }
    }
}
