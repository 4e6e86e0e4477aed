/*
 * Binds the article_ui_sdk_carousel_view layout into a caller-supplied parent and exposes its
 * child views as typed fields. Unlike the lightbox and comments bindings, inflate takes a required
 * parent, inflates straight into it and binds against that parent, so the parent becomes the
 * binding's root. bind checks the six ids in order and throws, naming the first one it cannot
 * find.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;
import com.valsatec.article.ui.slideshow.carousel.ArticleUiSdkCarouselIndicator;
import com.valsatec.article.ui.slideshow.carousel.ExpandableTextView;
import com.valsatec.article.ui.slideshow.lightbox.ui.ArticleCarouselViewScrollableHost;

public final class ArticleUiSdkCarouselViewBinding implements ViewBinding {
  /**
   * Holds whatever view bind received; after inflate this is the parent the layout was added to,
   * not a view from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ExpandableTextView articleUiSdkCarouselCaption;

  @NonNull
  public final TextView articleUiSdkCarouselCounter;

  @NonNull
  public final TextView articleUiSdkCarouselHeadline;

  @NonNull
  public final ArticleUiSdkCarouselIndicator articleUiSdkCarouselIndicator;

  @NonNull
  public final ArticleCarouselViewScrollableHost articleUiSdkCarouselNestedScrollingHost;

  @NonNull
  public final RecyclerView articleUiSdkCarouselRecyclerView;

  private ArticleUiSdkCarouselViewBinding(@NonNull View rootView,
      @NonNull ExpandableTextView articleUiSdkCarouselCaption,
      @NonNull TextView articleUiSdkCarouselCounter,
      @NonNull TextView articleUiSdkCarouselHeadline,
      @NonNull ArticleUiSdkCarouselIndicator articleUiSdkCarouselIndicator,
      @NonNull ArticleCarouselViewScrollableHost articleUiSdkCarouselNestedScrollingHost,
      @NonNull RecyclerView articleUiSdkCarouselRecyclerView) {
    this.rootView = rootView;
    this.articleUiSdkCarouselCaption = articleUiSdkCarouselCaption;
    this.articleUiSdkCarouselCounter = articleUiSdkCarouselCounter;
    this.articleUiSdkCarouselHeadline = articleUiSdkCarouselHeadline;
    this.articleUiSdkCarouselIndicator = articleUiSdkCarouselIndicator;
    this.articleUiSdkCarouselNestedScrollingHost = articleUiSdkCarouselNestedScrollingHost;
    this.articleUiSdkCarouselRecyclerView = articleUiSdkCarouselRecyclerView;
  }

  /**
   * Returns a plain View because the root is the caller's parent, whose concrete type this class
   * does not fix.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkCarouselViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with an exception naming it before any inflation happens. No
    // parentless overload exists, because the layout is only ever inflated into an existing
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so no addView call follows
    // and the returned view is not kept.
    inflater.inflate(R.layout.article_ui_sdk_carousel_view, parent);
    // Binding against parent means lookups cover every descendant of parent, including children it
    // held before this inflate, so an existing child carrying one of these ids may be found first.
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkCarouselViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    // A missing view skips the constructor call and falls through to the throw with id naming it.
    // For instance, if caption, counter and headline are present but the indicator is absent, the
    // exception names article_ui_sdk_carousel_indicator.
    missingId: {
      id = R.id.article_ui_sdk_carousel_caption;
      // The generic lookup takes ExpandableTextView from this declaration, so a view with this id
      // but of another type fails with ClassCastException rather than the missing-view exception.
      ExpandableTextView articleUiSdkCarouselCaption = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkCarouselCaption == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_carousel_counter;
      TextView articleUiSdkCarouselCounter = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkCarouselCounter == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_carousel_headline;
      TextView articleUiSdkCarouselHeadline = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkCarouselHeadline == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_carousel_indicator;
      ArticleUiSdkCarouselIndicator articleUiSdkCarouselIndicator = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkCarouselIndicator == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_carousel_nested_scrolling_host;
      ArticleCarouselViewScrollableHost articleUiSdkCarouselNestedScrollingHost = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkCarouselNestedScrollingHost == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_carousel_recycler_view;
      RecyclerView articleUiSdkCarouselRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkCarouselRecyclerView == null) {
        break missingId;
      }

      return new ArticleUiSdkCarouselViewBinding(rootView, articleUiSdkCarouselCaption,
          articleUiSdkCarouselCounter, articleUiSdkCarouselHeadline, articleUiSdkCarouselIndicator,
          articleUiSdkCarouselNestedScrollingHost, articleUiSdkCarouselRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
