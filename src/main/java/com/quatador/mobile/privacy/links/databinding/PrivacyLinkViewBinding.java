/*
 * Gives typed access to one privacy link row: a label and a trailing next icon inside a linear
 * layout. A row is bound either through inflate, which first creates the views from the layout
 * resource, or through bind on an existing row view. Binding checks both children before building
 * the holder and throws, naming the first one it cannot find.
 */
package com.quatador.mobile.privacy.links.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.privacy.links.R;

public final class PrivacyLinkViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView privacyLinkLabel;

    @NonNull
    public final ImageView privacyLinkNextIcon;

    private PrivacyLinkViewBinding(final @NonNull LinearLayout rootView,
            final @NonNull TextView privacyLinkLabel, final @NonNull ImageView privacyLinkNextIcon) {
        this.rootView = rootView;
        this.privacyLinkLabel = privacyLinkLabel;
        this.privacyLinkNextIcon = privacyLinkNextIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivacyLinkViewBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacyLinkViewBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent is used only for the root's layout params; attaching is done by hand here,
        // which needs a non-null parent when attachToParent is true.
        final View root = inflater.inflate(R.layout.privacy_link_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivacyLinkViewBinding bind(@NonNull final View rootView) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            // The label is checked before the icon, so a row that lacks both reports the label's
            // id.
            id = R.id.privacy_link_label;
            final TextView privacyLinkLabel = ViewBindings.findChildViewById(rootView, id);
            if (privacyLinkLabel == null) {
                break missingId;
            }

            id = R.id.privacy_link_next_icon;
            final ImageView privacyLinkNextIcon = ViewBindings.findChildViewById(rootView, id);
            if (privacyLinkNextIcon == null) {
                break missingId;
            }

            // Both lookups succeeded; the cast still requires the row's root to be a LinearLayout.
            return new PrivacyLinkViewBinding((LinearLayout) rootView, privacyLinkLabel,
                    privacyLinkNextIcon);
        }
        // Only a break gets here; id names the child that was not found.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
