/*
 * Binds the related stories layout's single ComposeView. The layout is inflated into the given
 * parent and the parent itself becomes the root, so bind searches the parent's children and throws
 * a NullPointerException naming the id when the view is absent.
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

public final class ArticleUiSdkRelatedStoriesComposeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ComposeView relatedStoryCompose;

  private ArticleUiSdkRelatedStoriesComposeBinding(@NonNull View rootView, @NonNull ComposeView relatedStoryCompose) {
    this.rootView = rootView;
    this.relatedStoryCompose = relatedStoryCompose;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkRelatedStoriesComposeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The parent is both the inflation target and the returned root, so it cannot be null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // If this parent already holds a view with the same id from an earlier inflate, bind returns
    // whichever is found first in child order.
    inflater.inflate(R.layout.article_ui_sdk_related_stories_compose, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkRelatedStoriesComposeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.related_story_compose;
      ComposeView relatedStoryCompose = ViewBindings.findChildViewById(rootView, id);
      if (relatedStoryCompose == null) {
        break missingId;
      }

      return new ArticleUiSdkRelatedStoriesComposeBinding(rootView, relatedStoryCompose);
    }
    // The id set before the lookup is turned into its resource name so the exception says which
    // view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
