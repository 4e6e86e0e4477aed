/*
 * Binds the inline PCE layout's three child views, a plain background View and two ComposeViews,
 * to typed fields. The layout is inflated straight into the given parent, and that parent becomes
 * the root which bind searches and getRoot returns. bind looks the views up in a fixed order and
 * throws a NullPointerException naming the first id it cannot find.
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

public final class ArticleUiSdkInlinePceViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View articleUiSdkInlinePceBlockingUiBackground;

  @NonNull
  public final ComposeView articleUiSdkInlinePceBlockingUi;

  @NonNull
  public final ComposeView articleUiSdkInlinePceError;

  private ArticleUiSdkInlinePceViewBinding(@NonNull View rootView, @NonNull View articleUiSdkInlinePceBlockingUiBackground, @NonNull ComposeView articleUiSdkInlinePceBlockingUi, @NonNull ComposeView articleUiSdkInlinePceError) {
    this.rootView = rootView;
    this.articleUiSdkInlinePceBlockingUiBackground = articleUiSdkInlinePceBlockingUiBackground;
    this.articleUiSdkInlinePceBlockingUi = articleUiSdkInlinePceBlockingUi;
    this.articleUiSdkInlinePceError = articleUiSdkInlinePceError;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkInlinePceViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is rejected even though the annotation forbids it, because the views are
    // inflated into the parent and it serves as root, so without it there would be nothing to
    // bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so its return value is not needed
    // and bind can search parent directly.
    inflater.inflate(R.layout.article_ui_sdk_inline_pce_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkInlinePceViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block past the constructor, leaving id set to
    // the view id that was not found, which the lines after the block turn into a resource name.
    missingId: {
      id = R.id.article_ui_sdk_inline_pce_blocking_ui_background;
      View articleUiSdkInlinePceBlockingUiBackground = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkInlinePceBlockingUiBackground == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_inline_pce_blocking_ui;
      ComposeView articleUiSdkInlinePceBlockingUi = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkInlinePceBlockingUi == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_inline_pce_error;
      ComposeView articleUiSdkInlinePceError = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkInlinePceError == null) {
        break missingId;
      }

      return new ArticleUiSdkInlinePceViewBinding(rootView, articleUiSdkInlinePceBlockingUiBackground, articleUiSdkInlinePceBlockingUi, articleUiSdkInlinePceError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
