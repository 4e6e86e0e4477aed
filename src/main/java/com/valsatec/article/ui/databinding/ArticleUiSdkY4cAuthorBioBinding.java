/*
 * Binds the author bio layout, which is inflated straight into a parent the caller supplies, and
 * exposes its single ComposeView child. bind throws NullPointerException naming the id when that
 * child is missing.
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

public final class ArticleUiSdkY4cAuthorBioBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ComposeView y4cAuthorBio;

  private ArticleUiSdkY4cAuthorBioBinding(@NonNull View rootView,
      @NonNull ComposeView y4cAuthorBio) {
    this.rootView = rootView;
    this.y4cAuthorBio = y4cAuthorBio;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkY4cAuthorBioBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The binding's root is the parent itself, so a null parent cannot produce a binding and is
    // rejected before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, and bind then searches parent. As
    // a result getRoot returns the caller's parent, not a new view.
    inflater.inflate(R.layout.article_ui_sdk_y4c_author_bio, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkY4cAuthorBioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id = R.id.y4c_author_bio;
    ComposeView y4cAuthorBio = ViewBindings.findChildViewById(rootView, id);
    if (y4cAuthorBio == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ArticleUiSdkY4cAuthorBioBinding(rootView, y4cAuthorBio);
  }
}
