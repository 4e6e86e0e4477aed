/*
 * Wraps the ima_ad_controls layout, whose FrameLayout root must contain a PlayPauseControlView
 * with id ima_ad_play_pause. inflate builds the view tree and passes it to bind, which checks for
 * that single child. bind then returns the binding, or throws a NullPointerException naming the
 * missing id.
 */
package com.dratemex.mobile.client.android.unifiedplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratemex.mobile.client.android.player.ui.PlayPauseControlView;
import com.dratemex.mobile.client.android.unifiedplayer.R;

public final class ImaAdControlsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PlayPauseControlView imaAdPlayPause;

    private ImaAdControlsBinding(
            @NonNull FrameLayout rootView,
            @NonNull PlayPauseControlView imaAdPlayPause) {
        this.rootView = rootView;
        this.imaAdPlayPause = imaAdPlayPause;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImaAdControlsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImaAdControlsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout params; attaching happens afterwards through
        // addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.ima_ad_controls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImaAdControlsBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.ima_ad_play_pause;
            PlayPauseControlView imaAdPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (imaAdPlayPause == null) {
                break missingId;
            }
            // The root is cast only after the child is found, so a missing child is reported
            // before a root of the wrong type would be.
            return new ImaAdControlsBinding((FrameLayout) rootView, imaAdPlayPause);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
