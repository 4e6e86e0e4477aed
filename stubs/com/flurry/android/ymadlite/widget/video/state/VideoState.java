// Stand-in for the maker's absent ads library (flurry ymadlite), written from its callers: the
// playback state of a video ad.
package com.flurry.android.ymadlite.widget.video.state;

import com.flurry.android.internal.IVideoState;

public class VideoState implements IVideoState {

    private boolean playbackStarted;

    public void setPlaybackStarted(Boolean playbackStarted) {
        this.playbackStarted = Boolean.TRUE.equals(playbackStarted);
    }
}
