package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BaseBundle;

/**
 * A Receiver for broadcasts regarding audio volume changes.
 */
public class VolumeChangedReceiver extends BroadcastReceiver {

    /**
     * This interface defines a handler for the volume change broadcast.
     */
    public interface VolumeChangeListener {

        /**
         * Called when the system volume is changed
         *
         * @param volumeLevel current system volume level
         */
        void onSystemVolumeChanged(int volumeLevel);
    }

    private final VolumeChangeListener volumeListener;

    /**
     * @param volumeListener the given {@link VolumeChangeListener}
     */
    public VolumeChangedReceiver(VolumeChangeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    /**
     * This is the onReceive method for this Broadcast Receiver. It is called when the system volume is changed.
     *
     * @param context the context
     * @param intent  the intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        BaseBundle bundle = intent.getExtras();
        // A broadcast with no extras is ignored.
        if (bundle != null) {
            // A missing stream type reads as -1. That never equals STREAM_MUSIC, so such
            // broadcasts are dropped.
            int streamType = intent.getExtras().getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            // Reads as 0 when absent. It is only forwarded when the stream type is present.
            int newVolume = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE");
            // Only music-stream changes reach the listener. Ring, alarm and other streams are
            // ignored.
            if (streamType == AudioManager.STREAM_MUSIC) {
                volumeListener.onSystemVolumeChanged(newVolume);
            }
        }
    }
}
