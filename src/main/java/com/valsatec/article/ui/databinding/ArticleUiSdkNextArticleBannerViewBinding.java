package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.valsatec.article.ui.R;

public final class ArticleUiSdkNextArticleBannerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ArticleUiSdkNextArticleBannerViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkNextArticleBannerViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.article_ui_sdk_next_article_banner_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkNextArticleBannerViewBinding bind(@NonNull View rootView) {
    return new ArticleUiSdkNextArticleBannerViewBinding(rootView);
  }
}
