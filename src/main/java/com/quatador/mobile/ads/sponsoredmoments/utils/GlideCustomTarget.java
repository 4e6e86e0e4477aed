/*
 * Receives a loaded image from Glide and passes it to a GlideResourceReadyCallBack instead of
 * drawing it. Glide first asks getSize for a target size. That size is the stored width and height
 * when both were given. Glide later calls onResourceReady, which picks one of two callback forms
 * depending on whether an ImageView was supplied. The placeholder and lifecycle hooks do nothing,
 * and no request is kept.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;

/**
 * Here Bitmap is a type parameter, not android.graphics.Bitmap, so the resource is cast before it
 * reaches the callback.
 */
public class GlideCustomTarget<Bitmap> implements Target<Bitmap> {
    private ImageView imageView;
    private HotpsotIconDrawable hotspotIcon;
    private GlideResourceReadyCallBack callback;

    private int width=0;
    private int height=0;

    public GlideCustomTarget(ImageView imageView, GlideResourceReadyCallBack callback) {
        this.imageView = imageView;
        this.callback = callback;
    }

    public GlideCustomTarget(int imageViewWidth, int imageViewHeight, ImageView imageView, HotpsotIconDrawable hotspotIcon, GlideResourceReadyCallBack callback) {
        this.imageView = imageView;
        this.hotspotIcon = hotspotIcon;
        this.callback = callback;
        this.width = imageViewWidth;
        this.height = imageViewHeight;
    }

    public GlideCustomTarget(GlideResourceReadyCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // Both dimensions must be non-zero. For example, 300 by 0 falls back to SIZE_ORIGINAL,
        // which lets Glide load the image at its native size.
        if (width != 0 && height != 0) {
            cb.onSizeReady(width, height);
        } else {
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }


    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        // Do nothing
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Targets built with an ImageView also pass that view and the hotspot icon. The icon stays
        // null when the two-argument constructor was used. With the callback-only constructor, the
        // callback gets the bitmap alone.
        if (imageView!=null) {
            callback.onResourceReady((android.graphics.Bitmap) resource, imageView, hotspotIcon);
        }
        else {
            callback.onResourceReady((android.graphics.Bitmap)resource);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public void setRequest(@Nullable Request request) {

    }

    @Nullable
    @Override
    public Request getRequest() {
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
