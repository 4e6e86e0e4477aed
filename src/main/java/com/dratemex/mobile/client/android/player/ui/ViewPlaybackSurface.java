package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

import java.lang.ref.WeakReference;

/**
 * A playback surface shown by a view of its own, made with the surface, which it puts into the
 * frame it is added to and takes out again on detach.
 */
public abstract class ViewPlaybackSurface extends PlaybackSurface {

    private final View view;
    private WeakReference<FrameLayout> frame = new WeakReference<>(null);

    public ViewPlaybackSurface(Context context) {
        view = createVideoView(context);
    }

    public abstract View createVideoView(Context context);

    public View getView() {
        return view;
    }

    @Override
    public void addToFrame(FrameLayout frame) {
        View videoView = getView();
        if (videoView.getParent() == frame) {
            return;
        }
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        this.frame = new WeakReference<>(frame);
        frame.addView(videoView, 0);
    }

    @Override
    public void detach() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.clear();
    }

    /**
     * Whether the activity showing the frame this surface was added to is finishing.
     */
    protected boolean isAttachedActivityFinishing() {
        FrameLayout attachedFrame = frame.get();
        Activity activity = attachedFrame == null ? null : ActivityUtil.scanForActivity(attachedFrame.getContext());
        return activity != null && activity.isFinishing();
    }
}
