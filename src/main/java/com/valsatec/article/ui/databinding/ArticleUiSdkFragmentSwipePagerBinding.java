/*
 * Binds a layout whose root is itself the ViewPager2, so there are no child lookups. Both inflate
 * forms create the layout and pass its root to bind. bind checks for null and casts the root, and
 * the single public field is that same pager.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.valsatec.article.ui.R;

public final class ArticleUiSdkFragmentSwipePagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager2 rootView;

  /**
   * Refers to the same object as rootView, since the pager is the layout's root.
   */
  @NonNull
  public final ViewPager2 articleUiSdkSwipePager;

  private ArticleUiSdkFragmentSwipePagerBinding(@NonNull ViewPager2 rootView,
      @NonNull ViewPager2 articleUiSdkSwipePager) {
    this.rootView = rootView;
    this.articleUiSdkSwipePager = articleUiSdkSwipePager;
  }

  @Override
  @NonNull
  public ViewPager2 getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkFragmentSwipePagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleUiSdkFragmentSwipePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching, if requested, happens next and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.article_ui_sdk_fragment_swipe_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleUiSdkFragmentSwipePagerBinding bind(@NonNull View rootView) {
    // With no lookup to fail, a null root would otherwise pass the cast unchecked and give a
    // binding holding null, so it is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a ViewPager2.
    ViewPager2 articleUiSdkSwipePager = (ViewPager2) rootView;

    return new ArticleUiSdkFragmentSwipePagerBinding((ViewPager2) rootView, articleUiSdkSwipePager);
  }
}
