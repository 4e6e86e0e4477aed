/*
 * Binds a layout that holds a single ComposeView. inflate puts the layout's views directly into
 * the given parent and then binds that parent, so the parent becomes the root. With only one
 * lookup, bind checks it once and throws right away if it is missing.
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

public final class ArticleUiSdkExternalButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ComposeView composeButton;

  private ArticleUiSdkExternalButtonBinding(@NonNull View rootView,
      @NonNull ComposeView composeButton) {
    this.rootView = rootView;
    this.composeButton = composeButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkExternalButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull does not stop a null at run time, so this explicit check fails with "parent" before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Two-argument inflate with a non-null parent attaches the content, and the parent is then
    // used as the root for the lookup.
    inflater.inflate(R.layout.article_ui_sdk_external_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkExternalButtonBinding bind(@NonNull View rootView) {
    // A single lookup needs no labeled block; on a miss, the message is built right here.
    int id = R.id.composeButton;
    ComposeView composeButton = ViewBindings.findChildViewById(rootView, id);
    if (composeButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ArticleUiSdkExternalButtonBinding(rootView, composeButton);
  }
}
