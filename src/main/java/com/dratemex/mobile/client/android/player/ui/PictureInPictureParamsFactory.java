/*
 * Returns a new, empty PictureInPictureParams.Builder on each call, for callers to configure.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.PictureInPictureParams;

/**
 * Creates builders for PictureInPictureParams.
 */
public final class PictureInPictureParamsFactory {
    public static PictureInPictureParams.Builder createBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
