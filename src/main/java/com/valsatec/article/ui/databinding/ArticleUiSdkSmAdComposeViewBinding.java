/*
 * Binds the sponsored moments ad compose layout's one ComposeView. inflate attaches the layout to
 * the given parent and binds against that parent as root; bind throws a NullPointerException
 * naming the id when the ComposeView cannot be found among the root's descendants.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valsatec.article.ui.R;

public final class ArticleUiSdkSmAdComposeViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ComposeView smAdComposeView;

  private ArticleUiSdkSmAdComposeViewBinding(@NonNull View rootView, @NonNull ComposeView smAdComposeView) {
    this.rootView = rootView;
    this.smAdComposeView = smAdComposeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkSmAdComposeViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The views are attached to this parent and it is returned as root, so a null parent is
    // refused up front.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflate overload attaches to parent because parent is not null, leaving nothing further
    // to add.
    inflater.inflate(R.layout.article_ui_sdk_sm_ad_compose_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkSmAdComposeViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup goes through the root's children rather than the root itself, so the root
      // cannot stand in for this view.
      id = R.id.sm_ad_compose_view;
      ComposeView smAdComposeView = ViewBindings.findChildViewById(rootView, id);
      if (smAdComposeView == null) {
        break missingId;
      }

      return new ArticleUiSdkSmAdComposeViewBinding(rootView, smAdComposeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
