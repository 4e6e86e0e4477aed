/*
 * Shows the asset's total duration as text, and passes elapsed and total time to the accessibility
 * helper for the content description.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

/**
 * Displays the total duration of the current asset.
 */
public class TotalTimeControl extends PlayTimeControlView implements IPlayerControl {

    public TotalTimeControl(Context context) {
        this(context, null);
    }

    public TotalTimeControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalTimeControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setPlaybackText(long elapsedMillis, long totalMillis) {
        String totalTime = formatDuration(totalMillis);
        setText(totalTime);
        UIAccessibilityUtil.setContentDescriptionTimeRemaining(this,
                elapsedMillis,
                totalMillis);
    }

    private String formatDuration(long durationMillis) {
        // A duration under one second, zero or negative shows "00:00".
        int totalTime = (int) durationMillis / 1000;
        if (totalTime <= 0) {
            return "00:00";
        }
        
        return formatSeconds(totalTime);
    }

    /**
     * Hours appear only when nonzero: 3725 seconds gives 5 seconds, 62 % 60 = 2 minutes, 1 hour,
     * so "1:02:05"; 125 gives "02:05".
     */
    private String formatSeconds(int totalSeconds) {
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        // Hours are not zero-padded; minutes and seconds always take two digits.
        stringBuilder.append(hours > 0 ? hours + ":" : "")
                .append(String.format("%02d:%02d", minutes, seconds));
        return stringBuilder.toString();
    }
}
