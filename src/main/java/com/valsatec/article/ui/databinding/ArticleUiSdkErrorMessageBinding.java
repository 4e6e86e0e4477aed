/*
 * Gives typed access to the four views of the error message layout: a text view used as a button,
 * an image, a message text and a horizontal guideline. Either inflate form builds the layout and
 * passes its root to bind. bind finds each child in turn and throws with the missing id's name if
 * one is absent.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

public final class ArticleUiSdkErrorMessageBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView articleUiSdkErrorMessageButton;

  @NonNull
  public final ImageView articleUiSdkErrorMessageImageView;

  @NonNull
  public final TextView articleUiSdkErrorMessageTextView;

  /**
   * A Guideline is itself a view, so it is found and held in the same way as the visible views.
   */
  @NonNull
  public final Guideline horizontalGuideline;

  private ArticleUiSdkErrorMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView articleUiSdkErrorMessageButton,
      @NonNull ImageView articleUiSdkErrorMessageImageView,
      @NonNull TextView articleUiSdkErrorMessageTextView, @NonNull Guideline horizontalGuideline) {
    this.rootView = rootView;
    this.articleUiSdkErrorMessageButton = articleUiSdkErrorMessageButton;
    this.articleUiSdkErrorMessageImageView = articleUiSdkErrorMessageImageView;
    this.articleUiSdkErrorMessageTextView = articleUiSdkErrorMessageTextView;
    this.horizontalGuideline = horizontalGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so the returned root is detached until the caller adds
   * it somewhere.
   */
  @NonNull
  public static ArticleUiSdkErrorMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleUiSdkErrorMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed while attachToRoot is false, so LayoutInflater can use the parent to create
    // layout params without attaching the view; attaching happens in the next step instead.
    View root = inflater.inflate(R.layout.article_ui_sdk_error_message, parent, false);
    // When attachToParent is true, parent must be non-null for this call to work.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleUiSdkErrorMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break exits with id set to the lookup that failed; only the return leaves the block
    // normally.
    missingId: {
      id = R.id.article_ui_sdk_error_message_button;
      TextView articleUiSdkErrorMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkErrorMessageButton == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_error_message_image_view;
      ImageView articleUiSdkErrorMessageImageView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkErrorMessageImageView == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_error_message_text_view;
      TextView articleUiSdkErrorMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkErrorMessageTextView == null) {
        break missingId;
      }

      id = R.id.horizontal_guideline;
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a ConstraintLayout.
      return new ArticleUiSdkErrorMessageBinding((ConstraintLayout) rootView,
          articleUiSdkErrorMessageButton, articleUiSdkErrorMessageImageView,
          articleUiSdkErrorMessageTextView, horizontalGuideline);
    }
    // Converts the failing id into its package:id/entry name so the exception says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
