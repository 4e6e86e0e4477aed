/*
 * Blurs bitmaps loaded by Glide with the RenderScript blur intrinsic. The constructor creates the
 * RenderScript context once, and each transform call reuses it: the call copies the source, blurs
 * it into a second allocation and copies the result back.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideBlurTransformation extends BitmapTransformation {

    private RenderScript renderScript;

    public GlideBlurTransformation(Context context) {
        renderScript = RenderScript.create(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The blur works on a mutable ARGB_8888 copy, so the source bitmap is left as it is and
        // the result can be written into the copy. The pool and the requested out size are not
        // used, so the output keeps the source dimensions.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);

        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(
                renderScript,
                blurredBitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED
        );
        Allocation output = Allocation.createTyped(renderScript, input.getType());

        // Load up and configure a ScriptIntrinsicBlur instance
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        // Set the input and the blur radius
        script.setInput(input);
        // The radius is in pixels, and the intrinsic accepts values above 0 up to 25.
        script.setRadius(20);

        // Start the ScriptIntrinsicBlur
        script.forEach(output);

        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap);

        script.destroy();
        output.destroy();
        input.destroy();

        return blurredBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is a constant, so every instance of this transformation shares one disk cache
        // entry for a given source.
        messageDigest.update("blur transformation".getBytes());
    }

}
