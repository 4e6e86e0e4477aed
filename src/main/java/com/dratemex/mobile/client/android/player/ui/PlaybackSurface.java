package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Bitmap;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.annotation.Size;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Provides a Surface for video rendering or image display
 * Listener: will be notified when surfaces(s) availability changes
 */

public abstract class PlaybackSurface {

    /**
     * The Surface(s) provided by this PlaybackSurface
     */

    protected Surface[] mSurfaces;
    protected int mContentWidth;
    protected int mContentHeight;

    public interface BitmapCapture {
        void onBitmapCaptured(Bitmap bitmap);
    }

    /**
     * The default never captures anything. It calls back at once with a null bitmap, so every
     * caller must handle null. The width and filter arguments are ignored here.
     */
    public void captureCurrentBitmap(BitmapCapture bitmapCapture, int width, boolean filter) {
        bitmapCapture.onBitmapCaptured(null);
    }

    public abstract int getSurfaceWidth();

    public abstract int getSurfaceHeight();

    public Surface[] getSurfaces() {
        return mSurfaces;
    }

    private boolean valid = false;

    public boolean isValid() {
        return valid;
    }

    /**
     * If the surface is not going to be reused, give it an opportunity to release any allocated
     * resources.
     */

    public void detach() {
    }

    /**
     * if the surface is going to be reused, give it an opportunity to pause updates or other.
     */

    public void reuseOnDetach() {}

    /**
     * Adds this PlaybackSurface to the provided FrameLayout.
     */

    public abstract void addToFrame(FrameLayout frame);

    /**
     * Updates the validity of this surface and notifies listeners when it changes.
     */

    public void setIsValid(boolean valid) {
        // Listeners hear only real changes. Calling this again with the current value notifies no
        // one.
        if (this.valid != valid) {
            this.valid = valid;
            onValidityChanged(valid);
        }
    }



    // listener interface ----------------------

    private CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    public interface Listener {
        void onSurfacesCreated(@Size(max = 4) Surface[] surfaces);
        void onSurfacesWillBeDestroyed(@Size(max = 4) Surface[] surfaces);
        void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces);
        void onSurfacesUpdated(@Size(max = 4) Surface[] surfaces);
        void onValidityChanged(boolean valid);
    }

    /**
     * Adding the same listener twice has no effect. The set is copy-on-write, so a listener may
     * add or remove listeners while being notified without disturbing the loop in progress.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static class Base implements Listener {
        public void onSurfacesCreated(@Size(max = 4) Surface[] surfaces) {}
        public void onSurfacesWillBeDestroyed(@Size(max = 4) Surface[] surfaces) {}
        public void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces) {}
        public void onSurfacesUpdated(@Size(max = 4) Surface[] surfaces) {}
        public void onValidityChanged(boolean valid) {}
    }

    /**
     * Does nothing while no surfaces are held, so listeners never receive a null array from here.
     */
    public void onSurfacesWillBeDestroyed() {
        if (mSurfaces != null) {
            for (Listener listener : listeners) {
                listener.onSurfacesWillBeDestroyed(mSurfaces);
            }
        }
    }

    public void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces) {
        for (Listener listener : listeners) {
            listener.onSurfacesDestroyed(surfaces);
        }

        // Cleared only after every listener has run, so getSurfaces() still returns the old array
        // during the callbacks.
        mSurfaces = null;
    }

    /**
     * May be called only with a non-null, non-empty array argument
     */

    public void onSurfacesCreated(@Size(max = 4) Surface[] surfaces) {
        // Stored before notifying, so getSurfaces() called from inside a callback already returns
        // the new array.
        mSurfaces = surfaces;
        for (Listener listener : listeners) {
            listener.onSurfacesCreated(surfaces);
        }
    }

    public void onSurfacesUpdated() {
        if (mSurfaces != null) {
            for (Listener listener : listeners) {
                listener.onSurfacesUpdated(mSurfaces);
            }
        }
    }

    public void onValidityChanged(boolean isValid) {
        for (Listener listener : listeners) {
            listener.onValidityChanged(isValid);
        }
    }

    public void setContentFormat(int width, int height, int rotation, float pixelAspectRatio) {
        // Only the size is kept here. Rotation and pixel aspect ratio are ignored.
        mContentWidth = width;
        mContentHeight = height;
    }

    public void setVideoScaleType(int videoScaleType) {
    }

    public void setImageScaleType(int imageScaleType) {
    }

    /**
     * Validity drops to false without calling onValidityChanged, because the listeners are cleared
     * in the same call. mSurfaces is left as it is.
     */
    public void release() {
        valid = false;
        listeners.clear();
    }
}
