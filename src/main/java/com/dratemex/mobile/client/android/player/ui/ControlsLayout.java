/*
 * Fades a set of player controls in and out by animating alpha in response to taps, playback
 * events, telemetry events and ad cues from the bound player. Three posted runnables do the work:
 * showRunnable and showSeekBarOnlyRunnable fade in with or without the bottom toolbar, and
 * hideRunnable fades out. Whenever the controls become visible during playback, a hide is
 * scheduled after hideDelay. bind must be called to attach the listeners, and it first detaches
 * them from any previous player. hidePending and the scrub listener work together so that a scrub
 * cancels a pending auto-hide and restarts it when the scrub ends.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.SafeRunnable;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.AdMetadataCueListenerAdapter;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * A container view for all of the controls that should be shown or hidden
 * on user interaction.
 */
public class ControlsLayout extends RelativeLayout implements IPlayerControl {
    /**
     * Fade length in milliseconds; it is read through getFadeDuration so subclasses can change it.
     */
    private static final long FADE_DURATION = 300;
    /**
     * Used as hideDelay, this turns off both auto-hide and tap-to-hide.
     */
    public static final long INDEFINITE = -1;

    /**
     * When true, the layout behaves as if hideDelay were INDEFINITE, whatever value hideDelay
     * holds.
     */
    private boolean indefiniteOverride;
    private long showDelay;
    private long hideDelay;
    // True while a hideRunnable is posted and has not yet run or been removed.
    private boolean hidePending;
    /**
     * While true, shouldShowChrome returns false, so a tap cannot bring the controls back.
     */
    protected boolean hideChrome;
    // -1 means this layout applies to any content type
    private int contentType = -1;

    private AccessibilityManager accessibilityManager;
    private VDMSPlayer player;
    private List<VisibilityListener> visibilityListeners = new ArrayList<>();
    private List<Cue> cues;
    private ImageView semiTransparentOverlay;

    private final UiTelemetryManager uiTelemetryManager = new UiTelemetryManager();

    private final PlayerScrubManager playerScrubManager = PlayerScrubManager.getInstance();
    private final ScrubListener playerScrubListenerImpl = new ScrubListener();

    private final VDMSPlayerListener vdmsPlayerListener = new VDMSPlayerListener.Base() {
        @Override
        public void onEvent(TelemetryEvent telemetryEvent) {
            // Event types that fromString does not recognise come back as null and are ignored.
            @Nullable final TelemetryEventType eventType = TelemetryEventType.fromString(telemetryEvent.type());
            if (eventType == null) {
                return;
            }

            switch (eventType) {
                case PLAY_REQUESTED:
                case PLAYING:
                case PLAYER_INITIALIZED:
                case PLAYER_LOADED:
                case FIRSTFRAME_RENDERED:
                    // Playback starting or loading clears the suppression so that taps can show
                    // the controls again.
                    hideChrome = false;
                    break;
                case VIDEO_ERROR:
                    // After an error, taps no longer show the controls.
                    hideChrome = true;
                    break;
                case HIDE_CHROME:
                    // Both pending shows are removed first so that a delayed showRunnable cannot
                    // bring the toolbar back after the seek-bar-only show runs.
                    removeCallbacks(showRunnable);
                    removeCallbacks(showSeekBarOnlyRunnable);
                    post(showSeekBarOnlyRunnable);
                    break;
                case PLAYER_RELEASED:
                    // Dropping the pending shows keeps the controls from fading in after the
                    // player is released.
                    removeCallbacks(showRunnable);
                    removeCallbacks(showSeekBarOnlyRunnable);
                    break;
                default:
                    break;
            }
        }
    };

    private PlaybackEventListener playbackEventListener = new PlaybackEventListener.Base() {
        @Override
        public void onContentChanged(int previousIndex, @Nullable MediaItem previousItem, @Nullable BreakItem previousBreakItem) {
            updateContentVisibility(previousIndex);
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            // Auto-hide starts once playback begins, unless touch exploration is on or the hide
            // delay is indefinite.
            hideControls(hideDelay, false);
        }
    };

    private CueListener clickThroughCueListener = new CueListener() {
        @Override
        public void onCueEnter(@NotNull List<Cue> cues, long position, int index) {
            setOnCueEnterCues(cues);
            // Cues are always stored, but only a non-empty list whose first cue has ad metadata
            // takes the more-info path.
            if (cues.size() != 0 && cues.get(0).getAdMetadata() != null) {
                // Visibility is re-evaluated for content type 2, so a layout restricted to a
                // different type becomes GONE.
                updateContentVisibility(2);
                for (final VisibilityListener visibilityListener : visibilityListeners) {
                    visibilityListener.onMoreInfoVisible(cues);
                }
                // The controls stay suppressed until onCueExit clears the flag.
                hideChrome = true;
            }
        }

        @Override
        public void onCueExit(@NotNull List<Cue> cues, int index) {
            // On exit, visibility is re-evaluated for content type 0 and the controls are allowed
            // again.
            updateContentVisibility(0);
            hideChrome = false;
        }
    };

    private AdMetadataCueListenerAdapter cueListener = new AdMetadataCueListenerAdapter(clickThroughCueListener);

    private ImageView getSemiTransparentOverlay() {
        // The overlay is created once and reused, so animateHiding removes the same instance that
        // animateShowing added.
        if (semiTransparentOverlay == null) {
            semiTransparentOverlay = new ImageView(getContext());
            // Black at 0.2 alpha dims the video behind the controls.
            semiTransparentOverlay.setBackgroundColor(ColorWithAlphaUtil.getColorWithAlpha(Color.BLACK, 0.2f));
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            semiTransparentOverlay.setLayoutParams(layoutParams);
        }
        return semiTransparentOverlay;
    }

    private boolean shouldShowChrome() {
        // The controls may show only while the player is playing, complete or paused, and only
        // when they are not suppressed.
        return player != null &&
                (player.getEngineState().inPlayingState() || player.getEngineState().inCompleteState() ||
                        player.getEngineState().inPausedState()) && !hideChrome;
    }

    private final SafeRunnable hideRunnable = new SafeRunnable() {
        @Override
        public void safeRun() {
            // The flag is cleared before fading so that a scrub starting later does not resume a
            // hide that has already run.
            hidePending = false;
            animateHiding();
        }
    };

    private final SafeRunnable showRunnable = new SafeRunnable() {
        @Override
        public void safeRun() {
            setChromeToolbarVisibility(VISIBLE);
            animateShowing();
        }
    };

    private final SafeRunnable showSeekBarOnlyRunnable = new SafeRunnable() {
        @Override
        public void safeRun() {
            // The only difference from showRunnable is that the bottom toolbar is set to GONE.
            setChromeToolbarVisibility(GONE);
            animateShowing();
        }
    };

    public ControlsLayout(Context context) {
        this(context, null);
    }

    public ControlsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ControlsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ControlsLayout);
        try {
            // Defaults are a 5000 ms hide delay, a 300 ms show delay and content type -1 (any).
            // getInteger yields an int, which is widened into these long fields.
            hideDelay = array.getInteger(R.styleable.ControlsLayout_hideDelay, (int) TimeUnit.SECONDS.toMillis(5));
            showDelay = array.getInteger(R.styleable.ControlsLayout_showDelay, 300);
            contentType = array.getInteger(R.styleable.ControlsLayout_contentType, -1);
        } finally {
            // The TypedArray is recycled in finally so it is released even if reading an attribute
            // throws.
            array.recycle();
        }
        init();
    }

    private void init () {
        if (!isInEditMode()) {
            // At runtime the layout starts fully transparent; in the layout editor it stays opaque
            // so it can be previewed.
            setAlpha(0);
        }
        accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        setFocusable(true);
    }

    private void updateContentVisibility(int controlAppliesToContentType) {
        // For example, with contentType 1 an argument of 1 makes the layout VISIBLE and 0 makes it
        // GONE, while contentType -1 is always VISIBLE.
        boolean isContentTypeSupported = contentType == -1 || contentType == controlAppliesToContentType;
        setVisibility(isContentTypeSupported ? VISIBLE : GONE);
        if (isContentTypeSupported) {
            boolean shouldAnimateShowing;
            // An argument of -1 allows the show whatever is playing; any other argument must match
            // the player's current content type.
            if (controlAppliesToContentType == -1) {
                shouldAnimateShowing = true;
            } else {
                shouldAnimateShowing = player != null && player.getCurrentContentType() == controlAppliesToContentType;
            }
            // The layout only shows itself here when auto-hide is disabled; otherwise the controls
            // wait for a tap.
            if (shouldAnimateShowing && (hideDelay == -1 || indefiniteOverride)) {
                showControls(false);
            }
        }
    }

    protected void animateHiding() {
        // Listeners hear about the change only after the fade finishes, but the overlay is removed
        // at once.
        animate().alpha(0).setDuration(getFadeDuration()).withEndAction(() -> onChromeVisibilityChanged(false)).start();
        getOverlay().remove(getSemiTransparentOverlay());
    }

    protected void animateShowing() {
        animate().alpha(1).setDuration(getFadeDuration()).withEndAction(() -> onChromeVisibilityChanged(true)).start();
        getOverlay().add(getSemiTransparentOverlay());
    }

    protected long getFadeDuration() {
        return FADE_DURATION;
    }

    protected void onChromeVisibilityChanged(boolean visible) {
        for (VisibilityListener listener : visibilityListeners) {
            listener.onChromeVisible(visible);
        }
        // Scheduling the hide here is what makes every fade-in during playback lead to a later
        // auto-hide.
        if (visible && player != null && player.getEngineState().inPlayingState()) {
            hideControls(hideDelay, false);
        }
    }

    @Override
    public void bind(VDMSPlayer newPlayer) {
        if (player != null) {
            player.removePlaybackEventListener(playbackEventListener);
            player.removeVDMSPlayerListener(vdmsPlayerListener);
            player.removeCueListener(cueListener);
            playerScrubManager.removeListener(player, playerScrubListenerImpl);
        }
        player = newPlayer;
        // Any fade still running for the previous binding is stopped.
        animate().cancel();
        if (player == null) {
            if (!isInEditMode()) {
                // With no player, listeners are told the controls are hidden and alpha drops to 0
                // at once.
                hideControls(true);
            }
            return;
        }
        // Visibility is settled against the new player's content type before any of its listeners
        // are attached.
        updateContentVisibility(newPlayer.getCurrentContentType());
        player.addPlaybackEventListener(playbackEventListener);
        player.addVDMSPlayerListener(vdmsPlayerListener);
        player.addCueListener(cueListener);
        playerScrubManager.addListener(player, playerScrubListenerImpl);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the editor the stubs are inflated so their content shows in the preview; at runtime
        // showControls inflates them.
        if (isInEditMode()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ViewStub) {
                    ((ViewStub) child).inflate();
                }
            }
        }
    }

    public void hideControls(boolean immediately) {
        // Listeners are told the controls are hidden before the alpha changes, on both paths.
        onChromeVisibilityChanged(false);
        if (immediately) {
            // This path sets alpha to 0 without a fade and leaves any posted hideRunnable in
            // place.
            setAlpha(0);
        } else if (hideDelay != INDEFINITE && !indefiniteOverride) {
            // With a zero delay, the fade starts on the next pass of the message queue. It is
            // skipped when touch exploration is on.
            hideControls(0, false);
        }
    }

    /**
     * Sets the content type this layout applies to and refreshes its visibility.
     * @param contentType new contentType
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
        if (player == null) {
            // With no player there is nothing to compare against, so the layout is shown
            // unconditionally.
            setVisibility(VISIBLE);
        } else {
            updateContentVisibility(player.getCurrentContentType());
        }

    }

    public int getContentType() {
        return contentType;
    }

    public void setIndefinite(boolean indefinite) {
        this.indefiniteOverride = indefinite;
    }

    public void showControls(boolean immediately) {
        // Clearing the flag together with the callback keeps a later scrub from resuming a hide
        // that was cancelled here.
        removeCallbacks(hideRunnable);
        hidePending = false;
        // A ViewStub replaces itself in the hierarchy once inflated, so later calls find nothing
        // left to inflate.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewStub) {
                ((ViewStub) child).inflate();
            }
        }
        if (immediately) {
            // This path skips both showDelay and the fade, and does not notify listeners, so it
            // schedules the auto-hide itself.
            setAlpha(1);
            if (player != null && player.getEngineState().inPlayingState()) {
                hideControls(hideDelay, false);
            }
        } else {
            // Reposting restarts the showDelay countdown, so repeated calls produce a single
            // fade-in.
            removeCallbacks(showRunnable);
            postDelayed(showRunnable, showDelay);
        }
    }

    private void hideControls(long delay, boolean forceHide) {
        // While touch exploration is on, automatic hides are skipped so the controls stay
        // reachable. A tap passes forceHide to bypass this check.
        if (!forceHide && accessibilityManager.isTouchExplorationEnabled()) {
            return;
        }
        // For example, a delay of 5000 posts hideRunnable 5 s ahead, while -1 or
        // indefiniteOverride schedules nothing.
        if (delay != INDEFINITE && !indefiniteOverride) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, delay);
            hidePending = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While fully transparent, the layout intercepts every touch, so a tap toggles the
        // controls instead of reaching the invisible children.
        return !(getAlpha() > 0) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // performClick runs for each event passed here, not only when a tap completes.
        performClick();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        handleControlVisibilityOnTouch();
        return super.performClick();
    }

    private void handleControlVisibilityOnTouch() {
        if (player == null) {
            return;
        }
        // The controls show only when they are currently transparent and allowed; any other tap
        // tries to hide them.
        boolean showControls = getAlpha() <= 0 && shouldShowChrome();

        // The second argument is true when this tap hides the controls.
        uiTelemetryManager.logChromeToggle(player, !showControls);

        if (showControls) {
            UIAccessibilityUtil.setContentDescriptionControlsShown(this);
            // Listeners are notified before the delayed fade-in starts, and this call also
            // schedules the auto-hide during playback.
            onChromeVisibilityChanged(true);
            showControls(false);
        } else if (hideDelay != INDEFINITE && !indefiniteOverride) {
            UIAccessibilityUtil.setContentDescriptionControlsHidden(this);
            // forceHide bypasses the touch-exploration check, and the zero delay hides on the next
            // pass of the message queue.
            hideControls(0, true);
        }
    }

    public void setHideDelay(long hideDelay) {
        this.hideDelay = hideDelay;
    }

    public void setShowDelay(long showDelay) {
        this.showDelay = showDelay;
    }

    public long getHideDelay() {
        return hideDelay;
    }

    public long getShowDelay() {
        return showDelay;
    }

    public void addListener(VisibilityListener visibilityListener) {
        visibilityListeners.add(visibilityListener);
    }

    public void removeListener(VisibilityListener visibilityListener) {
        visibilityListeners.remove(visibilityListener);
    }

    public interface VisibilityListener {
        default void onChromeVisible(boolean visible) {}

        default void onMoreInfoVisible(@NotNull final List<Cue> cues) {}
    }

    private class ScrubListener implements PlayerScrubManager.PlayerScrubListener {
        /**
         * Records whether the scrub cancelled a pending auto-hide.
         */
        boolean resumePending;

        @Override
        public void onScrubStart(long position, long duration) {
            // hidePending is true only if a hideRunnable is still posted.
            resumePending = hidePending;
            // Auto-hide is paused during the scrub so the controls do not fade out under the
            // user's finger.
            removeCallbacks(hideRunnable);
            hidePending = false;
        }

        @Override
        public void onScrubProgress(long position, long duration) {

        }

        @Override
        public void onScrubEnd(long position, long duration) {
            // A full hideDelay restarts only if a hide was pending when the scrub began, so a
            // scrub started while the controls stayed up schedules nothing.
            if (resumePending) {
                resumePending = false;
                ControlsLayout.this.hideControls(hideDelay, false);
            }
        }
    }

    public List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> getOnCueEnterCues() {
        return cues;
    }

    public void setOnCueEnterCues(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> cues) {
        this.cues = cues;
    }

    private void setChromeToolbarVisibility(int visibility) {
        // The toolbar is looked up on each call, and layouts without this id are left unchanged.
        Toolbar toolbar = findViewById(R.id.player_bottom_toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }
}
