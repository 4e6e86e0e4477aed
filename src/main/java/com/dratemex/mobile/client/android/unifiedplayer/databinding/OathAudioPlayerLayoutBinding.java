/*
 * Binds the oath_audio_player_layout, whose root is itself the UnifiedAudioPlayerView, so no child
 * lookup is needed. inflate builds the view and passes it to bind, which only casts the root. The
 * returned binding's getRoot and unifiedAudioPlayerView both refer to that same object.
 */
package com.dratemex.mobile.client.android.unifiedplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dratemex.mobile.client.android.unifiedplayer.R;
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedAudioPlayerView;

public final class OathAudioPlayerLayoutBinding implements ViewBinding {
    @NonNull
    private final UnifiedAudioPlayerView rootView;

    @NonNull
    public final UnifiedAudioPlayerView unifiedAudioPlayerView;

    private OathAudioPlayerLayoutBinding(
            @NonNull UnifiedAudioPlayerView rootView,
            @NonNull UnifiedAudioPlayerView unifiedAudioPlayerView) {
        this.rootView = rootView;
        this.unifiedAudioPlayerView = unifiedAudioPlayerView;
    }

    @Override
    @NonNull
    public UnifiedAudioPlayerView getRoot() {
        return rootView;
    }

    @NonNull
    public static OathAudioPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OathAudioPlayerLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Not attached here; attaching happens through the addView step, which requires a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.oath_audio_player_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OathAudioPlayerLayoutBinding bind(@NonNull View rootView) {
        // Unlike the child lookups in the other bindings, the only failure checked here is a null
        // root, reported with the parameter name; a root of another type fails at the cast with
        // ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        UnifiedAudioPlayerView unifiedAudioPlayerView = (UnifiedAudioPlayerView) rootView;

        return new OathAudioPlayerLayoutBinding((UnifiedAudioPlayerView) rootView, unifiedAudioPlayerView);
    }
}
