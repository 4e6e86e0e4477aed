/*
 * Binds the three child views that the inline video player layout requires (the player, its
 * subtitle view and the play orb control) into typed fields. The inflate method adds the layout
 * straight into the given parent and then binds from that parent, so the parent itself becomes the
 * root. The bind method looks up each view by id in a fixed order and throws, naming the first
 * view it cannot find.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratemex.mobile.client.android.player.ui.PlayOrbControlView;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.SubtitleView;
import com.valsatec.article.ui.R;

public final class ArticleUiSdkVideoPlayerViewInlineBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PlayerView articleUiSdkPlayerView;

  @NonNull
  public final SubtitleView articleUiSdkSubtitleView;

  @NonNull
  public final PlayOrbControlView playOrbControlView;

  private ArticleUiSdkVideoPlayerViewInlineBinding(@NonNull View rootView, @NonNull PlayerView articleUiSdkPlayerView, @NonNull SubtitleView articleUiSdkSubtitleView, @NonNull PlayOrbControlView playOrbControlView) {
    this.rootView = rootView;
    this.articleUiSdkPlayerView = articleUiSdkPlayerView;
    this.articleUiSdkSubtitleView = articleUiSdkSubtitleView;
    this.playOrbControlView = playOrbControlView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // When the binding comes from inflate, this is the parent passed there, not a view created for
    // the layout.
    return rootView;
  }

  @NonNull
  public static ArticleUiSdkVideoPlayerViewInlineBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is refused up front because the layout is inflated into it and it is then used
    // as the root for every lookup.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.article_ui_sdk_video_player_view_inline, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleUiSdkVideoPlayerViewInlineBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id into id before the lookup, so breaking out of this block leaves id
    // on the view that was not found. Example: if the subtitle view is absent, the exception names
    // its id and the play orb control is never looked up.
    missingId: {
      id = R.id.article_ui_sdk_player_view;
      PlayerView articleUiSdkPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkPlayerView == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_subtitle_view;
      SubtitleView articleUiSdkSubtitleView = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkSubtitleView == null) {
        break missingId;
      }

      id = R.id.play_orb_control_view;
      PlayOrbControlView playOrbControlView = ViewBindings.findChildViewById(rootView, id);
      if (playOrbControlView == null) {
        break missingId;
      }

      return new ArticleUiSdkVideoPlayerViewInlineBinding(rootView, articleUiSdkPlayerView, articleUiSdkSubtitleView, playOrbControlView);
    }
    // The resource name gives the message a readable package:type/entry name instead of a raw
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
