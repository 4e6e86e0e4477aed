/*
 * Binds the next-article banner's headline and title TextViews once the layout has been inflated
 * into a parent, which becomes the root. bind uses plain findViewById and checks both views
 * together, throwing a NullPointerException that names the layout when either one is absent.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.valsatec.article.ui.R;

public final class ArticleUiSdkNextArticleBannerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView articleUiSdkNextArticleBannerArticleHeadline;

  @NonNull
  public final TextView articleUiSdkNextArticleBannerTitle;

  private ArticleUiSdkNextArticleBannerViewBinding(@NonNull View rootView,
      @NonNull TextView articleUiSdkNextArticleBannerArticleHeadline,
      @NonNull TextView articleUiSdkNextArticleBannerTitle) {
    this.rootView = rootView;
    this.articleUiSdkNextArticleBannerArticleHeadline = articleUiSdkNextArticleBannerArticleHeadline;
    this.articleUiSdkNextArticleBannerTitle = articleUiSdkNextArticleBannerTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkNextArticleBannerViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout is inflated into this parent and the parent is used as root, so a null parent is
    // refused at once instead of failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.article_ui_sdk_next_article_banner_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkNextArticleBannerViewBinding bind(@NonNull View rootView) {
    // findViewById searches the whole subtree and also tests the root itself, so a root carrying
    // one of these ids would be returned as that view.
    TextView articleUiSdkNextArticleBannerArticleHeadline = rootView.findViewById(R.id.article_ui_sdk_next_article_banner_article_headline);
    TextView articleUiSdkNextArticleBannerTitle = rootView.findViewById(R.id.article_ui_sdk_next_article_banner_title);
    if (articleUiSdkNextArticleBannerArticleHeadline == null || articleUiSdkNextArticleBannerTitle == null) {
      // The message names the layout resource rather than a view id, so it does not say which of
      // the two TextViews was missing.
      throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceName(R.layout.article_ui_sdk_next_article_banner_view));
    }
    return new ArticleUiSdkNextArticleBannerViewBinding(rootView, articleUiSdkNextArticleBannerArticleHeadline, articleUiSdkNextArticleBannerTitle);
  }
}
