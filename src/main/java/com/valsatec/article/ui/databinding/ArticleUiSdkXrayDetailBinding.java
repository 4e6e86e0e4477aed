package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valsatec.article.ui.R;

public final class ArticleUiSdkXrayDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View articleUiSdkXrayDetailGrabber;

  @NonNull
  public final FrameLayout articleUiSdkXrayDetailHeader;

  @NonNull
  public final TextView articleUiSdkXrayDetailTitleTextView;

  @NonNull
  public final ProgressBar articleUiSdkXrayDetailProgressBar;

  @NonNull
  public final WebView articleUiSdkXrayDetailWebView;

  @NonNull
  public final Button articleUiSdkXrayDetailCloseButton;

  @NonNull
  public final NestedScrollView articleUiSdkXrayDetailNestedScrollView;

  private ArticleUiSdkXrayDetailBinding(@NonNull LinearLayout rootView, @NonNull View articleUiSdkXrayDetailGrabber, @NonNull FrameLayout articleUiSdkXrayDetailHeader, @NonNull TextView articleUiSdkXrayDetailTitleTextView, @NonNull ProgressBar articleUiSdkXrayDetailProgressBar, @NonNull WebView articleUiSdkXrayDetailWebView, @NonNull Button articleUiSdkXrayDetailCloseButton, @NonNull NestedScrollView articleUiSdkXrayDetailNestedScrollView) {
    this.rootView = rootView;
    this.articleUiSdkXrayDetailGrabber = articleUiSdkXrayDetailGrabber;
    this.articleUiSdkXrayDetailHeader = articleUiSdkXrayDetailHeader;
    this.articleUiSdkXrayDetailTitleTextView = articleUiSdkXrayDetailTitleTextView;
    this.articleUiSdkXrayDetailProgressBar = articleUiSdkXrayDetailProgressBar;
    this.articleUiSdkXrayDetailWebView = articleUiSdkXrayDetailWebView;
    this.articleUiSdkXrayDetailCloseButton = articleUiSdkXrayDetailCloseButton;
    this.articleUiSdkXrayDetailNestedScrollView = articleUiSdkXrayDetailNestedScrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkXrayDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleUiSdkXrayDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.article_ui_sdk_xray_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleUiSdkXrayDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_ui_sdk_xray_detail_grabber;
      View articleUiSdkXrayDetailGrabber = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkXrayDetailGrabber == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_xray_detail_header;
      FrameLayout articleUiSdkXrayDetailHeader = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkXrayDetailHeader == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_xray_detail_title_text_view;
      TextView articleUiSdkXrayDetailTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkXrayDetailTitleTextView == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_xray_detail_progress_bar;
      ProgressBar articleUiSdkXrayDetailProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkXrayDetailProgressBar == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_xray_detail_web_view;
      WebView articleUiSdkXrayDetailWebView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkXrayDetailWebView == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_xray_detail_close_button;
      Button articleUiSdkXrayDetailCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkXrayDetailCloseButton == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_xray_detail_nested_scroll_view;
      NestedScrollView articleUiSdkXrayDetailNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkXrayDetailNestedScrollView == null) {
        break missingId;
      }

      return new ArticleUiSdkXrayDetailBinding((LinearLayout) rootView, articleUiSdkXrayDetailGrabber, articleUiSdkXrayDetailHeader, articleUiSdkXrayDetailTitleTextView, articleUiSdkXrayDetailProgressBar, articleUiSdkXrayDetailWebView, articleUiSdkXrayDetailCloseButton, articleUiSdkXrayDetailNestedScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
