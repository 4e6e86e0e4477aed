/*
 * Binds the pencil ad layout, a LinearLayout root holding one TextView for the ad type. inflate
 * builds the root without attaching it, adds it to the parent only when attachToParent is true,
 * and bind then checks for the TextView and casts the root.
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

public final class ArticleUiSdkPencilAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView articleUiSdkPencilAdType;

  private ArticleUiSdkPencilAdBinding(@NonNull LinearLayout rootView, @NonNull TextView articleUiSdkPencilAdType) {
    this.rootView = rootView;
    this.articleUiSdkPencilAdType = articleUiSdkPencilAdType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkPencilAdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleUiSdkPencilAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only provides layout params here; attaching happens
    // solely through the addView below.
    View root = inflater.inflate(R.layout.article_ui_sdk_pencil_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleUiSdkPencilAdBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so a break out of this block leaves it naming the missing view
    // for the message after the block.
    missingId: {
      id = R.id.article_ui_sdk_pencil_ad_type;
      TextView articleUiSdkPencilAdType = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkPencilAdType == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException for any other root type, so only roots of
      // this layout can be bound.
      return new ArticleUiSdkPencilAdBinding((LinearLayout) rootView, articleUiSdkPencilAdType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
