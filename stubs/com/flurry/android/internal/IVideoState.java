// Stand-in for the maker's absent ads library (flurry internal API), written from its callers.
package com.flurry.android.internal;

/** The playback state of a video ad. */
public interface IVideoState {
}
