/*
 * Binds the xray pill layout. An inflate factory builds the root view, and bind looks up the image
 * child and the text child by id. Bind wraps both children and the root in a binding, and throws
 * NullPointerException naming the id when either child is absent. Callers use the two public
 * fields and getRoot once a static factory has returned.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

public final class ArticleUiSdkXrayPillBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView articleUiSdkXrayPillImage;

  @NonNull
  public final TextView articleUiSdkXrayPillName;

  private ArticleUiSdkXrayPillBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView articleUiSdkXrayPillImage, @NonNull TextView articleUiSdkXrayPillName) {
    this.rootView = rootView;
    this.articleUiSdkXrayPillImage = articleUiSdkXrayPillImage;
    this.articleUiSdkXrayPillName = articleUiSdkXrayPillName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkXrayPillBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the pill gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleUiSdkXrayPillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so inflate returns the pill root rather than the parent, and
    // parent only supplies layout params. The view is added afterwards when asked. If
    // attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.article_ui_sdk_xray_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleUiSdkXrayPillBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup breaks out of this labelled block on a miss, leaving id set to the lookup that
    // failed. For example, if the image is found but the name is not, id holds the name id and the
    // thrown message names it.
    missingId: {
      id = R.id.article_ui_sdk_xray_pill_image;
      ImageView articleUiSdkXrayPillImage = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkXrayPillImage == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_xray_pill_name;
      TextView articleUiSdkXrayPillName = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkXrayPillName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ArticleUiSdkXrayPillBinding((ConstraintLayout) rootView, articleUiSdkXrayPillImage,
          articleUiSdkXrayPillName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
