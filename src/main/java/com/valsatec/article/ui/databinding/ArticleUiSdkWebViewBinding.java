/*
 * Binds the three child views that the article web view layout requires, a custom web view and two
 * refresh buttons, into typed fields. The inflate method adds the layout into the given parent and
 * binds from that parent, which becomes the root. The bind method checks the ids in a fixed order
 * and fails on the first view that is absent.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valsatec.article.ui.R;
import com.valsatec.article.ui.widgets.CustomWebView;

public final class ArticleUiSdkWebViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomWebView articleUiSdkCustomWebView;

  @NonNull
  public final Button articleUiSdkWebViewRefreshButton;

  @NonNull
  public final Button articleUiSdkWebViewRefreshArticleButton;

  private ArticleUiSdkWebViewBinding(@NonNull View rootView, @NonNull CustomWebView articleUiSdkCustomWebView, @NonNull Button articleUiSdkWebViewRefreshButton, @NonNull Button articleUiSdkWebViewRefreshArticleButton) {
    this.rootView = rootView;
    this.articleUiSdkCustomWebView = articleUiSdkCustomWebView;
    this.articleUiSdkWebViewRefreshButton = articleUiSdkWebViewRefreshButton;
    this.articleUiSdkWebViewRefreshArticleButton = articleUiSdkWebViewRefreshArticleButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The root is the parent given to inflate when the binding was made that way.
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkWebViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The parent cannot be null because the layout is inflated into it and the lookups then start
    // from it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.article_ui_sdk_web_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkWebViewBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before each lookup, a break leaves it holding the missing view's id.
    // Example: if the first refresh button is absent, the exception names its id, and the refresh
    // article button is never looked up.
    missingId: {
      id = R.id.article_ui_sdk_custom_web_view;
      CustomWebView articleUiSdkCustomWebView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkCustomWebView == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_web_view_refresh_button;
      Button articleUiSdkWebViewRefreshButton = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkWebViewRefreshButton == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_web_view_refresh_article_button;
      Button articleUiSdkWebViewRefreshArticleButton = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkWebViewRefreshArticleButton == null) {
        break missingId;
      }

      // This point is reached only when all three lookups returned a view, so every field is set.
      return new ArticleUiSdkWebViewBinding(rootView, articleUiSdkCustomWebView, articleUiSdkWebViewRefreshButton, articleUiSdkWebViewRefreshArticleButton);
    }
    // The integer id is turned into its resource name so that the exception says which view is
    // missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
