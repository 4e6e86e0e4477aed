/*
 * Gives typed access to the font-change panel: a seek bar between two image views, a done text
 * view, a grabber, a divider and a barrier. inflate builds the layout and passes its root to bind.
 * bind treats the root itself as the panel container and finds the seven child views by id. It
 * throws with the name of the first missing one.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

public final class ArticleUiSdkFontChangeViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView; bind takes the root directly instead of searching for it,
   * because the id lookups search below the root.
   */
  @NonNull
  public final ConstraintLayout bottomFontChangeView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView done;

  @NonNull
  public final AppCompatImageView endA;

  @NonNull
  public final View grabber;

  @NonNull
  public final Barrier horizontalBarrier;

  @NonNull
  public final AppCompatSeekBar seekbarView;

  @NonNull
  public final AppCompatImageView startA;

  private ArticleUiSdkFontChangeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomFontChangeView, @NonNull View divider, @NonNull TextView done,
      @NonNull AppCompatImageView endA, @NonNull View grabber, @NonNull Barrier horizontalBarrier,
      @NonNull AppCompatSeekBar seekbarView, @NonNull AppCompatImageView startA) {
    this.rootView = rootView;
    this.bottomFontChangeView = bottomFontChangeView;
    this.divider = divider;
    this.done = done;
    this.endA = endA;
    this.grabber = grabber;
    this.horizontalBarrier = horizontalBarrier;
    this.seekbarView = seekbarView;
    this.startA = startA;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static ArticleUiSdkFontChangeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleUiSdkFontChangeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; attaching is done by the following addView when
    // requested, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.article_ui_sdk_font_change_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleUiSdkFontChangeViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-view error.
      ConstraintLayout bottomFontChangeView = (ConstraintLayout) rootView;

      // From here on, each lookup sets id before searching, so a break leaves the failing id for
      // the error message.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.end_A;
      AppCompatImageView endA = ViewBindings.findChildViewById(rootView, id);
      if (endA == null) {
        break missingId;
      }

      id = R.id.grabber;
      View grabber = ViewBindings.findChildViewById(rootView, id);
      if (grabber == null) {
        break missingId;
      }

      id = R.id.horizontalBarrier;
      // A Barrier is a helper view in ConstraintLayout, but it is still a child with an id and is
      // required like the rest.
      Barrier horizontalBarrier = ViewBindings.findChildViewById(rootView, id);
      if (horizontalBarrier == null) {
        break missingId;
      }

      // The seek bar is found by id like any other view, and bind does not configure it in any
      // way.
      id = R.id.seekbar_view;
      AppCompatSeekBar seekbarView = ViewBindings.findChildViewById(rootView, id);
      if (seekbarView == null) {
        break missingId;
      }

      id = R.id.start_A;
      AppCompatImageView startA = ViewBindings.findChildViewById(rootView, id);
      if (startA == null) {
        break missingId;
      }

      // rootView is passed both as the root and as bottomFontChangeView, so the two fields refer
      // to one object.
      return new ArticleUiSdkFontChangeViewBinding((ConstraintLayout) rootView,
          bottomFontChangeView, divider, done, endA, grabber, horizontalBarrier, seekbarView,
          startA);
    }
    // The name comes from the id that caused the break, so it identifies the first view that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
