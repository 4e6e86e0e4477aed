/*
 * Wraps the article_ui_sdk_comments_message layout, whose root must be a LinearLayout, and exposes
 * its OK button as a typed field. Both inflate overloads produce the root and pass it to bind,
 * which throws naming comments_ok_button when that view is absent.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

public final class ArticleUiSdkCommentsMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentsOkButton;

  private ArticleUiSdkCommentsMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commentsOkButton) {
    this.rootView = rootView;
    this.commentsOkButton = commentsOkButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkCommentsMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied and the caller must attach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleUiSdkCommentsMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is decided below rather than by inflate, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.article_ui_sdk_comments_message, parent, false);
    // addView requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleUiSdkCommentsMessageBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.comments_ok_button;
      TextView commentsOkButton = ViewBindings.findChildViewById(rootView, id);
      if (commentsOkButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a LinearLayout.
      return new ArticleUiSdkCommentsMessageBinding((LinearLayout) rootView, commentsOkButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
