/*
 * Interface the player's controls call to set the text that screen readers speak for a view, and
 * to announce when the player switches between fullscreen and windowed. The wording comes from the
 * implementation.
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility;

import android.view.View;

/**
 * Accessibility text of the player: content descriptions of its controls and announcements of its
 * screen mode.
 */
public interface YAccessibilityUtil {

    void notifyUserFullscreen(View view);

    void notifyUserWindowed(View view);

    /**
     * ccEnabled picks between the description for captions on and the one for captions off.
     */
    void setContentDescriptionClosedCaptions(View view, boolean ccEnabled);

    void setContentDescriptionFullscreen(View view);

    void setContentDescriptionMuteDisabled(View view);

    void setContentDescriptionMuteEnabled(View view);

    void setContentDescriptionPause(View view);

    void setContentDescriptionPlay(View view);

    /**
     * The varargs hold the text the description is built from; a caller may pass none, so
     * implementations get an empty array then.
     */
    void setContentDescriptionTimeRemaining(View view, String... message);

    void setContentDescriptionVideo(View view);

    void setContentDescriptionVideoProgress(View view, String... message);

    void setContentDescriptionWindowed(View view);
}
