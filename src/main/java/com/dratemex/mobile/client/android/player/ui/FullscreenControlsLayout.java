/*
 * Adds fullscreen support to ControlsLayout by padding its content with the system window insets
 * so the controls stay clear of the system bars. Each fitSystemWindows call first subtracts the
 * insets added last time and then adds the new ones. This keeps the base padding intact across
 * repeated inset changes.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

/**
 * A container for the controls that should be shown or hidden on user interaction, with support for fullscreen mode.
 */

public class FullscreenControlsLayout extends ControlsLayout {
    /**
     * Holds the insets currently added to the padding, or null when none have been applied.
     */
    private Rect systemInsets = null;

    public FullscreenControlsLayout(final Context context) {
        super(context);
    }

    public FullscreenControlsLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenControlsLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FullscreenControlsLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyInsets(Rect insets) {
        if (insets != null) {
            // The insets are copied so later changes to the caller's Rect cannot change what
            // clearInsets subtracts.
            systemInsets = new Rect(insets);
            setPadding(getPaddingLeft() + systemInsets.left,
                       getPaddingTop() + systemInsets.top,
                       getPaddingRight() + systemInsets.right,
                       getPaddingBottom() + systemInsets.bottom);
        }
    }

    private void clearInsets() {
        if (systemInsets != null) {
            // For example, a base top padding of 8 with a top inset of 24 gives 32, and clearing
            // brings it back to 8.
            setPadding(getPaddingLeft() - systemInsets.left,
                       getPaddingTop() - systemInsets.top,
                       getPaddingRight() - systemInsets.right,
                       getPaddingBottom() - systemInsets.bottom);
            systemInsets = null;
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Clearing has to happen before applying; otherwise the insets would pile up on every
        // call.
        clearInsets();
        applyInsets(insets);

        // let the children know about the insets
        return false;
    }
}
