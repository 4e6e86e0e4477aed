/*
 * Holds typed references to the views of the article_ui_sdk_carousel_light_box_activity layout so
 * callers avoid repeated id lookups. Both inflate overloads end in bind. bind looks up each
 * required child by id in a fixed order and builds the immutable holder only when every one is
 * found; otherwise it throws, naming the first absent id. The root ConstraintLayout is stored
 * twice, as rootView and as articleUiSdkLightboxActivityViewGroup.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.valsatec.article.ui.R;

public final class ArticleUiSdkCarouselLightBoxActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollView androidUiSdkImageCaptionViewGroup;

  /**
   * Same object as rootView: bind casts the root itself instead of searching for a child, so this
   * field never refers to a nested layout.
   */
  @NonNull
  public final ConstraintLayout articleUiSdkLightboxActivityViewGroup;

  @NonNull
  public final ImageView articleUiSdkLightboxBackButton;

  @NonNull
  public final TextView articleUiSdkLightboxCaption;

  @NonNull
  public final TextView articleUiSdkLightboxCounter;

  @NonNull
  public final TextView articleUiSdkLightboxHeadline;

  @NonNull
  public final ViewPager2 customViewPager;

  private ArticleUiSdkCarouselLightBoxActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView androidUiSdkImageCaptionViewGroup,
      @NonNull ConstraintLayout articleUiSdkLightboxActivityViewGroup,
      @NonNull ImageView articleUiSdkLightboxBackButton,
      @NonNull TextView articleUiSdkLightboxCaption, @NonNull TextView articleUiSdkLightboxCounter,
      @NonNull TextView articleUiSdkLightboxHeadline, @NonNull ViewPager2 customViewPager) {
    this.rootView = rootView;
    this.androidUiSdkImageCaptionViewGroup = androidUiSdkImageCaptionViewGroup;
    this.articleUiSdkLightboxActivityViewGroup = articleUiSdkLightboxActivityViewGroup;
    this.articleUiSdkLightboxBackButton = articleUiSdkLightboxBackButton;
    this.articleUiSdkLightboxCaption = articleUiSdkLightboxCaption;
    this.articleUiSdkLightboxCounter = articleUiSdkLightboxCounter;
    this.articleUiSdkLightboxHeadline = articleUiSdkLightboxHeadline;
    this.customViewPager = customViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkCarouselLightBoxActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params are applied and the caller must attach
    // the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleUiSdkCarouselLightBoxActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to inflate so that parent is used only to build layout params. Attaching
    // is then done once by addView below, and bind receives the layout root rather than the
    // parent, which the three-argument inflate returns when it attaches.
    View root = inflater.inflate(R.layout.article_ui_sdk_carousel_light_box_activity, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleUiSdkCarouselLightBoxActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this block, skipping the return and reaching the throw
    // below with id still set. For example, if the caption group is found but the back button is
    // not, the message names article_ui_sdk_lightbox_back_button.
    missingId: {
      id = R.id.android_ui_sdk_image_caption_view_group;
      NestedScrollView androidUiSdkImageCaptionViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (androidUiSdkImageCaptionViewGroup == null) {
        break missingId;
      }

      // The lightbox activity group is the root itself, so this cast rather than a lookup supplies
      // it; a root of any other type throws ClassCastException here.
      ConstraintLayout articleUiSdkLightboxActivityViewGroup = (ConstraintLayout) rootView;

      id = R.id.article_ui_sdk_lightbox_back_button;
      ImageView articleUiSdkLightboxBackButton = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkLightboxBackButton == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_lightbox_caption;
      TextView articleUiSdkLightboxCaption = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkLightboxCaption == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_lightbox_counter;
      TextView articleUiSdkLightboxCounter = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkLightboxCounter == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_lightbox_headline;
      TextView articleUiSdkLightboxHeadline = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkLightboxHeadline == null) {
        break missingId;
      }

      id = R.id.custom_view_pager;
      ViewPager2 customViewPager = ViewBindings.findChildViewById(rootView, id);
      if (customViewPager == null) {
        break missingId;
      }

      return new ArticleUiSdkCarouselLightBoxActivityBinding((ConstraintLayout) rootView,
          androidUiSdkImageCaptionViewGroup, articleUiSdkLightboxActivityViewGroup,
          articleUiSdkLightboxBackButton, articleUiSdkLightboxCaption,
          articleUiSdkLightboxCounter, articleUiSdkLightboxHeadline, customViewPager);
    }
    // Resolves the numeric id to its package:type/name form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
