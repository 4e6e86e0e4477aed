/*
 * Binds the auto sign-in dialog layout to typed fields: a FrameLayout root with a background
 * layout, an icon and a user name text. inflate builds the view tree and hands it to bind. bind
 * looks up each of the three required children by id, in order. If one is missing, bind throws,
 * naming the id of the first child it could not find.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quatador.mobile.platform.phoenix.core.R;

public final class PhoenixFragmentAutoSignInDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout autoSignInBackground;

  @NonNull
  public final ImageView autoSignInIcon;

  @NonNull
  public final TextView autoSignInUsername;

  /**
   * Only bind creates an instance, once all three children have been found.
   */
  private PhoenixFragmentAutoSignInDialogBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout autoSignInBackground, @NonNull ImageView autoSignInIcon, @NonNull TextView autoSignInUsername) {
    this.rootView = rootView;
    this.autoSignInBackground = autoSignInBackground;
    this.autoSignInIcon = autoSignInIcon;
    this.autoSignInUsername = autoSignInUsername;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixFragmentAutoSignInDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixFragmentAutoSignInDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and is then added by hand. If attachToParent is true, parent
    // must not be null, or addView throws.
    View root = inflater.inflate(R.layout.phoenix_fragment_auto_sign_in_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixFragmentAutoSignInDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup. After a break, it therefore names the first view that was not
    // found.
    missingId: {
      id = R.id.auto_sign_in_background;
      LinearLayout autoSignInBackground = ViewBindings.findChildViewById(rootView, id);
      if (autoSignInBackground == null) {
        break missingId;
      }

      id = R.id.auto_sign_in_icon;
      ImageView autoSignInIcon = ViewBindings.findChildViewById(rootView, id);
      if (autoSignInIcon == null) {
        break missingId;
      }

      id = R.id.auto_sign_in_username;
      TextView autoSignInUsername = ViewBindings.findChildViewById(rootView, id);
      if (autoSignInUsername == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new PhoenixFragmentAutoSignInDialogBinding((FrameLayout) rootView, autoSignInBackground, autoSignInIcon, autoSignInUsername);
    }
    // Turns the id into its full resource name, in the form package:id/auto_sign_in_icon, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
