/*
 * Asks Google Play services for a phone-number hint and reads back the credential the user picks.
 * The constructor prepares the picker intent, and startHintPicker launches it for result under
 * request code 2777. The host activity must pass its matching result to extractCredentialId to get
 * the chosen credential's id. Connection failures of the Play services client are only logged.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Provides phone number hints from the user's Google account
 */

class PhoneNumberHintProvider implements GoogleApiClient.OnConnectionFailedListener {

    private PendingIntent hintPickerIntent;

    private FragmentActivity activity;

    /**
     * The client is auto-managed by the activity, so its connection follows the activity
     * lifecycle; this object is registered to receive connection failures. The hint request
     * accepts phone-number identifiers.
     */
    PhoneNumberHintProvider(FragmentActivity activity) {
        this.activity = activity;
        GoogleApiClient apiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(this.activity, this)
                .addApi(com.google.android.gms.auth.api.Auth.CREDENTIALS_API)
                .build();
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        hintPickerIntent = com.google.android.gms.auth.api.Auth.CredentialsApi.getHintPickerIntent(
                apiClient, hintRequest);
    }

    void logConnectionFailure(@NonNull ConnectionResult connectionResult) {
        GlobalUtils.Log.e("PhoneNumberProvider","onConnectionFailed:" + connectionResult);
    }

    String extractCredentialId(int reqCode, Intent data) {
        // Returns the Credential's id only when data is present, the request code is the picker's
        // 2777, and the Credential extra exists with the right type; every other case returns an
        // empty string.
        if (null != data && 2777 == reqCode) {
            if(data.getParcelableExtra("com.google.android.gms.credentials.Credential") != null) {
                if (data.getParcelableExtra("com.google.android.gms.credentials.Credential") instanceof com.google.android.gms.auth.api.credentials.Credential) {
                    com.google.android.gms.auth.api.credentials.Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                    return credential.getId();
                }
            }
        }
        return "";
    }

    /**
     * Must be called after construction on the same activity, since the result is delivered to
     * that activity's onActivityResult with code 2777.
     */
    void startHintPicker() throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(hintPickerIntent.getIntentSender(), 2777, null, 0, 0, 0);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        logConnectionFailure (connectionResult);
    }
}
