/*
 * Pauses playback when the activity hosting the player view stops or leaves the foreground, and
 * resumes it when that same activity starts or resumes again. Attaching the view registers
 * application-wide activity callbacks and detaching unregisters them; bind moves a playback
 * listener from the old player to the new one. The callbacks and the listener share two flags:
 * videoAllowed, reported through videoCanPlay, and resumeOnStart, which marks playback that this
 * rule paused and should restart. Activity events can only be handled after
 * onViewAttachedToWindow, because each handler reads playerView.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayerView;
import com.dratemex.mobile.client.android.player.ui.notification.NotificationServiceAction;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

public class ActivityLifecycleRule implements AutoManagedPlayerViewBehavior.Rule {
    private final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls;
    private final BackgroundAudioPreferenceManager preferenceManager;
    private final Application.ActivityLifecycleCallbacks activityCallbacks = new ActivityCallbacks();
    private final PlaybackEventListener.Base playbackListener = new PlaybackListener();
    private PlayerView playerView;
    private VDMSPlayer player;
    /**
     * False only after this rule paused playback for a stopped or paused activity; the next start
     * or resume of that activity sets it back to true.
     */
    private boolean videoAllowed = true;
    /**
     * Set whenever this rule pauses playback, so the next start of the same activity calls play;
     * it is cleared as soon as it is used or when another activity's player is paused.
     */
    private boolean resumeOnStart = false;

    public ActivityLifecycleRule(AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls, BackgroundAudioPreferenceManager preferenceManager) {
        this.autoPlayControls = autoPlayControls;
        this.preferenceManager = preferenceManager;
    }

    // returns true when background audio is disabled and the player is in a playing state
    private boolean shouldPauseInBackground() {
        boolean backgroundAudioEnabled = preferenceManager.isBackgroundAudioEnabled();

        return !backgroundAudioEnabled
                && player != null
                && player.getEngineState().inPlayingState();
    }

    private void removeNotificationIfSameActivity(Activity activity) {
        // The callbacks fire for every activity in the application, so the activity found from the
        // view's context is compared by identity with the one being destroyed.
        boolean isPlayerViewFromSameContext = ActivityUtil.scanForActivity(playerView.getContext()) == activity;
        Log.v("ActivityLifecycleRule", "...isPlayerViewsContextTheSameAsActivity(onActivityDestroyed)=" + isPlayerViewFromSameContext);
        if (isPlayerViewFromSameContext && playerView.getPlayerViewBehavior() != null) {
            PlaybackUseCase useCase = playerView.getPlaybackUseCase();
            // Cast playback keeps its notification even when the hosting activity is destroyed.
            if (useCase != PlaybackUseCase.CAST) {
                useCase.dispatchNotificationServiceAction(playerView.getContext(), NotificationServiceAction.RemoveNotification.INSTANCE);
            }
        }
    }

    private void resumePlaybackOnStart(Activity activity) {
        boolean isPlayerViewFromSameContext = ActivityUtil.scanForActivity(playerView.getContext()) == activity;
        Log.v("ActivityLifecycleRule", "...isPlayerViewsContextTheSameAsActivity(onActivityStarted)=" + isPlayerViewFromSameContext);
        if (isPlayerViewFromSameContext) {// playerView's context (activity) is the one that was just started
            videoAllowed=true;
            // Started and resumed both arrive here: on start the flag is true, so play is called
            // and the flag cleared; on the following resume the flag is false, so play is not
            // called a second time.
            if (player != null && resumeOnStart) {
                resumeOnStart = false;
                Log.v("ActivityLifecycleRule", "...autoPlayControls.play()");
                player.play();
            } else {
                Log.v("ActivityLifecycleRule","...skipping autoPlayControls.pause()");
            }
        } else if(playerView.getPlayer() != null && this.player != playerView.getPlayer()  && playerView.getPlayer().getEngineState().inPlayingState()){
                Log.v("ActivityLifecycleRule","explicitly calling previous activity pause()");
                resumeOnStart =false;
                playerView.getPlayer().pause();
        }
    }

    private void pauseOnActivityStopped(Activity activity) {
        boolean isPlayerViewFromSameContext = ActivityUtil.scanForActivity(playerView.getContext()) == activity;
        Log.v("ActivityLifecycleRule", "...isPlayerViewsContextTheSameAsActivity(onActivityStopped)=" + isPlayerViewFromSameContext);
        if (isPlayerViewFromSameContext) {
            // Audio player views keep playing in the background, as does any view when background
            // audio is enabled or nothing is playing.
            if (shouldPauseInBackground() && !(playerView instanceof AudioPlayerView)) {
                resumeOnStart = true;
                Log.v("ActivityLifecycleRule","...autoPlayControls.pause()");
                autoPlayControls.pause();
                videoAllowed = false;
            } else {
                Log.v("ActivityLifecycleRule","...skipping autoPlayControls.pause()");
                videoAllowed = true;
            }
        }
    }

    @RequiresApi(android.os.Build.VERSION_CODES.N)
    private class ActivityCallbacks extends BaseActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.v("ActivityLifecycleRule", "onActivityDestroyed(post24). "
                    + "player= " + player + ", Activity=" + activity);
            removeNotificationIfSameActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.v("ActivityLifecycleRule", "onActivityPaused(post24) "
                    + "player=" + player + " activity=" + activity);
            // An activity in picture-in-picture is paused but still on screen, so playback
            // continues; this call needs API 24, hence the annotation on the class.
            if (!activity.isInPictureInPictureMode()) {
                pauseOnActivityStopped(activity);
            } else {
                Log.v("ActivityLifecycleRule", "skipping onActivityStoppedOrPaused since activity=" + activity + " is in PiP mode");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumePlaybackOnStart(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.v("ActivityLifecycleRule", "onActivityStarted(post24). "
                    + "playerView= " + playerView
                    + ", player= " + player + ", Activity=" + activity);

            resumePlaybackOnStart(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
           Log.v("ActivityLifecycleRule", "onActivityStopped(post24). "
                   + "player= " + player + ", Activity=" + activity);
           pauseOnActivityStopped(activity);
        }
    }

    private class PlaybackListener extends PlaybackEventListener.Base {
        @Override
        public void onPlaying() {
            super.onPlaying();

            // Catches playback that starts while the activity is in the background, pauses it
            // again and marks it to resume on the next start.
            if (!videoAllowed) {
                Log.v("ActivityLifecycleRule","onPlaying...pausing via autoPlayControls.pause()");
                resumeOnStart = true;
                autoPlayControls.pause();
            }
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        Log.v("ActivityLifecycleRule", "binding to player:" + player);
        // The listener comes off the previous player first, so a replaced player can no longer
        // pause playback through this rule.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackListener);
        }

        this.player = player;

        // Binding null only unbinds; no listener is added.
        if (player == null) {
            return;
        }

        player.addPlaybackEventListener(playbackListener);
    }

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {
        Log.v("ActivityLifecycleRule", "onViewAttachedToWindow. PlayerView=" + playerView + "player=" + player);
        this.playerView = playerView;
        Context context = playerView.getContext();
        // Registered on the Application rather than on the activity, which is why each handler
        // checks which activity the event belongs to.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {
        Log.v("ActivityLifecycleRule", "onViewDetachedFromWindow. PlayerView=" + playerView + "player=" + player);
        // Release the reference to the detached view.
        this.playerView = null;
        Context context = playerView.getContext();
        Application application = (Application) context.getApplicationContext();
        // Unregistering here means no handler runs while playerView is null.
        application.unregisterActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public boolean videoCanPlay() {
        // Stays true until a stop or pause of the hosting activity actually pauses playback.
        return videoAllowed;
    }
}
