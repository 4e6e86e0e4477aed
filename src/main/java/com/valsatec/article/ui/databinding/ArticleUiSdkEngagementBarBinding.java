/*
 * Wraps the engagement bar layout's views in one object so callers can reach each view through a
 * typed field instead of looking it up by id. inflate adds the layout's views straight into a
 * caller-supplied parent and then hands that parent to bind. bind finds all eighteen views below
 * the given root, in a fixed order. It builds the binding only when every one is present;
 * otherwise it throws, naming the first id it could not find. The fields are final and set once,
 * so a binding keeps pointing at the views it found even if the hierarchy changes later.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;
import com.valsatec.article.ui.view.sections.ArticleEngagementBarUpsellContainer;

/**
 * Holds references only; it creates no views itself and adds no behaviour to them.
 */
public final class ArticleUiSdkEngagementBarBinding implements ViewBinding {
  /**
   * The view bind was given, which is the caller's parent when created through inflate, so getRoot
   * returns that parent rather than a view made from this layout.
   */
  @NonNull
  private final View rootView;

  /**
   * Found by id below the root, so it is a separate view from rootView even though both are
   * containers.
   */
  @NonNull
  public final ConstraintLayout articleUiSdkArticleEngagementBarContainer;

  /**
   * Like every public field here, this is non-null once construction finishes, because bind throws
   * before calling the constructor if any lookup fails.
   */
  @NonNull
  public final TextView articleUiSdkEngagementBarCommentsCount;

  @NonNull
  public final TextView articleUiSdkEngagementBarCommentsCountWithUnit;

  @NonNull
  public final ImageView articleUiSdkEngagementBarCommentsIcon;

  /**
   * findChildViewById's generic result is assigned to this custom type, so a view with this id but
   * of another class would fail with a ClassCastException in bind.
   */
  @NonNull
  public final ArticleEngagementBarUpsellContainer articleUiSdkEngagementBarCryptoUpsellView;

  /**
   * Two left and four right custom item slots are each looked up separately, and all six are
   * required.
   */
  @NonNull
  public final ImageView articleUiSdkEngagementBarCustomItemLeft1;

  @NonNull
  public final ImageView articleUiSdkEngagementBarCustomItemLeft2;

  @NonNull
  public final ImageView articleUiSdkEngagementBarCustomItemRight1;

  @NonNull
  public final ImageView articleUiSdkEngagementBarCustomItemRight2;

  @NonNull
  public final ImageView articleUiSdkEngagementBarCustomItemRight3;

  @NonNull
  public final ImageView articleUiSdkEngagementBarCustomItemRight4;

  /**
   * Typed as plain View, so any view class carrying the divider id is accepted.
   */
  @NonNull
  public final View articleUiSdkEngagementBarDivider;

  @NonNull
  public final ImageView articleUiSdkEngagementBarFacebookIcon;

  @NonNull
  public final ImageView articleUiSdkEngagementBarImgFontSizeIcon;

  @NonNull
  public final ImageView articleUiSdkEngagementBarImgFontSizeIconRight;

  @NonNull
  public final ImageView articleUiSdkEngagementBarLinkIcon;

  @NonNull
  public final ImageView articleUiSdkEngagementBarShareIcon;

  @NonNull
  public final ImageView articleUiSdkEngagementBarTwitterIcon;

  /**
   * Private so that only bind creates instances, after all eighteen lookups have succeeded.
   */
  private ArticleUiSdkEngagementBarBinding(@NonNull View rootView,
      @NonNull ConstraintLayout articleUiSdkArticleEngagementBarContainer,
      @NonNull TextView articleUiSdkEngagementBarCommentsCount,
      @NonNull TextView articleUiSdkEngagementBarCommentsCountWithUnit,
      @NonNull ImageView articleUiSdkEngagementBarCommentsIcon,
      @NonNull ArticleEngagementBarUpsellContainer articleUiSdkEngagementBarCryptoUpsellView,
      @NonNull ImageView articleUiSdkEngagementBarCustomItemLeft1,
      @NonNull ImageView articleUiSdkEngagementBarCustomItemLeft2,
      @NonNull ImageView articleUiSdkEngagementBarCustomItemRight1,
      @NonNull ImageView articleUiSdkEngagementBarCustomItemRight2,
      @NonNull ImageView articleUiSdkEngagementBarCustomItemRight3,
      @NonNull ImageView articleUiSdkEngagementBarCustomItemRight4,
      @NonNull View articleUiSdkEngagementBarDivider,
      @NonNull ImageView articleUiSdkEngagementBarFacebookIcon,
      @NonNull ImageView articleUiSdkEngagementBarImgFontSizeIcon,
      @NonNull ImageView articleUiSdkEngagementBarImgFontSizeIconRight,
      @NonNull ImageView articleUiSdkEngagementBarLinkIcon,
      @NonNull ImageView articleUiSdkEngagementBarShareIcon,
      @NonNull ImageView articleUiSdkEngagementBarTwitterIcon) {
    this.rootView = rootView;
    this.articleUiSdkArticleEngagementBarContainer = articleUiSdkArticleEngagementBarContainer;
    this.articleUiSdkEngagementBarCommentsCount = articleUiSdkEngagementBarCommentsCount;
    this.articleUiSdkEngagementBarCommentsCountWithUnit = articleUiSdkEngagementBarCommentsCountWithUnit;
    this.articleUiSdkEngagementBarCommentsIcon = articleUiSdkEngagementBarCommentsIcon;
    this.articleUiSdkEngagementBarCryptoUpsellView = articleUiSdkEngagementBarCryptoUpsellView;
    this.articleUiSdkEngagementBarCustomItemLeft1 = articleUiSdkEngagementBarCustomItemLeft1;
    this.articleUiSdkEngagementBarCustomItemLeft2 = articleUiSdkEngagementBarCustomItemLeft2;
    this.articleUiSdkEngagementBarCustomItemRight1 = articleUiSdkEngagementBarCustomItemRight1;
    this.articleUiSdkEngagementBarCustomItemRight2 = articleUiSdkEngagementBarCustomItemRight2;
    this.articleUiSdkEngagementBarCustomItemRight3 = articleUiSdkEngagementBarCustomItemRight3;
    this.articleUiSdkEngagementBarCustomItemRight4 = articleUiSdkEngagementBarCustomItemRight4;
    this.articleUiSdkEngagementBarDivider = articleUiSdkEngagementBarDivider;
    this.articleUiSdkEngagementBarFacebookIcon = articleUiSdkEngagementBarFacebookIcon;
    this.articleUiSdkEngagementBarImgFontSizeIcon = articleUiSdkEngagementBarImgFontSizeIcon;
    this.articleUiSdkEngagementBarImgFontSizeIconRight = articleUiSdkEngagementBarImgFontSizeIconRight;
    this.articleUiSdkEngagementBarLinkIcon = articleUiSdkEngagementBarLinkIcon;
    this.articleUiSdkEngagementBarShareIcon = articleUiSdkEngagementBarShareIcon;
    this.articleUiSdkEngagementBarTwitterIcon = articleUiSdkEngagementBarTwitterIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no form without a parent, because the layout's views are placed directly into the
   * parent and the parent becomes the binding's root.
   */
  @NonNull
  public static ArticleUiSdkEngagementBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this check stops a null parent with the message
    // "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the result to parent, so the return value is not needed;
    // the new views are now children of parent.
    inflater.inflate(R.layout.article_ui_sdk_engagement_bar, parent);
    // The lookups search the whole parent, so if the parent already held views with these ids, the
    // search may match those instead of the newly added ones.
    return bind(parent);
  }

  /**
   * Works on any view tree that contains the eighteen ids below rootView, whether or not inflate
   * produced it.
   */
  @NonNull
  public static ArticleUiSdkEngagementBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break leaves this labeled block with id still holding the id that failed, so the code
    // after the block can report it; the block is exited normally only by the return.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so later ids are not checked
      // once one fails.
      id = R.id.article_ui_sdk_article_engagement_bar_container;
      ConstraintLayout articleUiSdkArticleEngagementBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkArticleEngagementBarContainer == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_comments_count;
      TextView articleUiSdkEngagementBarCommentsCount = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarCommentsCount == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_comments_count_with_unit;
      TextView articleUiSdkEngagementBarCommentsCountWithUnit = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarCommentsCountWithUnit == null) {
        break missingId;
      }

      // For example, if the container and both count views are found but the comments icon is not,
      // id holds the comments icon id at the break, and the message names that id.
      id = R.id.article_ui_sdk_engagement_bar_comments_icon;
      ImageView articleUiSdkEngagementBarCommentsIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarCommentsIcon == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_crypto_upsell_view;
      ArticleEngagementBarUpsellContainer articleUiSdkEngagementBarCryptoUpsellView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarCryptoUpsellView == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_custom_item_left_1;
      ImageView articleUiSdkEngagementBarCustomItemLeft1 = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarCustomItemLeft1 == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_custom_item_left_2;
      ImageView articleUiSdkEngagementBarCustomItemLeft2 = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarCustomItemLeft2 == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_custom_item_right_1;
      ImageView articleUiSdkEngagementBarCustomItemRight1 = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarCustomItemRight1 == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_custom_item_right_2;
      ImageView articleUiSdkEngagementBarCustomItemRight2 = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarCustomItemRight2 == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_custom_item_right_3;
      ImageView articleUiSdkEngagementBarCustomItemRight3 = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarCustomItemRight3 == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_custom_item_right_4;
      ImageView articleUiSdkEngagementBarCustomItemRight4 = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarCustomItemRight4 == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_divider;
      View articleUiSdkEngagementBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarDivider == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_facebook_icon;
      ImageView articleUiSdkEngagementBarFacebookIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarFacebookIcon == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_img_font_size_icon;
      ImageView articleUiSdkEngagementBarImgFontSizeIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarImgFontSizeIcon == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_img_font_size_icon_right;
      ImageView articleUiSdkEngagementBarImgFontSizeIconRight = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarImgFontSizeIconRight == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_link_icon;
      ImageView articleUiSdkEngagementBarLinkIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarLinkIcon == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_share_icon;
      ImageView articleUiSdkEngagementBarShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarShareIcon == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_engagement_bar_twitter_icon;
      ImageView articleUiSdkEngagementBarTwitterIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkEngagementBarTwitterIcon == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null views; the argument order must
      // match the constructor's parameter order.
      return new ArticleUiSdkEngagementBarBinding(rootView, articleUiSdkArticleEngagementBarContainer,
          articleUiSdkEngagementBarCommentsCount, articleUiSdkEngagementBarCommentsCountWithUnit,
          articleUiSdkEngagementBarCommentsIcon, articleUiSdkEngagementBarCryptoUpsellView,
          articleUiSdkEngagementBarCustomItemLeft1, articleUiSdkEngagementBarCustomItemLeft2,
          articleUiSdkEngagementBarCustomItemRight1, articleUiSdkEngagementBarCustomItemRight2,
          articleUiSdkEngagementBarCustomItemRight3, articleUiSdkEngagementBarCustomItemRight4,
          articleUiSdkEngagementBarDivider, articleUiSdkEngagementBarFacebookIcon,
          articleUiSdkEngagementBarImgFontSizeIcon, articleUiSdkEngagementBarImgFontSizeIconRight,
          articleUiSdkEngagementBarLinkIcon, articleUiSdkEngagementBarShareIcon,
          articleUiSdkEngagementBarTwitterIcon);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers never receive a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
