package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

/**
 * A view binding implementation to hold cached views of the
 * article_ui_sdk_carousel_image_view layout.
 */
public final class ArticleUiSdkCarouselImageViewBinding implements ViewBinding {
    /**
     * Typed as FrameLayout, so bind requires the layout's root to be one.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView articleUiSdkCarouselImage;

    @NonNull
    public final View articleUiSdkCarouselSwatchView;

    private ArticleUiSdkCarouselImageViewBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView articleUiSdkCarouselImage,
            @NonNull View articleUiSdkCarouselSwatchView) {
        this.rootView = rootView;
        this.articleUiSdkCarouselImage = articleUiSdkCarouselImage;
        this.articleUiSdkCarouselSwatchView = articleUiSdkCarouselSwatchView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate the {@link ViewBinding} for this layout.
     */
    @NonNull
    public static ArticleUiSdkCarouselImageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the {@link ViewBinding} for this layout and optionally attach it to the
     * <code>parent</code>.
     *
     * @param inflater LayoutInflater to use to inflate the layout.
     * @param parent The view group to attach the layout to if
     * <code>attachToParent</code> is <code>true</code>.
     * @param attachToParent <code>true</code> to attach.
     */
    @NonNull
    public static ArticleUiSdkCarouselImageViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching happens below, and only on
        // request.
        View viewInflated = inflater.inflate(R.layout.article_ui_sdk_carousel_image_view, parent,
                false);
        if (attachToParent) {
            // A null parent with attachToParent true fails on this call.
            parent.addView(viewInflated);
        }
        // The layout's own root is bound, so getRoot returns that FrameLayout, not parent.
        return bind(viewInflated);
    }

    /**
     * Create a {@link ViewBinding} for the given root view.
     *
     * @param rootView The root view to create the binding with.
     */
    @NonNull
    public static ArticleUiSdkCarouselImageViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.article_ui_sdk_carousel_image;
            ImageView articleUiSdkCarouselImage = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkCarouselImage == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_carousel_swatch_view;
            View articleUiSdkCarouselSwatchView = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkCarouselSwatchView == null) {
                break missingId;
            }

            // Both children are found before the cast. A non-FrameLayout root then fails with
            // ClassCastException instead of the missing-view message.
            return new ArticleUiSdkCarouselImageViewBinding((FrameLayout) rootView,
                    articleUiSdkCarouselImage, articleUiSdkCarouselSwatchView);
        }
        // Reports the first missing ID in lookup order: the image before the swatch view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
