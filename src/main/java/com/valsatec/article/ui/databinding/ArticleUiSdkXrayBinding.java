package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valsatec.article.ui.R;

public final class ArticleUiSdkXrayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView articleUiSdkXrayRecyclerView;

  private ArticleUiSdkXrayBinding(@NonNull View rootView, @NonNull RecyclerView articleUiSdkXrayRecyclerView) {
    this.rootView = rootView;
    this.articleUiSdkXrayRecyclerView = articleUiSdkXrayRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkXrayBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.article_ui_sdk_xray, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkXrayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_ui_sdk_xray_recycler_view;
      RecyclerView articleUiSdkXrayRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkXrayRecyclerView == null) {
        break missingId;
      }

      return new ArticleUiSdkXrayBinding(rootView, articleUiSdkXrayRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
