/*
 * Binds the views of the full_content_controls layout to typed fields, so callers can reach the
 * multi-audio, play/pause, play-time, bottom toolbar and fullscreen controls without their own
 * lookups. Either inflate overload builds the root view and hands it to bind. bind finds each
 * required child by id, then either builds the object or throws, naming the first id it did not
 * find. The root LinearLayout is held twice: once as the value getRoot returns and once as the
 * contentControls field.
 */
package com.dratemex.mobile.client.android.unifiedplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratemex.mobile.client.android.player.ui.MultiAudioControlView;
import com.dratemex.mobile.client.android.player.ui.PlayPauseControlView;
import com.dratemex.mobile.client.android.player.ui.PlayTimeControlView;
import com.dratemex.mobile.client.android.unifiedplayer.R;
import com.dratemex.mobile.client.android.unifiedplayer.ui.YFullScreenToggleControlView;

public final class FullContentControlsBinding
        implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView; bind reuses the root for this field instead of searching for it.
     */
    @NonNull
    public final LinearLayout contentControls;

    @NonNull
    public final MultiAudioControlView controlMultiAudio;

    @NonNull
    public final PlayPauseControlView playPause;

    @NonNull
    public final PlayTimeControlView playTimeControl;

    @NonNull
    public final Toolbar playerBottomToolbar;

    @NonNull
    public final YFullScreenToggleControlView vdmsPlayerFullscreen;

    /**
     * Private, so instances come only from bind, which has already checked that every view is
     * non-null.
     */
    private FullContentControlsBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout contentControls,
            @NonNull MultiAudioControlView controlMultiAudio,
            @NonNull PlayPauseControlView playPause,
            @NonNull PlayTimeControlView playTimeControl,
            @NonNull Toolbar playerBottomToolbar,
            @NonNull YFullScreenToggleControlView vdmsPlayerFullscreen) {
        this.rootView = rootView;
        this.contentControls = contentControls;
        this.controlMultiAudio = controlMultiAudio;
        this.playPause = playPause;
        this.playTimeControl = playTimeControl;
        this.playerBottomToolbar = playerBottomToolbar;
        this.vdmsPlayerFullscreen = vdmsPlayerFullscreen;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FullContentControlsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FullContentControlsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToParent false even when asked to attach, so the parent only
        // supplies layout params; the root is then added by addView. Passing true with a null
        // parent throws a NullPointerException at parent.addView.
        View root = inflater.inflate(R.layout.full_content_controls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FullContentControlsBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up. When a lookup returns null, the break leaves the
        // block with that id still set, so the error names exactly that view; if several views are
        // missing, only the first in this order is reported.
        int id;
        missingId:
        {
            // The root is cast rather than searched, so a root that is not a LinearLayout throws
            // ClassCastException before any id is checked.
            LinearLayout contentControls = (LinearLayout) rootView;
            id = R.id.control_multi_audio;
            MultiAudioControlView controlMultiAudio = ViewBindings.findChildViewById(rootView, id);
            if (controlMultiAudio == null) {
                break missingId;
            }
            id = R.id.play_pause;
            PlayPauseControlView playPause = ViewBindings.findChildViewById(rootView, id);
            if (playPause == null) {
                break missingId;
            }
            id = R.id.play_time_control;
            PlayTimeControlView playTimeControl = ViewBindings.findChildViewById(rootView, id);
            if (playTimeControl == null) {
                break missingId;
            }
            id = R.id.player_bottom_toolbar;
            Toolbar playerBottomToolbar = ViewBindings.findChildViewById(rootView, id);
            if (playerBottomToolbar == null) {
                break missingId;
            }
            id = R.id.vdms_player_fullscreen;
            YFullScreenToggleControlView vdmsPlayerFullscreen = ViewBindings.findChildViewById(rootView, id);
            if (vdmsPlayerFullscreen == null) {
                break missingId;
            }
            return new FullContentControlsBinding((LinearLayout) rootView, contentControls, controlMultiAudio, playPause, playTimeControl, playerBottomToolbar, vdmsPlayerFullscreen);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
