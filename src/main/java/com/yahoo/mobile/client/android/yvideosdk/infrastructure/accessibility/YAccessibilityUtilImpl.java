/*
 * Sets spoken content descriptions on video player controls and announces mode changes, resolving
 * the text each time from an enum of string resources. Every public method picks a
 * ContentDescription constant. It passes that constant either to notifyUserForAction or to a chain
 * of three setContentDescription overloads. notifyUserForAction reads the string through the
 * view's Context and hands it to the inherited AccessibilityUtil.notifyUserForAction. The
 * setContentDescription chain goes from enum to resource id, from id to template text, and from
 * template to the formatted string set on the view. A null view turns every public call into a
 * no-op.
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.share.util.AccessibilityUtil;

public class YAccessibilityUtilImpl extends AccessibilityUtil implements YAccessibilityUtil {

    /**
     *  Defines the content descriptions that are used for Accessibility.
     */
    public enum ContentDescription {
        /**
         * Each constant stores only a string resource id, and the text is read from the view's
         * resources at the time of use.
         */
        PLAY(R.string.yahoo_videosdk_acc_play),
        PAUSE(R.string.yahoo_videosdk_acc_pause),
        TIME_REMAINING(R.string.yahoo_videosdk_acc_time_remaining),
        VIDEO_PROGRESS(R.string.yahoo_videosdk_acc_video_progress),
        AD_PROGRESS(R.string.yahoo_videosdk_acc_ad_progress),
        AD_SLUG(R.string.yahoo_videosdk_acc_ad_slug),
        AD_SLUG_MULTIPLE(R.string.yahoo_videosdk_acc_ad_slug_multiple),
        FULLSCREEN_MODE(R.string.yahoo_videosdk_acc_fullscreen_mode),
        WINDOWED_MODE(R.string.yahoo_videosdk_acc_windowed_mode),
        TO_FULLSCREEN(R.string.yahoo_videosdk_acc_to_fullscreen),
        TO_WINDOWED(R.string.yahoo_videosdk_acc_to_windowed),
        CLOSED_CAPTIONS_ENABLED(R.string.yahoo_videosdk_acc_closed_captions_enabled),
        CLOSED_CAPTIONS_DISABLED(R.string.yahoo_videosdk_acc_closed_captions_disabled),
        MUTE_ENABLED(R.string.yahoo_videosdk_acc_mute_enabled),
        MUTE_DISABLED(R.string.yahoo_videosdk_acc_mute_disabled),
        VIDEO(R.string.yahoo_videosdk_acc_video_window);

        /**
         * Static accessor that lets the outer class reach the private getter. A null argument
         * throws NullPointerException.
         */
        static int stringResIdOf(@NonNull final ContentDescription contentDescription) {
            return contentDescription.getStringResId();
        }

        private final int stringResId;

        ContentDescription(@StringRes final int stringResId) {
            this.stringResId = stringResId;
        }

        @StringRes
        private int getStringResId() {
            return stringResId;
        }
    }

    private static long lastAccessibilityEventFiredTime = 0L;

    private void notifyUserForAction(final View view, final @NonNull ContentDescription contentDescription) {
        if (view != null) {
            final Context context = view.getContext();
            // Resolves the text through the view's own Context before handing it to the inherited
            // announcer.
            final String announcement = context.getString(ContentDescription.stringResIdOf(contentDescription));
            AccessibilityUtil.notifyUserForAction(view, announcement);
        }
    }

    @Override
    public void notifyUserFullscreen(final View view) {
        notifyUserForAction(view, ContentDescription.FULLSCREEN_MODE);
    }

    @Override
    public void notifyUserWindowed(final View view) {
        notifyUserForAction(view, ContentDescription.WINDOWED_MODE);
    }

    @Override
    public void setContentDescriptionClosedCaptions(final View view, final boolean ccEnabled) {
        final ContentDescription contentDescription = ccEnabled
                                    ? ContentDescription.CLOSED_CAPTIONS_ENABLED
                                    : ContentDescription.CLOSED_CAPTIONS_DISABLED;
        setContentDescription(view, contentDescription);
    }

    @Override
    public void setContentDescriptionFullscreen(final View view) {
        // Describes the action the control now offers, so in fullscreen it is labelled as going to
        // windowed mode. setContentDescriptionWindowed does the reverse with TO_FULLSCREEN.
        setContentDescription(view, ContentDescription.TO_WINDOWED);
    }

    @Override
    public void setContentDescriptionMuteDisabled(final View view) {
        setContentDescription(view, ContentDescription.MUTE_DISABLED);
    }

    @Override
    public void setContentDescriptionMuteEnabled(final View view) {
        setContentDescription(view, ContentDescription.MUTE_ENABLED);
    }

    @Override
    public void setContentDescriptionPause(final View view) {
        setContentDescription(view, ContentDescription.PAUSE);
    }

    @Override
    public void setContentDescriptionPlay(final View view) {
        setContentDescription(view, ContentDescription.PLAY);
    }

    @Override
    public void setContentDescriptionTimeRemaining(final View view, String... message) {
        // The values in message fill the template's format specifiers. The String overload decides
        // when formatting is skipped.
        setContentDescription(view, ContentDescription.TIME_REMAINING, message);
    }

    @Override
    public void setContentDescriptionVideo(View view) {
        setContentDescription(view, ContentDescription.VIDEO);
    }

    @Override
    public void setContentDescriptionVideoProgress(final View view, String... message) {
        setContentDescription(view, ContentDescription.VIDEO_PROGRESS, message);
    }

    @Override
    public void setContentDescriptionWindowed(final View view) {
        setContentDescription(view, ContentDescription.TO_FULLSCREEN);
    }

    /**
     * Sets the content description for the given view.
     * In general, this method can handle all needed test cases such as
     * passing an empty array of messages, or passing null.
     * @param view - The view we want to set the content description for.
     * @param contentDescription - The content description.
     * @param message - a list of parameters to fill in for {@code contentDescription}.
     */
    private static void setContentDescription(final View view,
                                              final @NonNull ContentDescription contentDescription,
                                              final String... message) {
        // Despite the annotation, a null constant is ignored and the view keeps its current
        // description.
        if (null != contentDescription) {
            final int stringResId = ContentDescription.stringResIdOf(contentDescription);
            setContentDescription(view, stringResId, message);
        }
    }

    private static void setContentDescription(final View view, @StringRes final int stringResId, final String... message) {
        if (view != null) {
            final Resources resources = view.getResources();
            if (null != resources) {
                // Throws Resources.NotFoundException if the id has no string in these resources.
                final String contentDescription = resources.getString(stringResId);
                setContentDescription(view, contentDescription,  message);
            }
        }
    }

    private static void setContentDescription(final View view, final String stringResId, final String... message) {
        if (view != null) {
            String contentDescription = stringResId;
            // Formatting is skipped only for a null message array or an empty template, and then
            // the raw text is set. A varargs call with no extra values passes an empty array, so
            // String.format still runs and the template must not need arguments. The String[]
            // spreads into format's Object varargs, so a template such as "%1$s of %2$s" with
            // {"0:30", "2:00"} gives "0:30 of 2:00".
            if (null != message && !TextUtils.isEmpty(stringResId)) {
                contentDescription = String.format(stringResId, message);
            }
            view.setContentDescription(contentDescription);
        }
    }
}
