/*
 * Holds the settings screen's views: a toolbar, a list and a loading progress bar, all below a
 * linear layout root. inflate creates the tree from the settings layout and always goes through
 * bind. bind resolves the three ids in the order list, loader, toolbar, and builds the holder only
 * when all three are found. A missing view stops binding with a NullPointerException that carries
 * its resource name, so callers never get a partly filled holder.
 */
package com.quatador.mobile.privacy.links.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.quatador.mobile.privacy.links.R;

public final class PrivacySettingsFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView privacySettingsListView;

    @NonNull
    public final ProgressBar privacySettingsLoader;

    @NonNull
    public final MaterialToolbar privacySettingsToolbar;

    private PrivacySettingsFragmentBinding(final @NonNull LinearLayout rootView,
            final @NonNull ListView privacySettingsListView,
            final @NonNull ProgressBar privacySettingsLoader,
            final @NonNull MaterialToolbar privacySettingsToolbar) {
        this.rootView = rootView;
        this.privacySettingsListView = privacySettingsListView;
        this.privacySettingsLoader = privacySettingsLoader;
        this.privacySettingsToolbar = privacySettingsToolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivacySettingsFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
        // No parent is given, so the root's layout params from the XML have no container to be
        // resolved against, and the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacySettingsFragmentBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating without attaching keeps the returned view as the layout root that bind
        // expects. The root is added to parent only on request, and parent must then be non-null.
        final View root = inflater.inflate(R.layout.privacy_settings_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivacySettingsFragmentBinding bind(@NonNull final View rootView) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            // The list is looked up first. If it is missing, the loader and toolbar are never
            // searched for and the error names the list.
            id = R.id.privacy_settings_list_view;
            final ListView privacySettingsListView = ViewBindings.findChildViewById(rootView, id);
            if (privacySettingsListView == null) {
                break missingId;
            }

            id = R.id.privacy_settings_loader;
            final ProgressBar privacySettingsLoader = ViewBindings.findChildViewById(rootView, id);
            if (privacySettingsLoader == null) {
                break missingId;
            }

            id = R.id.privacy_settings_toolbar;
            // The found view is cast to MaterialToolbar on assignment, so a view with this id but
            // of another type fails with a ClassCastException rather than the missing-view error.
            final MaterialToolbar privacySettingsToolbar = ViewBindings.findChildViewById(rootView, id);
            if (privacySettingsToolbar == null) {
                break missingId;
            }

            // Reached only when all three views exist; the root must be a LinearLayout for the
            // cast to succeed.
            return new PrivacySettingsFragmentBinding((LinearLayout) rootView, privacySettingsListView,
                    privacySettingsLoader, privacySettingsToolbar);
        }
        // id still holds the lookup that failed, for example privacy_settings_loader when only the
        // list was found.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
