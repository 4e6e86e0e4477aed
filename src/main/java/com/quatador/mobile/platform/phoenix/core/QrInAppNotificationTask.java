/*
 * Background task that takes QR push data and asks the server what action to take for the account
 * named by its GUID. On the main thread it shows an in-app sign-in dialog when the answer is
 * "show". The context is held weakly, so it may be gone by the time results arrive, and
 * onPostExecute checks for that. request is set in doInBackground and read by fetchStatus and
 * onPostExecute, so it must be set before either runs.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import org.json.JSONException;

class QrInAppNotificationTask extends AsyncTask<Object, Void, ActionResponse> {

    @VisibleForTesting
    PushNotificationData request;

    AuthenticatedRequests httpClient = AuthenticatedRequests.newInstance();

    private WeakReference<Context> contextRef;

    QrInAppNotificationTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    private String buildUrl(Context context, String host, String urlWithPath) {
        Uri uri = Uri.parse(urlWithPath);
        Uri.Builder builder = new Uri.Builder();
        builder
                .scheme("https")
                .authority(host)
                .appendEncodedPath(uri.getEncodedPath())
                .encodedQuery(uri.getEncodedQuery());
        BaseUri baseUri = new BaseUri(builder);
        return baseUri.Builder(context).toString();
    }

    @Override
    protected ActionResponse doInBackground(Object... params) {
        // The first parameter must be a PushNotificationData, or the cast throws
        // ClassCastException.
        request = (PushNotificationData) params[0];
        AuthConfig config = new AuthConfig(contextRef.get());
        String url = buildUrl(contextRef.get(), config.getHost(), request.getUrlPath());
        ActionResponse response = fetchStatus(contextRef.get(), url);
        return response;
    }

    @Nullable
    @VisibleForTesting
    ActionResponse fetchStatus(final Context context, String url) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        // The one-element array lets the anonymous callback store its result. Failures and
        // unparseable bodies store null.
        final ActionResponse[] results = new ActionResponse[1];
        Account2 account = (Account2) authManager.findAccount(request.getGuid());

        if (account == null) {
            // No account for the GUID means no request is made.
            return null;
        }

        // Waits for fresh credentials before the authenticated request is sent.
        account.waitForFreshCredentials(context, 0L);

        AuthenticatedRequests.ResponseCallback callback = new AuthenticatedRequests.ResponseCallback() {
            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException exception) {
                results[0] = null;
             }
             @Override
             public void onSuccess(@Nullable String body) {
                try {
                    ActionResponse response = ActionResponse.parse(body);
                    results[0] = response;
                } catch (JSONException e) {
                    results[0] = null;
                }
            }
        };

        httpClient.getRequest(context, account.getUserName(), url, callback);
        return results[0];
    }

    @Override
    protected void onPostExecute(ActionResponse response) {
        if (response == null || contextRef.get() == null) {
            return;
        }
        final String qrAction = response.getAction();
        // The account is looked up again on the main thread. It must still exist, hold a token and
        // be active before anything is shown.
        AuthManager authManager = (AuthManager) AuthManager.getInstance(contextRef.get());
        Account2 account = (Account2) authManager.findAccount(request.getGuid());

        if (account == null || !account.hasToken() || !account.isActive()) {
            return;
        }

        if ("show".equals(qrAction) && AccountKeyUtils.canShowNotification(contextRef.get())) {
            // Launch fragment dialog to notify signin request user attempt
            Activity topActivity = authManager.getActivityLifecycleCallbacks().getCurrentTopActivity();
            FragmentActivity currentActivity = topActivity instanceof FragmentActivity ? (FragmentActivity) topActivity : null;
            // Don't show in-app notification if no activity that can host the dialog is in foreground
            // Do not show the QR notification alert if scanner activity is in foreground
            if (currentActivity == null || currentActivity instanceof QrScannerActivity) {
                return;
            }
            // The arguments carry the message, subtitle, reject-sign-in URL and GUID for the
            // dialog.
            Bundle args = new Bundle();
            args.putString("com.yahoo.android.account.auth.alert.message", request.getMessage());
            args.putString("com.yahoo.android.account.auth.alert.subtitle", request.getSubtitle());
            args.putString("com.yahoo.android.account.auth.no", request.getRejectSignInUrl());
            args.putString("guid", request.getGuid());
            showNotificationDialog(args, currentActivity);
        }
    }

    /**
     * Reuses a dialog already registered under the tag: only its reject URL and GUID are updated,
     * and its message and subtitle stay as they were. Otherwise a new dialog is added with the
     * full arguments. The shown event is logged in both cases.
     */
    void showNotificationDialog(final Bundle args, FragmentActivity currentActivity) {
        FragmentManager fragmentManager = currentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        QRInAppNotificationDialogFragment fragment =
                (QRInAppNotificationDialogFragment) fragmentManager.findFragmentByTag(
                        "QRInAppNotificationDialogFragment");
        if (fragment != null) {
            fragment.setRejectSignInUrl(args.getString("com.yahoo.android.account.auth.no"));
            fragment.setGuid(args.getString("guid"));
        } else {
            fragment = new QRInAppNotificationDialogFragment();
            fragment.setArguments(args);
            transaction.add(fragment, "QRInAppNotificationDialogFragment").commit();
        }
        AnalyticsHelper.getInstance().logEvent("phnx_qr_comet_notification_shown", null);
    }
}
