/*
 * Binds the one ComposeView of the pencil ad compose layout. The layout is inflated into the given
 * parent, which then serves as the root that bind searches and getRoot returns; a missing view
 * makes bind throw a NullPointerException naming its id.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valsatec.article.ui.R;

public final class ArticleUiSdkPencilAdComposeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ComposeView pencilAdComposeView;

  private ArticleUiSdkPencilAdComposeBinding(@NonNull View rootView, @NonNull ComposeView pencilAdComposeView) {
    this.rootView = rootView;
    this.pencilAdComposeView = pencilAdComposeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkPencilAdComposeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The parent is required because the views go into it and it becomes the root of the binding.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null parent attaches the views to it, so bind searches the parent's
    // children.
    inflater.inflate(R.layout.article_ui_sdk_pencil_ad_compose, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkPencilAdComposeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pencil_ad_compose_view;
      ComposeView pencilAdComposeView = ViewBindings.findChildViewById(rootView, id);
      if (pencilAdComposeView == null) {
        break missingId;
      }

      return new ArticleUiSdkPencilAdComposeBinding(rootView, pencilAdComposeView);
    }
    // Reached only through the break above, when the ComposeView was not among the root's
    // descendants.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
