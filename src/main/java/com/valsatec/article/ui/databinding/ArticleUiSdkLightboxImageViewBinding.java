/*
 * Binds the lightbox image layout, whose root must be a FrameLayout holding an ImageLightboxView.
 * inflate builds the layout detached, adds it to the parent only when asked, and then hands the
 * new root to bind, which checks for the image view and casts the root.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.valsatec.article.ui.slideshow.lightbox.ui.ImageLightboxView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valsatec.article.ui.R;

public final class ArticleUiSdkLightboxImageViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageLightboxView articleUiSdkLightboxImage;

  private ArticleUiSdkLightboxImageViewBinding(@NonNull FrameLayout rootView, @NonNull ImageLightboxView articleUiSdkLightboxImage) {
    this.rootView = rootView;
    this.articleUiSdkLightboxImage = articleUiSdkLightboxImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkLightboxImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleUiSdkLightboxImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params for the root
    // without adding it; the addView below is the only place it is attached.
    View root = inflater.inflate(R.layout.article_ui_sdk_lightbox_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleUiSdkLightboxImageViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_ui_sdk_lightbox_image;
      ImageLightboxView articleUiSdkLightboxImage = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkLightboxImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a FrameLayout, so bind fits
      // only roots of this layout.
      return new ArticleUiSdkLightboxImageViewBinding((FrameLayout) rootView, articleUiSdkLightboxImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
