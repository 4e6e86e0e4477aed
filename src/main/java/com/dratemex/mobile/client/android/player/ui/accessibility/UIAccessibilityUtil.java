package com.dratemex.mobile.client.android.player.ui.accessibility;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.StringRes;

import com.dratemex.mobile.client.android.player.ui.R;
import com.yahoo.mobile.client.share.util.AccessibilityUtil;

/**
 * Maps player UI states to string resources and applies them as content descriptions or spoken
 * announcements. Helpers accept a null view and do nothing; the time-remaining setters do not.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UIAccessibilityUtil extends AccessibilityUtil {

    /**
     * The different types of content descriptions that can be set on widgets
     */
    public enum ContentDescription {
        PLAY(R.string.vdms_acc_play),
        AUDIO_PLAY(R.string.vdms_acc_audio_play),
        PAUSE(R.string.vdms_acc_pause),
        AUDIO_PAUSE(R.string.vdms_acc_audio_pause),
        REPLAY_VIDEO(R.string.vdms_acc_replay),
        TIME_REMAINING(R.string.vdms_acc_time_remaining),
        AUDIO_REMAINING(R.string.vdms_audio_time_remaining),
        VIDEO_PROGRESS(R.string.vdms_acc_video_progress),
        AD_PROGRESS(R.string.vdms_acc_ad_progress),
        AD_SLUG(R.string.vdms_acc_ad_slug),
        AD_SLUG_MULTIPLE(R.string.vdms_acc_ad_slug_multiple),
        FULLSCREEN_MODE(R.string.vdms_acc_fullscreen_mode),
        WINDOWED_MODE(R.string.vdms_acc_windowed_mode),
        TO_FULLSCREEN(R.string.vdms_acc_to_fullscreen),
        TO_WINDOWED(R.string.vdms_acc_to_windowed),
        CLOSED_CAPTIONS_ENABLED(R.string.vdms_acc_closed_captions_enabled),
        CLOSED_CAPTIONS_DISABLED(R.string.vdms_acc_closed_captions_disabled),
        MUTE_ENABLED(R.string.vdms_acc_mute_enabled),
        MUTE_DISABLED(R.string.vdms_acc_mute_disabled),
        DEBUG_SETTINGS(R.string.vdms_acc_debug_settings),
        LOADING(R.string.vdms_acc_loading),
        MULTI_AUDIO(R.string.vdms_acc_multi_audio_control),
        SEEK_BAR(R.string.vdms_acc_seek_bar),
        POPOUT(R.string.vdms_acc_popout),
        VIDEO_PLAYER_VIEW_CONTAINER(R.string.video_player_view_container_desc),
        AUDIO_PLAYER_VIEW_CONTAINER(R.string.audio_player_view_container_desc),
        CONTROLS_SHOWN(R.string.control_shown),
        CONTROLS_HIDDEN(R.string.control_hidden);

        /**
         * A string resource id. TIME_REMAINING, AUDIO_REMAINING, VIDEO_PROGRESS and
         * AUDIO_PLAYER_VIEW_CONTAINER are formatted with arguments by the setters below.
         */
        private final int stringResId;

        ContentDescription(int stringResId) {
            this.stringResId = stringResId;
        }

        /**
         * Throws on a null description. Only setContentDescriptionFromDescription guards against
         * null before calling this.
         */
        static int stringResIdOf(ContentDescription description) {
            return description.getStringResId();
        }

        private @StringRes int getStringResId() {
            return this.stringResId;
        }
    }

    private static String formatMinutes(long beginTime, long endTime) {
        // The difference is treated as milliseconds. For example, 11,748,000 ms becomes 11,748
        // seconds, which is 3 h 15 min 48 s.
        return getTimeWatchedForAccessibilityMinutes((int)(endTime - beginTime) / 1000);
    }

    private static String formatSeconds(long beginTime, long endTime) {
        return getTimeWatchedForAccessibilitySeconds((int)(endTime - beginTime) / 1000);
    }

    private static String formatHours(long beginTime, long endTime) {
        return getTimeWatchedForAccessibilityHours((int)(endTime - beginTime) / 1000);
    }

    private static void announceContentDescription(View view, ContentDescription description) {
        if (view != null) {
            // Announces the text without changing the view's stored content description.
            notifyUserForAction(view, view.getContext().getString(ContentDescription.stringResIdOf(description)));
        }
    }

    private static void setContentDescriptionFromResId(View view, @StringRes int contentDescId, String... arguments) {
        if (view != null) {
            Resources resources = view.getResources();

            // When there are no resources, the existing description is left unchanged.
            if (resources != null) {
                applyContentDescription(view, resources.getString(contentDescId), arguments);
            }
        }
    }

    private static void setContentDescriptionFromDescription(View view, ContentDescription description, String... arguments) {
        if (description != null) {
            setContentDescriptionFromResId(view, ContentDescription.stringResIdOf(description), arguments);
        }
    }

    private static void applyContentDescription(View view, String description, String... arguments) {
        if (view != null) {
            // Only formats when arguments are given. Without arguments the resource text is set as
            // written, so any % sequences in it stay literal. A single null argument still makes a
            // one-element array, so formatting runs.
            if (arguments != null && arguments.length > 0) {
                // Uses the default locale.
                description = String.format(description, arguments);
            }

            view.setContentDescription(description);
        }
    }

    /**
     * Generates a string of the hours watched in to the stream at the time of this context.
     * Ex: 3, 15, 48 will return "3"
     * @param totalPlayerWatchedSeconds The number of seconds watched.
     * @return String representation of the number of hours watched, or null if there are none.
     */
    public static String getTimeWatchedForAccessibilityHours(int totalPlayerWatchedSeconds) {
        // Integer division drops the remainder. For example, 11,748 s gives 11,748 / 3600 = 3,
        // which returns "3". Zero or negative hours return null.
        String hours = (totalPlayerWatchedSeconds / 60 / 60) + "";

        return Integer.parseInt(hours) > 0 ? hours : null;
    }

    /**
     * Generates a string of the minutes watched in to the stream at the time of this context.
     * Ex: 3, 15, 48 will return "15"
     * @param totalPlayerWatchedSeconds The number of seconds watched.
     * @return String representation of the number of minutes watched, or null if there are no hours or minutes.
     */
    public static String getTimeWatchedForAccessibilityMinutes(int totalPlayerWatchedSeconds) {
        // For example, 11,748 s gives 195 total minutes, 195 % 60 = 15 and 195 / 60 = 3, so this
        // returns "15".
        int totalMinutes = totalPlayerWatchedSeconds / 60;
        String minutes = (totalMinutes % 60) + "";
        String hours = (totalMinutes / 60) + "";

        // Returns "0" rather than null when whole hours exist. For example, 3600 s returns "0".
        // Returns null only below one full minute.
        return Integer.parseInt(hours) > 0 || Integer.parseInt(minutes) > 0 ? minutes : null;
    }

    /**
     * Generates a string of the seconds watched in to the stream at the time of this context.
     * Ex: 3, 22, 48 will return "48"
     * @param totalPlayerWatchedSeconds The number of seconds watched.
     * @return String representation of the number of seconds watched.
     */
    public static String getTimeWatchedForAccessibilitySeconds(int totalPlayerWatchedSeconds) {
        // Never returns null. A negative input keeps its sign in the result, for example "-5".
        return (totalPlayerWatchedSeconds % 60) + "";
    }

    /**
     * Performs an announcement that the UI is entering full screen mode.
     * @param view View to use as a context
     */
    public static void notifyUserFullscreen(View view) {
        announceContentDescription(view, ContentDescription.FULLSCREEN_MODE);
    }

    /**
     * Performs an announcement that the UI is exiting ot windowed mode.
     * @param view View to use as a context
     */
    public static void notifyUserWindowed(View view) {
        announceContentDescription(view, ContentDescription.WINDOWED_MODE);
    }

    /**
     * Applies the correct content description to a view used for pausing a stream
     * @param view View to hold the content description
     */
    public static void setContentDescriptionAudioPause(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.AUDIO_PAUSE);
    }

    /**
     * Applies the correct content description to a view used for playing a stream
     * @param view View to hold the content description
     */
    public static void setContentDescriptionAudioPlay(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.AUDIO_PLAY);
    }

    /**
     * Applies the correct content description to the audio player view container
     * The description does not contain information regarding the content
     * @param view View to hold the content description
     */
    public static void setContentDescriptionAudioPlayerView(View view) {
        setContentDescriptionFromResId(view, R.string.audio_player_view_desc);
    }

    /**
     * Applies the correct content description to a view used for toggling closed captions
     * @param view View to hold the content description
     * @param enabled Whether or not the closed captions are enabled
     */
    public static void setContentDescriptionClosedCaptions(View view, boolean enabled) {
        setContentDescriptionFromDescription(view, enabled ? ContentDescription.CLOSED_CAPTIONS_ENABLED : ContentDescription.CLOSED_CAPTIONS_DISABLED);
    }

    /**
     * Applies the correct content description to a view used for hiding the controls
     * @param view View to hold the content description
     */
    public static void setContentDescriptionControlsHidden(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.CONTROLS_HIDDEN);
    }

    /**
     * Applies the correct content description to a view used for showing the controls
     * @param view View to hold the content description
     */
    public static void setContentDescriptionControlsShown(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.CONTROLS_SHOWN);
    }

    /**
     * Applies the correct content description to the debug settings button
     * @param view View to hold the content description
     */
    public static void setContentDescriptionDebugSettings(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.DEBUG_SETTINGS);
    }

    /**
     * Applies the correct content description to the button used for exiting full screen
     * @param view View to hold the content description
     */
    public static void setContentDescriptionFullscreen(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.TO_WINDOWED);
    }

    /**
     * Applies the correct content description to the loading spinner
     * @param view View to hold the content description
     */
    public static void setContentDescriptionLoading(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.LOADING);
    }

    /**
     * Applies the correct content description to the multi audio button
     * @param view View to hold the content description
     */
    public static void setContentDescriptionMultiAudio(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.MULTI_AUDIO);
    }

    /**
     * Applies the correct content description to the mute button
     * @param view View to hold the content description
     * @param muted Whether or not the audio is already muted
     */
    public static void setContentDescriptionMuteState(View view, boolean muted) {
        setContentDescriptionFromDescription(view, muted ? ContentDescription.MUTE_ENABLED : ContentDescription.MUTE_DISABLED);
    }

    /**
     * Applies the correct content description to a view used for pausing a stream
     * @param view View to hold the content description
     */
    public static void setContentDescriptionPause(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.PAUSE);
    }

    /**
     * Applies the correct content description to a view used for playing a stream
     * @param view View to hold the content description
     */
    public static void setContentDescriptionPlay(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.PLAY);
    }

    /**
     * Applies the correct content description to a popout button
     * @param view View to hold the content description
     */
    public static void setContentDescriptionPopOut(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.POPOUT);
    }

    /**
     * Applies the correct content description to a replay button
     * @param view View to hold the content description
     */
    public static void setContentDescriptionReplay(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.REPLAY_VIDEO);
    }

    /**
     * Applies the correct content description to the seekbar
     * @param view View to hold the content description
     */
    public static void setContentDescriptionSeekbar(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.SEEK_BAR);
    }

    /**
     * Sets the content description for a time remaining element to read out the h, m, and sec remaining
     * @param view View to hold the content description
     * @param beginTime Start time of the current playback
     * @param endTime Total duration of the current playback
     */
    public static void setContentDescriptionTimeRemaining(View view, long beginTime, long endTime) {
        // Each helper converts the same begin/end pair independently.
        String seconds = formatSeconds(beginTime, endTime);
        String minutes = formatMinutes(beginTime, endTime);
        String hours = formatHours(beginTime, endTime);
        // The view must be non-null here, because getContext is called before the null-tolerant
        // helpers. The zero string replaces the nulls returned for under an hour or under a
        // minute.
        String zeroString = view.getContext().getString(R.string.vdms_acc_string_zero); // * Default to zero if one of these is still null

        // Arguments are passed as hours, minutes, seconds, in the order the resource is formatted
        // with them.
        setContentDescriptionFromDescription(view, ContentDescription.TIME_REMAINING,
                (hours == null ? zeroString : hours),
                (minutes == null ? zeroString : minutes),
                (seconds == null ? zeroString : seconds));
    }

    /**
     * Sets the content description for a time remaining element to read out the h, m, and sec remaining
     * @param view View to hold the content description
     * @param playerDescription Description to apply to the audio remaining
     * @param beginTime Start time of the current playback
     * @param endTime Total duration of the current playback
     */
    public static void setContentDescriptionTimeRemainingForAudio(View view, String playerDescription, long beginTime, long endTime) {
        String seconds = formatSeconds(beginTime, endTime);
        String minutes = formatMinutes(beginTime, endTime);
        String hours = formatHours(beginTime, endTime);
        String zeroString = view.getContext().getString(R.string.vdms_acc_string_zero); // * Default to zero if one of these is still null

        // playerDescription is the first format argument, ahead of hours, minutes and seconds.
        setContentDescriptionFromDescription(view, ContentDescription.AUDIO_REMAINING,
                playerDescription,
                (hours == null ? zeroString : hours),
                (minutes == null ? zeroString : minutes),
                (seconds == null ? zeroString : seconds));
    }

    /**
     * Applies the correct content description to the video player view container
     * The description does not contain information regarding the content
     * @param view View to hold the content description
     */
    public static void setContentDescriptionVideoPlayerView(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.VIDEO_PLAYER_VIEW_CONTAINER);
    }

    /**
     * Applies the correct content description to the video progress indicator
     * @param view View to hold the content description
     * @param arguments List of optional content
     */
    public static void setContentDescriptionVideoProgress(View view, String... arguments) {
        setContentDescriptionFromDescription(view, ContentDescription.VIDEO_PROGRESS, arguments);
    }

    /**
     * Applies the correct content description to the button used for entering full screen
     * @param view View to hold the content description
     */
    public static void setContentDescriptionWindowed(View view) {
        setContentDescriptionFromDescription(view, ContentDescription.TO_FULLSCREEN);
    }

    /**
     * Applies the correct content description to the audio player view container
     * The description contains information regarding the content
     * @param view View to hold the content description
     * @param playerDescription - Description text
     */
    public static void setContentDescriptionAudioPlayerView(View view, String playerDescription) {
        // Fills the container resource's format argument with playerDescription; the one-argument
        // overload shows a plain string of its own.
        setContentDescriptionFromDescription(view, ContentDescription.AUDIO_PLAYER_VIEW_CONTAINER, playerDescription);
    }
}
