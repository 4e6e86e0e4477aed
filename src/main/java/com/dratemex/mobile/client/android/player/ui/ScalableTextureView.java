package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

/**
 * A TextureView that scales the video it shows to its own size: scale type 0 fits the whole
 * frame inside the view keeping its proportions, any other scale type fills the view and crops
 * the overflow.
 */
public class ScalableTextureView extends TextureView {

    private int contentWidth;
    private int contentHeight;
    private int scaleType;

    public ScalableTextureView(Context context) {
        super(context);
    }

    public void setContentDimensions(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        updateTransform();
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        updateTransform();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateTransform();
    }

    private void updateTransform() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0 || contentWidth == 0 || contentHeight == 0) {
            return;
        }
        // The texture is first stretched to the view; these factors undo the stretch on one axis.
        float widthRatio = (float) viewWidth / contentWidth;
        float heightRatio = (float) viewHeight / contentHeight;
        float scale = scaleType == 0 ? Math.min(widthRatio, heightRatio) : Math.max(widthRatio, heightRatio);
        Matrix matrix = new Matrix();
        matrix.setScale(scale / widthRatio, scale / heightRatio, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }
}
