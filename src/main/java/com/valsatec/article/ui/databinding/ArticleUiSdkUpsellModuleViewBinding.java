/*
 * Wraps the upsell module layout, whose root is a FrameLayout, without binding any child view, so
 * getRoot is the only view it exposes. inflate builds the root detached, adds it to the parent
 * only when asked, and bind merely checks and casts the root.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.valsatec.article.ui.R;

public final class ArticleUiSdkUpsellModuleViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ArticleUiSdkUpsellModuleViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkUpsellModuleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is built without container layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleUiSdkUpsellModuleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the addView below is the only step that attaches the root.
    View root = inflater.inflate(R.layout.article_ui_sdk_upsell_module_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleUiSdkUpsellModuleViewBinding bind(@NonNull View rootView) {
    // With no child ids to look up, this null test and the FrameLayout cast below are the only
    // checks; the cast throws ClassCastException for any other root type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ArticleUiSdkUpsellModuleViewBinding((FrameLayout) rootView);
  }
}
