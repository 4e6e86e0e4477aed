/*
 * Wraps the article_ui_sdk_comments_tip_view layout: a LinearLayout root holding an arrow image, a
 * label and a ConstraintLayout content area. inflate builds the view tree and bind resolves the
 * three children by id in order. Either inflate path, or a direct bind on a tree that is already
 * inflated, therefore yields the same kind of holder.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

public final class ArticleUiSdkCommentsTipViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView newsLabel;

  /**
   * Resolved by lookup like the other children, so it must be a descendant of the root rather than
   * the root itself.
   */
  @NonNull
  public final ConstraintLayout tooltipContent;

  private ArticleUiSdkCommentsTipViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrow, @NonNull TextView newsLabel,
      @NonNull ConstraintLayout tooltipContent) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.newsLabel = newsLabel;
    this.tooltipContent = tooltipContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkCommentsTipViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleUiSdkCommentsTipViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens in the next step, so the view
    // returned is always the layout root.
    View root = inflater.inflate(R.layout.article_ui_sdk_comments_tip_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleUiSdkCommentsTipViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    // If arrow and news_label resolve but tooltip_content does not, the break leaves id at
    // tooltip_content and the exception names it.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.news_label;
      TextView newsLabel = ViewBindings.findChildViewById(rootView, id);
      if (newsLabel == null) {
        break missingId;
      }

      id = R.id.tooltip_content;
      ConstraintLayout tooltipContent = ViewBindings.findChildViewById(rootView, id);
      if (tooltipContent == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with ClassCastException for any other root type,
      // and this happens only after all three lookups have succeeded.
      return new ArticleUiSdkCommentsTipViewBinding((LinearLayout) rootView, arrow, newsLabel,
          tooltipContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
