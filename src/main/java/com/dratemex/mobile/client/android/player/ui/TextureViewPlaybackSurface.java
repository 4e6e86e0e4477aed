/*
 * Provides video output through a ScalableTextureView built in createVideoView. The first
 * available SurfaceTexture is kept and wrapped in one Surface passed to onSurfacesCreated. When
 * the texture is destroyed, it is either held for reattachment (reuse requested or playback
 * stopped) or its surfaces are released and reported destroyed. Three flags are shared by the
 * view's attach/detach overrides, its attach listener and its texture listener. Most other methods
 * dereference textureView, so createVideoView must run first.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.SafeRunnable;

public class TextureViewPlaybackSurface extends ViewPlaybackSurface {

    /**
     * Set once onSurfacesWillBeDestroyed has fired, cleared on reattach or a new texture, so the
     * notice fires once per teardown whichever path comes first.
     */
    private boolean destroyPending;
    /**
     * Set by reuseOnDetach; cleared after the next detach reapplies the kept texture, so a later
     * detach tears down normally.
     */
    private boolean reuseRequested;
    private boolean playbackStopped = false;

    /**
     * Texture kept across view detach; null before the first one arrives and after destruction or
     * release.
     */
    private SurfaceTexture surfaceTexture;
    private ScalableTextureView textureView;

    public TextureViewPlaybackSurface(Context context) {
        super(context);
    }

    @Override
    public void reuseOnDetach() {
        this.reuseRequested = true;
    }

    @Override
    public void setContentFormat(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
        super.setContentFormat(width, height, rotationDegrees, pixelWidthHeightRatio);
        textureView.setContentDimensions(width, height);
    }

    @Override
    public void setVideoScaleType(int videoScaleType) {
        super.setVideoScaleType(videoScaleType);
        textureView.setScaleType(videoScaleType);
    }

    @Override
    public View createVideoView(Context context) {
        textureView = new ScalableTextureView(context) {
            @Override
            protected void onAttachedToWindow() {
                TextureViewPlaybackSurface.this.destroyPending = false;
                super.onAttachedToWindow();
            }

            @Override
            protected void onDetachedFromWindow() {
                // No teardown notice when the texture is to be kept for reuse.
                if (!TextureViewPlaybackSurface.this.reuseRequested &&
                        !TextureViewPlaybackSurface.this.playbackStopped &&
                        !TextureViewPlaybackSurface.this.destroyPending) {
                    TextureViewPlaybackSurface.this.destroyPending = true;
                    TextureViewPlaybackSurface.this.onSurfacesWillBeDestroyed();
                }
                super.onDetachedFromWindow();
            }
        };
        textureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        textureView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) {
                if (reuseRequested || playbackStopped) {
                    applySurfaceTexture();
                    reuseRequested = false;
                }
            }

            @Override
            public void onViewAttachedToWindow(View v) {

            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                destroyPending = false;
                // Only the first texture is adopted; while one is kept, new ones are ignored, as
                // are those arriving while the activity finishes.
                if (surfaceTexture == null && !isAttachedActivityFinishing()) {
                    surfaceTexture = surface;
                    onSurfacesCreated(new Surface[]{new Surface(surfaceTexture)});
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false stops TextureView from releasing the texture; reattachment is
                // posted to run after the current detach completes.
                if (reuseRequested || playbackStopped) {
                    // keep the texture alive and reattach it once the view is back
                    textureView.post(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            applySurfaceTexture();
                        }
                    });
                    return false;
                }
                // Notifies here when the texture dies without the detach override having done so.
                if (!destroyPending) {
                    destroyPending = true;
                    onSurfacesWillBeDestroyed();
                }
                if (mSurfaces == null) {
                    return true;
                }
                for (int i = 0; i < mSurfaces.length; ++i) {
                    mSurfaces[i].release();
                }
                onSurfacesDestroyed(mSurfaces);
                // Cleared so the next onSurfaceTextureAvailable adopts the fresh texture.
                surfaceTexture = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // A rebuilt view takes over a kept texture, so playback continues on the same surface.
        if (surfaceTexture != null) {
            textureView.setSurfaceTexture(surfaceTexture);
        }

        return textureView;
    }

    private void applySurfaceTexture() {
        // Skips resetting a texture the view already holds.
        if ((surfaceTexture != null) && (textureView.getSurfaceTexture() != surfaceTexture)) {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void captureCurrentBitmap(BitmapCapture capture, int width, boolean add_alpha) {
        if (isValid()) {
            // Scales down to the requested width keeping aspect ratio: content 1920x1080 with
            // width 640 gives 640x360; width 0 or a narrower content keeps full size.
            int srcWidth = mContentWidth;
            int dstWidth = srcWidth;
            int height = mContentHeight;
            if (width > 0 && srcWidth > width) {
                height = height * width / srcWidth;
                dstWidth = width;
            }
            // With unknown content width the view's own size is used; alpha selects ARGB_8888,
            // otherwise RGB_565.
            Bitmap bitmap = srcWidth > 0 ?
                    textureView.getBitmap(Bitmap.createBitmap(dstWidth, height,
                            add_alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)) :
                    textureView.getBitmap();
            capture.onBitmapCaptured(bitmap);
        } else {
            // Each branch reports exactly once, with null when the surface is not valid.
            capture.onBitmapCaptured(null);
        }
    }

    @Override
    public int getSurfaceHeight() {
        return textureView.getHeight();
    }

    @Override
    public int getSurfaceWidth() {
        return textureView.getWidth();
    }

    @Override
    public void release() {
        super.release();

        // Releasing and nulling the kept texture stops any later reattachment.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
