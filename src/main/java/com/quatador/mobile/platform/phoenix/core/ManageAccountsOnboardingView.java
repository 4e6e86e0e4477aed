/*
 * A dialog whose view stacks the toggle and remove onboarding layouts in one vertical layout, and
 * closes on a tap on that layout. When the dialog is dismissed, the fragment does its own dismiss
 * handling first and then passes the same dialog to the listener given to setDismissListener.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Shows once, on the manage accounts screen, how an account is turned off and on and how it is
 * removed; the listener hears when it is dismissed.
 */
public class ManageAccountsOnboardingView extends DialogFragment {
    private DialogInterface.OnDismissListener dismissListener;

    void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToParent true adds each layout to the container in call order, so
        // the toggle layout sits above the remove one.
        inflater.inflate(R.layout.phoenix_toggle_account_onboarding_layout, layout, true);
        inflater.inflate(R.layout.phoenix_remove_account_onboarding_layout, layout, true);
        layout.setOnClickListener(v -> dismiss());
        return layout;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The fragment's own dismiss handling runs before the listener hears of it.
        super.onDismiss(dialog);
        // With no listener set, the dismissal is not passed on.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
