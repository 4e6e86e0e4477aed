package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

/**
 * GLMaxTextureSizeHelper acts like a wrapper class around the logic necessary for getting
 * maximum size of the texture associated with a bitmap
 */
public class GLMaxTextureSizeHelper {

    /**
     * Filled once by the static block below and shared by every instance; never below 2048.
     */
    private static int maxTextureSize;

    static public final String TAG = "GLMaxTextureSizeHelper";
    private final int width;
    private final int height;

    static {

        // Runs once per class load. It builds a throwaway 64x64 pbuffer context only because
        // glGetIntegerv needs a current GL context to return a value.
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);

        int[] attribs = new int[]{
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCounts = new int[1];
        EGL14.eglChooseConfig(display, attribs, 0,
                configs, 0, configs.length,
                configCounts, 0);
        EGLConfig eglConfig = configs[0];
        int[] attrs2 = new int[]{
                EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
        };
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display,
                eglConfig, attrs2,
                0);
        int[] contextAttrs = new int[]{
                0x3098, 2,
                EGL14.EGL_NONE
        };
        EGLContext context = EGL14.eglCreateContext(display, eglConfig,
                EGL14.EGL_NO_CONTEXT, contextAttrs, 0);

        // Must precede the query; with no current context the value in maxSize is not filled in.
        EGL14.eglMakeCurrent(display, surface, surface, context);

        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        Log.d(TAG, "Max texture size = " + maxSize[0]);

        // Floor of 2048: a query that left maxSize[0] at 0 still yields 2048.
        maxTextureSize = Math.max(maxSize[0], 2048);

        // Release the context before destroying it and the surface, then terminate the display.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }

    /**
     * @param width  desired max width
     * @param height desired max height
     */
    public GLMaxTextureSizeHelper(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @return a min value of either desired max height or the max texture size
     */
    public int getMinHeight() {
        // Caps the requested height at the texture limit, e.g. min(3000, 4096) = 3000.
        return Math.min(height, maxTextureSize);
    }

    /**
     * @return a min value of either desired max width or the max texture size
     */
    public int getMinWidth() {
        return Math.min(width, maxTextureSize);
    }
}
