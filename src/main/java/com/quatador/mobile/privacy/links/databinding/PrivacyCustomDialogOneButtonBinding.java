/*
 * Wraps the one-button dialog layout and gives typed access to its title, message and button
 * views. The inflate overloads build the view tree from the layout resource and pass its root to
 * bind. bind can also be given a tree inflated elsewhere; it looks up each required child by id
 * and builds the holder. A missing child makes binding throw with the view's name, so later code
 * can use the fields without null checks.
 */
package com.quatador.mobile.privacy.links.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.privacy.links.R;

public final class PrivacyCustomDialogOneButtonBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot; the three public fields are views found below
     * it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button privacyCustomDialogButton;

    @NonNull
    public final TextView privacyCustomDialogMessage;

    @NonNull
    public final TextView privacyCustomDialogTitle;

    private PrivacyCustomDialogOneButtonBinding(final @NonNull LinearLayout rootView, final @NonNull Button privacyCustomDialogButton, final @NonNull TextView privacyCustomDialogMessage, final @NonNull TextView privacyCustomDialogTitle) {
        this.rootView = rootView;
        this.privacyCustomDialogButton = privacyCustomDialogButton;
        this.privacyCustomDialogMessage = privacyCustomDialogMessage;
        this.privacyCustomDialogTitle = privacyCustomDialogTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivacyCustomDialogOneButtonBinding inflate(@NonNull final LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacyCustomDialogOneButtonBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent only supplies layout params here. Attaching by hand below means bind always
        // gets the layout's own root rather than the parent. When attachToParent is true, parent
        // must be non-null.
        final View root = inflater.inflate(R.layout.privacy_custom_dialog_one_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivacyCustomDialogOneButtonBinding bind(@NonNull final View rootView) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            // Ids are checked in order: button, message, title. The first one not found breaks out
            // with id still holding it; for example, a layout without the message view ends with
            // id set to privacy_custom_dialog_message.
            id = R.id.privacy_custom_dialog_button;
            final Button privacyCustomDialogButton = ViewBindings.findChildViewById(rootView, id);
            if (privacyCustomDialogButton == null) {
                break missingId;
            }

            id = R.id.privacy_custom_dialog_message;
            final TextView privacyCustomDialogMessage = ViewBindings.findChildViewById(rootView, id);
            if (privacyCustomDialogMessage == null) {
                break missingId;
            }

            id = R.id.privacy_custom_dialog_title;
            final TextView privacyCustomDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (privacyCustomDialogTitle == null) {
                break missingId;
            }

            // The cast expects the layout's root to be a LinearLayout; any other root type fails
            // here with a ClassCastException.
            return new PrivacyCustomDialogOneButtonBinding((LinearLayout) rootView, privacyCustomDialogButton,
                    privacyCustomDialogMessage, privacyCustomDialogTitle);
        }
        // Reached only through a break. The resource name, in package:type/entry form, is added to
        // the exception text.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
