package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.ui.captions.SystemCaptioningSupport;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.List;

/**
 * Shows subtitle cues while the system's caption setting is on, in the system's caption style and
 * size, and follows that setting while the view is attached.
 */
public class SystemSubtitleLayout extends FrameLayout {

    protected final SystemCaptioningSupport systemCaptioningSupport;
    private final SubtitleView subtitleView;

    public SystemSubtitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SystemSubtitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        systemCaptioningSupport = new SystemCaptioningSupport(context, new SystemCaptioningSupport.Listener.Base() {
            @Override
            public void onEnabledChanged(boolean isEnabled) {
                systemCaptioningSupportEnabled(isEnabled);
            }
        });
    }

    public void setCues(@Nullable List<Cue> cues) {
        subtitleView.setCues(cues);
    }

    /**
     * Shows the cues when the system's caption setting is on, hides them when it is off.
     */
    protected void systemCaptioningSupportEnabled(boolean enable) {
        subtitleView.setUserDefaultStyle();
        subtitleView.setUserDefaultTextSize();
        subtitleView.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        systemCaptioningSupport.onResume();
        systemCaptioningSupportEnabled(systemCaptioningSupport.isEnabled());
    }

    @Override
    protected void onDetachedFromWindow() {
        systemCaptioningSupport.onPause();
        super.onDetachedFromWindow();
    }
}
