/*
 * Wraps a list of player views in a FrameLayout root, with a centered spinner until items arrive,
 * and drives playback as the list moves. Each scroll fades item overlays by distance from the top
 * and plays the first fully visible player unless in picture-in-picture. onPlaying records the
 * playing position, and completion smoothly scrolls to the next item. A media session routes
 * system play and pause to the current player. onPipModeChanged and onConfigurationChanged adjust
 * listeners, layout and scroll direction, and onDestroy must be called to release the session.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener;
import com.dratemex.mobile.client.android.player.ui.UiTelemetryManager;
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule;
import com.valsatec.mobile.client.android.opss.ui.GestureOutcome;
import com.valsatec.mobile.client.android.opss.ui.OPSSEnableGestureListener;
import com.valsatec.mobile.client.android.opss.ui.OnGestureOutcome;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.CustomRecyclerView;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.TopSnapHelper;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

import java.util.List;

/**
 * LightBox view that gets embedded into your Activity's layout.
 * Inside this View are:
 * - An (optional) progress bar -> This is shown when the content hasn't been set yet.
 * - A RecyclerView which contains a matching layout manager ({@link LinearLayoutManager}) and
 * {@link LightBoxAdapter}.
 * - The RecyclerView also has a {@link TopSnapHelper} to control scrolling.
 * <p>
 * It controls the media playback of each individual {@link com.dratemex.mobile.client.android.player.ui.PlayerView}
 * inside the RecyclerView.
 */
public class LightBoxView {

    private static final String TAG = "LightBoxView";
    private final OPSSEnableGestureListener opssEnableGestureListener;
    private final PlaybackEventListener pipPlaybackEventListener;
    private final PlayerViewEventListener playerViewEventListener;
    private final CustomRecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final FrameLayout containerView;
    @Nullable
    private ProgressBar progressBar;
    private final LightBoxAdapter lightboxAdapter;
    private String seedPlayerId;
    private final MediaSessionCompat mediaSessionCompat;
    /**
     * Holds the pending listener from scrollToPosition so a newer call can remove the older one
     * first; it is set to null once the target item is reached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private final UiTelemetryManager uiTelemetryManager;
    /**
     * Params to keep track of the currently playing {@link com.dratemex.mobile.client.android.player.ui.PlayerView}/Position.
     */
    private int currentPlayingPosition = RecyclerView.NO_POSITION;
    /**
     * Fed by opssEnableGestureListener; only the OPSS outcome acts, showing it on the view that
     * getCurrentPlayerView picks, and nothing happens if no view is attached there.
     */
    private final OnGestureOutcome onGestureOutcome = outcome -> {
        if (outcome == GestureOutcome.OPSS) {
            PlayerView playerView = getCurrentPlayerView();
            if (playerView != null) {
                playerView.showOpss();
            }
        }
    };
    /**
     * Written only by onPipModeChanged; while true, completion does not auto-advance and scrolling
     * does not auto-play.
     */
    private boolean isInPIPMode = false;
    /**
     * Chosen by orientation at construction and again on every configuration change, then handed
     * to the adapter.
     */
    private final int portraitLayoutId;
    private final int landscapeLayoutId;

    public LightBoxView(
            Activity activity, NetworkAutoPlayConnectionRule.Type autoPlayContextType,
            @Nullable String seedPlayerId, @LayoutRes int portraitLayoutRes,
            @LayoutRes int landscapeLayoutRes) {

        // Receives every touch through the container's dispatchTouchEvent below and reports
        // results to onGestureOutcome.
        opssEnableGestureListener = new OPSSEnableGestureListener(onGestureOutcome);

        // Attached to the current player only while in PiP, where auto-advance is off, so a
        // finished video flips the session's button to paused.
        pipPlaybackEventListener = new PlaybackEventListener.Base() {
            @Override
            public void onPlayComplete() {
                super.onPlayComplete();
                setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
            }
        };

        playerViewEventListener = new PlayerViewEventListener() {
            @Override
            public void onPlayComplete() {
                // In PiP the list stays on the finished item; pipPlaybackEventListener handles the
                // session state instead.
                if (isInPIPMode) {
                    return;
                }
                // Auto-advance only while the next position is below itemCount. For example,
                // with 5 items, completion at 3 scrolls to 4, but completion at 4 stays put.
                int nextPosition = currentPlayingPosition + 1;
                if (currentPlayingPosition != RecyclerView.NO_POSITION
                            && nextPosition < lightboxAdapter.getItemCount()) {
                    smoothScrollToPosition(nextPosition);
                    // Reset so a second completion before the next onPlaying cannot advance again;
                    // onPlaying refreshes the position once the new item starts.
                    currentPlayingPosition = RecyclerView.NO_POSITION;
                }
            }

            @Override
            public void onPlaying() {
                // Re-scans the visible items to find the playing one. Position 0 logs windowed
                // experience mode and any later position logs lightbox mode.
                currentPlayingPosition = getCurrentPlayingPosition();
                VDMSPlayer vdmsPlayer = getPlayer();
                if (vdmsPlayer != null) {
                    vdmsPlayer.logEvent(currentPlayingPosition > 0
                            ? new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.LIGHT_BOX_EXP_MODE.getMode(), null, null)
                            : new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.WINDOWED_EXP_MODE.getMode(), null, null));

                }
            }

            // SNAP_TO_START aligns the next item's top with the list's top, which is what the
            // scroll listener's first-completely-visible check needs before it plays it.
            private void smoothScrollToPosition(int position) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(containerView.getContext()) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                smoothScroller.setTargetPosition(position);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        };
        // Used only to log play and pause taps that arrive through the media session.
        uiTelemetryManager = new UiTelemetryManager();
        /**
         * Lightbox experience needs portrait and landscape mode, set their layout ids
         */
        this.portraitLayoutId = portraitLayoutRes;
        this.landscapeLayoutId = landscapeLayoutRes;

        /**
         * Create a media session and set the callback since we want to override play/pause
         * operations when in PiP
        **/
        mediaSessionCompat = new MediaSessionCompat(activity, TAG);
        // These callbacks serve the system PiP controls: each acts on the current player first,
        // then updates the session state so the button shows the opposite action.
        mediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                super.onPause();
                pausePiPVideo();
                setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
            }

            @Override
            public void onPlay() {
                super.onPlay();
                playPiPVideo();
                setMediaSessionState(PlaybackStateCompat.STATE_PLAYING);
            }
        });

        // Create root container view
        containerView = new FrameLayout(activity) {
             @Override
             public boolean dispatchTouchEvent(MotionEvent ev) {
                 // The gesture check's result is ignored; the event always goes on to super, so
                 // child views still receive every touch.
                 opssEnableGestureListener.isEventTwoFingerLongPress(ev);
                 return super.dispatchTouchEvent(ev);
             }
         };
        recyclerView = new CustomRecyclerView(activity);
        layoutManager = new LinearLayoutManager(activity);

        // Black background behind the items
        recyclerView.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(layoutManager);
        // In portrait the list is padded by the system window insets so items clear the system
        // bars; in landscape the padding is cleared so players fill the screen. The insets are
        // returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView, (v, insets) -> {
            if (activity.getResources().getConfiguration().orientation !=
                        Configuration.ORIENTATION_LANDSCAPE) {
                v.setPadding(insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom());
            } else {
                v.setPadding(0, 0, 0, 0);
            }
            return insets;
        });
        // Offsets apply only in portrait: 16dp below each item, except that the last item of a
        // list with more than one gets half its own height. For example, the fifth of 5 items at
        // 600px tall gets 300px, leaving room for it to scroll up to the top. A single item keeps
        // the 16dp because position 0 is excluded.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final Rect contentRect = new Rect();

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (activity.getResources().getConfiguration().orientation !=
                            Configuration.ORIENTATION_LANDSCAPE) {
                    if (contentRect.isEmpty()) {
                        WindowUtils.getContentGlobalVisibleRect(activity, contentRect);
                    }

                    int position = parent.getChildAdapterPosition(view);

                    if (position != 0 && position + 1 == lightboxAdapter.getItemCount()) {
                        outRect.set(0, 0, 0, view.getHeight() / 2);
                        return;
                    }

                    // Bottom spacing between items
                    outRect.set(0, 0, 0,
                            com.dratemex.mobile.client.android.player.ui.widget.WindowUtils.getPxFromDp(16));
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Returns true only when the view is a PlayerView whose player is non-null; getPlayer
            // relies on this before casting.
            private boolean checkIfPlayerIsNull(View view) {
                return checkIfPlayerView(view) && ((PlayerView) view).getPlayer() != null;
            }

            private boolean checkIfPlayerView(View view) {
                return view instanceof PlayerView;
            }

            private VDMSPlayer getPlayer(View view) {
                VDMSPlayer vdmsPlayer = null;
                if (checkIfPlayerIsNull(view)) {
                    vdmsPlayer = ((PlayerView) view).getPlayer();
                }

                return vdmsPlayer;
            }

            // Runs after every scroll callback. It does nothing when no item is fully visible,
            // such as mid-scroll between two tall items, when that view has no player, or in PiP.
            private void playTopVideoInLightBoxAlways() {
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                View topView = layoutManager.findViewByPosition(position);
                VDMSPlayer vdmsPlayer = getPlayer(topView);

                if (!isInPIPMode && vdmsPlayer != null) {
                    vdmsPlayer.play();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Overlay alpha is the item's top divided by the list height, capped at 0.9. For
                // example, with a 2000px list, a top of 500 gives 0.25, a top of 0 gives 0 and a
                // top of 1900 is capped at 0.9.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int rvHeight = recyclerView.getHeight();

                while (firstVisibleItem <= lastVisibleItem) {
                    View itemView = layoutManager.findViewByPosition(firstVisibleItem);

                    if (itemView != null) {
                        View overlay = itemView.findViewById(R.id.fade_overlay);
                        if (overlay != null) {
                            float itemTop = itemView.getTop();
                            float alpha = Math.min(itemTop / rvHeight, 0.9f);
                            overlay.setAlpha(alpha);
                        }
                    }
                    firstVisibleItem++;
                }

                playTopVideoInLightBoxAlways();

            }
        });

        // The item layout follows the current orientation; later changes go through
        // onConfigurationChanged.
        int layoutResId = isPortraitOrientation(activity.getResources().getConfiguration()) ?
                portraitLayoutId :
                landscapeLayoutId;

        // The adapter gets playerViewEventListener so each player it binds reports completion and
        // playing back to this class.
        lightboxAdapter = new LightBoxAdapter(autoPlayContextType, seedPlayerId, layoutResId,
                playerViewEventListener);
        recyclerView.setAdapter(lightboxAdapter);

        // Attach lightbox like behaviour
        new TopSnapHelper().attachToRecyclerView(recyclerView);

        // Setup progress spinner
        if (seedPlayerId == null) {
            // Create a default style ProgressBar
            progressBar = new ProgressBar(activity);
            // The spinner is created only when no seed player id is given, and setMediaItems
            // removes it from the container.
            progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            progressBar.setIndeterminate(true);
            containerView.addView(progressBar);
        }

        this.seedPlayerId = seedPlayerId;

        containerView.addView(recyclerView);
    }

    /**
     * Returns null when getCurrentPlayerView finds no attached view or that view has no player.
     */
    @Nullable
    private VDMSPlayer getPlayer() {
        PlayerView playerView = getCurrentPlayerView();
        if (playerView != null) {
            return playerView.getPlayer();
        } else {
            return null;
        }
    }

    private boolean isPortraitOrientation(Configuration configuration) {
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Logs the tap with false for pause; nothing happens without a current player.
     */
    private void pausePiPVideo() {
        VDMSPlayer vdmsPlayer = getPlayer();
        if (vdmsPlayer != null) {
            vdmsPlayer.pause();
            uiTelemetryManager.logPlayPauseTap(vdmsPlayer, false);
        }
    }

    /**
     * A player in its complete state is first seeked to 0 so the play starts from the beginning;
     * the tap is logged with true.
     */
    private void playPiPVideo() {
        VDMSPlayer vdmsPlayer = getPlayer();
        if (vdmsPlayer != null) {
            if (vdmsPlayer.getEngineState().inCompleteState()) {
                vdmsPlayer.seek(0);
            }
            vdmsPlayer.play();
            uiTelemetryManager.logPlayPauseTap(vdmsPlayer, true);
        }
    }

    /**
     * Position is reported as unknown with speed 0. Play, pause and play/pause actions are
     * advertised in every state so the PiP button stays usable.
     */
    private void setMediaSessionState(int state) {
        PlaybackStateCompat playbackStateCompat = new PlaybackStateCompat.Builder()
                .setState(state,
                        PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                        0)
                .setActions(PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE)
                .build();
        mediaSessionCompat.setPlaybackState(playbackStateCompat);
    }

    @Nullable
    public PlayerView getCurrentPlayerView() {
        int playingPosition = getCurrentPlayingPosition();
        return (PlayerView) layoutManager.findViewByPosition(playingPosition);
    }

    /**
     * Returns the first visible position whose player is in playing state, otherwise the first
     * visible position. For example, with positions 2–4 visible and 3 playing it returns 3; with
     * none playing it returns 2. With nothing visible, first and last are both NO_POSITION, so the
     * single loop pass finds no view and NO_POSITION is returned.
     */
    public int getCurrentPlayingPosition() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int position = first;
        // Search through the visible ones to find which one is in PLAYING state
        // If we can't find the onscreen video in playing state, we'll just return the 'top' video
        while (position <= last) {
            View child = layoutManager.findViewByPosition(position);
            if (child instanceof PlayerView) {
                PlayerView playerView = (PlayerView) child;
                VDMSPlayer vdmsPlayer = playerView.getPlayer();
                if (vdmsPlayer != null) {
                    if (vdmsPlayer.getEngineState().inPlayingState()) {
                        return position;
                    }
                }
            }
            position++;
        }
        // Looks like we couldn't find any videos in play state, so return the 'top' video
        int playerFirst = layoutManager.findFirstVisibleItemPosition();
        if (playerFirst != RecyclerView.NO_POSITION) {
            return playerFirst;
        } else {
            return first;
        }
    }

    /**
     * Returns the adapter's list through an unchecked raw cast.
     */
    public List<MediaItem> getMediaItems() {
        return (List) lightboxAdapter.getMediaItems();
    }

    /**
     * This method will return the 'root' view that this LightBoxView manages.
     * Set this view into your Activity's layout.
     *
     * @return the View represented by the LightBoxView
     */
    public View getView() {
        return containerView;
    }

    void hideControls() {
        PlayerView playerView = getCurrentPlayerView();
        if (playerView != null) {
            playerView.hideControls();
        }
    }

    /**
     * The playing position is captured before the layout and orientation swap, because the
     * relayout changes what is visible; scrollToPosition then brings that item back. Portrait uses
     * a vertical list with vertical scrolling and logs lightbox mode. Landscape uses a horizontal
     * list without vertical scrolling and logs fullscreen.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        hideControls();
        int playingPosition = getCurrentPlayingPosition();

        if (isPortraitOrientation(newConfig)) {
            lightboxAdapter.setPlayerLayoutRes(portraitLayoutId);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            if (getPlayer() != null) {
                getPlayer().logEvent(new ScreenModeUpdateEvent(ScreenModeE.LIGHTBOX));
            }
            recyclerView.enableVerticalScrolling(true);
        } else {
            lightboxAdapter.setPlayerLayoutRes(landscapeLayoutId);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            if (getPlayer() != null) {
                getPlayer().logEvent(new ScreenModeUpdateEvent(ScreenModeE.FULLSCREEN));
            }
            recyclerView.enableVerticalScrolling(false);
        }

        scrollToPosition(playingPosition);
    }

    /**
     * The callback is cleared before release so no further play or pause reaches this view.
     */
    public void onDestroy() {
        mediaSessionCompat.setCallback(null);
        mediaSessionCompat.release();
    }

    /**
     * Call this when moving in and out of PiP.
     *
     * @param isInPIPMode indicates if in or leaving PiP mode
     */
    public void onPipModeChanged(boolean isInPIPMode) {
        // The mode flag is set first so the list callbacks see it immediately. Only the current
        // player gains or loses pipPlaybackEventListener, and leaving PiP logs lightbox mode. The
        // session shows paused only when that player exists and is paused, otherwise playing, and
        // it is active only during PiP.
        PlayerView playerView = getCurrentPlayerView();
        boolean isPausedInPipMode = false;
        this.isInPIPMode = isInPIPMode;

        if (playerView != null && playerView.getPlayer() != null) {
            VDMSPlayer vdmsPlayer = playerView.getPlayer();
            isPausedInPipMode = vdmsPlayer.getEngineState().inPausedState();
            if (isInPIPMode) {
                vdmsPlayer.addPlaybackEventListener(pipPlaybackEventListener);
            } else {
                vdmsPlayer.removePlaybackEventListener(pipPlaybackEventListener);
                vdmsPlayer.logEvent(new ExperienceUpdateEvent(ExperienceUpdateEvent
                        .ExperienceMode.LIGHT_BOX_EXP_MODE.getMode(), null, null));

            }
        }

        if (isPausedInPipMode) {
            // Sets the play/pause button state shown to the user in PiP mode.
            setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
        } else {
            setMediaSessionState(PlaybackStateCompat.STATE_PLAYING);
        }

        mediaSessionCompat.setActive(isInPIPMode);
    }

    /**
     * Jumps to the item at once, then reapplies the same scroll on each global layout until the
     * item is the first completely visible one, since a relayout such as a rotation can move it.
     * Any earlier pending listener is removed so only the newest target is pursued. Nothing
     * happens while the list has no adapter.
     */
    void scrollToPosition(final int itemPosition) {
        if (recyclerView.getAdapter() == null) {
            return;
        }

        Log.d(TAG, "###: Scrolling to position: " + itemPosition);
        if (layoutListener != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutListener != null) {
                    // Stop listening once the target item is the first completely visible one
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == itemPosition) {
                        layoutListener = null;
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    layoutManager.scrollToPositionWithOffset(itemPosition, 0);
                }
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Go directly to the item and adjust once the layout finishes
        layoutManager.scrollToPositionWithOffset(itemPosition, 0);
    }

    /**
     * Call this method to set the media items that are shown inside the RecyclerView.
     *
     * @param mediaItems the {@link MediaItem} single or list of MediaItems to show in the PlayerView's.
     */
    public void setMediaItems(List<MediaItem> mediaItems) {
        // Passes the list to the adapter through a raw cast, then removes the loading spinner if
        // one was created.
        lightboxAdapter.setMediaItems((List) mediaItems);
        if (progressBar != null) {
            containerView.removeView(progressBar);
        }
    }

    /**
     * Shows controls on the view chosen by getCurrentPlayerView; nothing happens if no view is
     * attached there.
     */
    void showControls() {
        PlayerView playerView = getCurrentPlayerView();
        if (playerView != null) {
            playerView.showControls(true);
        }
    }
}
