/*
 * Binds the oath_full_audio_player_layout to typed fields for its seven audio-player children:
 * duration, playing text, loading, play/pause, progress, remaining time and sound-wave bars.
 * inflate builds the tree and hands it to bind. bind finds each child by id in a fixed order and
 * returns the binding, or throws a NullPointerException naming the first id it did not find. The
 * ids come from two resource classes: the bare R here is the player.ui one, while the layout and
 * three of the ids are qualified with the unifiedplayer R.
 */
package com.dratemex.mobile.client.android.unifiedplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratemex.mobile.client.android.player.ui.LoadingControlView;
import com.dratemex.mobile.client.android.player.ui.R;
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayPauseControlView;
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayingTextView;
import com.dratemex.mobile.client.android.player.ui.audio.AudioProgressBar;
import com.dratemex.mobile.client.android.player.ui.audio.AudioRemainingTimeView;
import com.dratemex.mobile.client.android.player.ui.audio.AudioTotalDurationView;
import com.dratemex.mobile.client.android.player.ui.audio.SoundWaveBarLayout;

public final class OathFullAudioPlayerLayoutBinding
        implements ViewBinding {
    /**
     * The inflated root itself, cast in bind, not the result of a child lookup.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AudioTotalDurationView duration;

    @NonNull
    public final AudioPlayingTextView listenPlaying;

    @NonNull
    public final LoadingControlView loadingControl;

    @NonNull
    public final AudioPlayPauseControlView playPauseControl;

    @NonNull
    public final AudioProgressBar progressBar;

    @NonNull
    public final AudioRemainingTimeView remainingTime;

    @NonNull
    public final SoundWaveBarLayout soundwaveBars;

    private OathFullAudioPlayerLayoutBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AudioTotalDurationView duration,
            @NonNull AudioPlayingTextView listenPlaying,
            @NonNull LoadingControlView loadingControl,
            @NonNull AudioPlayPauseControlView playPauseControl,
            @NonNull AudioProgressBar progressBar,
            @NonNull AudioRemainingTimeView remainingTime,
            @NonNull SoundWaveBarLayout soundwaveBars) {
        this.rootView = rootView;
        this.duration = duration;
        this.listenPlaying = listenPlaying;
        this.loadingControl = loadingControl;
        this.playPauseControl = playPauseControl;
        this.progressBar = progressBar;
        this.remainingTime = remainingTime;
        this.soundwaveBars = soundwaveBars;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OathFullAudioPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OathFullAudioPlayerLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Qualified explicitly because the bare R in this file is the player.ui resource class.
        // The parent only supplies layout params here; attaching is done by addView below, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(com.dratemex.mobile.client.android.unifiedplayer.R.layout.oath_full_audio_player_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OathFullAudioPlayerLayoutBinding bind(@NonNull View rootView) {
        // id holds the id of the lookup in progress, so each break leaves it set to the view that
        // was missing; if several are missing, the earliest in this order is reported.
        int id;
        missingId:
        {
            // duration, loading_control, play_pause_control and progress_bar resolve through the
            // player.ui R, while listen_playing, remaining_time and soundwave_bars resolve through
            // the unifiedplayer R. Changing an import or a qualifier changes which id constant is
            // read.
            id = R.id.duration;
            AudioTotalDurationView duration = ViewBindings.findChildViewById(rootView, id);
            if (duration == null) {
                break missingId;
            }
            id = com.dratemex.mobile.client.android.unifiedplayer.R.id.listen_playing;
            AudioPlayingTextView listenPlaying = ViewBindings.findChildViewById(rootView, id);
            if (listenPlaying == null) {
                break missingId;
            }
            id = R.id.loading_control;
            LoadingControlView loadingControl = ViewBindings.findChildViewById(rootView, id);
            if (loadingControl == null) {
                break missingId;
            }
            id = R.id.play_pause_control;
            AudioPlayPauseControlView playPauseControl = ViewBindings.findChildViewById(rootView, id);
            if (playPauseControl == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            AudioProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = com.dratemex.mobile.client.android.unifiedplayer.R.id.remaining_time;
            AudioRemainingTimeView remainingTime = ViewBindings.findChildViewById(rootView, id);
            if (remainingTime == null) {
                break missingId;
            }
            id = com.dratemex.mobile.client.android.unifiedplayer.R.id.soundwave_bars;
            SoundWaveBarLayout soundwaveBars = ViewBindings.findChildViewById(rootView, id);
            if (soundwaveBars == null) {
                break missingId;
            }
            // The root is cast only after every child is found, so a root that is not a
            // ConstraintLayout throws ClassCastException here rather than the missing-view error.
            return new OathFullAudioPlayerLayoutBinding((ConstraintLayout) rootView, duration, listenPlaying, loadingControl, playPauseControl, progressBar, remainingTime, soundwaveBars);
        }
        // getResourceName converts the numeric id into its full package:type/entry name so the
        // message identifies the view. If the id has no resource entry, this call itself throws
        // Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
