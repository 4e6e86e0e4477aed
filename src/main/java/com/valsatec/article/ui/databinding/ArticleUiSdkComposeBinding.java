/*
 * Inflates the article_ui_sdk_compose layout into a required parent and exposes its ComposeView as
 * composeHeader. The parent itself becomes the binding root, and bind throws an exception naming
 * composeHeader if that view is not found beneath it.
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

public final class ArticleUiSdkComposeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ComposeView composeHeader;

  private ArticleUiSdkComposeBinding(@NonNull View rootView, @NonNull ComposeView composeHeader) {
    this.rootView = rootView;
    this.composeHeader = composeHeader;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkComposeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with an exception naming parent, since without one there is nothing to inflate
    // into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout directly to parent, so no separate addView is
    // needed.
    inflater.inflate(R.layout.article_ui_sdk_compose, parent);
    // Binds against parent, so getRoot later returns the caller's ViewGroup rather than a view
    // from the layout.
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkComposeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.composeHeader;
      ComposeView composeHeader = ViewBindings.findChildViewById(rootView, id);
      if (composeHeader == null) {
        break missingId;
      }

      return new ArticleUiSdkComposeBinding(rootView, composeHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
