/*
 * Wraps a full-size SurfaceView and turns its holder's callbacks into the base class's surface
 * hooks. Creation passes the holder's single surface, each change reports an update, and
 * destruction first warns and then reports the surfaces held in mSurfaces. The size getters read
 * the SurfaceView itself and report zero until createVideoView has made it.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Playback surface backed by a SurfaceView, used for protected content that a TextureView cannot
 * show. Its surface lives as long as the SurfaceView's holder keeps it.
 */
public class SurfaceViewPlaybackSurface extends ViewPlaybackSurface {

    private SurfaceView surfaceView;

    public SurfaceViewPlaybackSurface(Context context) {
        super(context);
    }

    @Override
    public View createVideoView(Context context) {
        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                onSurfacesCreated(new Surface[]{holder.getSurface()});
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                onSurfacesUpdated();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                onSurfacesWillBeDestroyed();
                // The destroyed hook runs only when mSurfaces holds surfaces; otherwise only the
                // warning above is sent.
                if (mSurfaces != null) {
                    onSurfacesDestroyed(mSurfaces);
                }
            }
        });
        return surfaceView;
    }

    @Override
    public int getSurfaceWidth() {
        // This is zero before createVideoView runs and also while the view is not yet laid out.
        return surfaceView == null ? 0 : surfaceView.getWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceView == null ? 0 : surfaceView.getHeight();
    }
}
