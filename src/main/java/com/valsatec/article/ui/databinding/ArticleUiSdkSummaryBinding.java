/*
 * Binds the summary layout's single ComposeView. The layout is inflated into the supplied parent,
 * which becomes the root that bind searches and getRoot returns; when the ComposeView is absent,
 * bind throws a NullPointerException carrying the view's resource name.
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

public final class ArticleUiSdkSummaryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ComposeView articleUiSdkSummaryComposeView;

  private ArticleUiSdkSummaryBinding(@NonNull View rootView, @NonNull ComposeView articleUiSdkSummaryComposeView) {
    this.rootView = rootView;
    this.articleUiSdkSummaryComposeView = articleUiSdkSummaryComposeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkSummaryBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is rejected because the summary views are added to it and it is used as the
    // binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating twice into the same parent leaves two views with this id, and bind then returns
    // the first one in child order.
    inflater.inflate(R.layout.article_ui_sdk_summary, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_ui_sdk_summary_compose_view;
      ComposeView articleUiSdkSummaryComposeView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkSummaryComposeView == null) {
        break missingId;
      }

      return new ArticleUiSdkSummaryBinding(rootView, articleUiSdkSummaryComposeView);
    }
    // Built from the id left set when the lookup failed, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
