/*
 * Background task that takes account-key push data and fetches the current status for the matching
 * account. On the main thread it opens the account-key screen when the server says "show" and
 * supplies a path. The background thread waits for the HTTP callback before returning. channel is
 * read both when the URL is built and when the intent is made, so setChannel has to run before
 * execute to take effect.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ConditionVariable;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.Util;

import java.lang.ref.WeakReference;

import org.json.JSONException;

class YakStatusCheckTask extends AsyncTask<Object, Void, ActionResponse> {

    @VisibleForTesting
    PushNotificationData request;

    AuthenticatedRequests httpClient = AuthenticatedRequests.newInstance();

    String channel;
    private WeakReference<Context> contextRef;

    YakStatusCheckTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    private String buildUrl(Context context, String host, String urlWithPath) {
        Uri uri = Uri.parse(urlWithPath);
        Uri.Builder builder = new Uri.Builder();
        builder
            .scheme("https")
            .authority(host)
            .appendEncodedPath(uri.getEncodedPath())
            .encodedQuery(uri.getEncodedQuery())
            .appendQueryParameter("channel", channel);

        BaseUri baseUri = new BaseUri(builder);
        return baseUri.Builder(context).toString();
    }

    @Override
    protected ActionResponse doInBackground(Object... params) {
        request = (PushNotificationData) params[0];
        AuthConfig config = new AuthConfig(contextRef.get());

        String url = buildUrl(contextRef.get(), config.getHost(), request.getUrlPath());
        ActionResponse response = fetchYakStatus(contextRef.get(), url);
        return response;
    }

    @Nullable
    @VisibleForTesting
    ActionResponse fetchYakStatus(final Context context, String url) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        // Blocks the background thread until a callback opens it. Both callback paths open it,
        // whether they store a response or null.
        final ConditionVariable done = new ConditionVariable();
        final ActionResponse[] results = new ActionResponse[1];

        Account2 account = (Account2) authManager.findAccount(request.getGuid());
        if (account == null) {
            return null;
        }

        AuthenticatedRequests.ResponseCallback callback = new AuthenticatedRequests.ResponseCallback() {
            @Override
            public void onFailure(int errorCode, HttpConnectionException exception) {
                GlobalUtils.Log.e("CheckYakStatusTask", "Error getting YAK status.", exception);
                results[0] = null;
                done.open();
            }
            @Override
            public void onSuccess(String body) {
                try {
                     ActionResponse response = ActionResponse.parse(body);
                     results[0] = response;
                } catch (JSONException e) {
                    GlobalUtils.Log.e("CheckYakStatusTask", "Parse YAK status response fail", e);
                    results[0] = null;
                }
                done.open();
            }
        };

        httpClient.getRequest(context, account.getUserName(), url, callback);
        // Returns only after a callback has run, so results[0] holds its outcome.
        done.block();
        return results[0];
    }

    @Override
    protected void onPostExecute(ActionResponse response) {
        if (response == null || contextRef.get() == null) {
            return;
        }
        String qrAction = response.getAction();
        String withPin = response.getPath();

        AuthManager authManager = (AuthManager) AuthManager.getInstance(contextRef.get());
        // The account must still exist, hold a token and be active at delivery time.
        Account2 account = (Account2) authManager.findAccount(request.getGuid());

        if (account == null || !account.hasToken() || !account.isActive()) {
            return;
        }

        // Acts only when the action is "show", the response path is non-empty and notifications
        // may be shown. The path, username, channel and payload go into the account-key intent.
        if ("show".equals(qrAction) && !Util.isEmpty(withPin) && AccountKeyUtils.canShowNotification(contextRef.get())) {
            Intent intent  = AccountKeyIntents
                    .createAccountKeyIntent(contextRef.get(),
                            account.getUserName(),
                            channel,
                            withPin,
                            request.getPayload());
            Activity currentActivity = authManager.getActivityLifecycleCallbacks().getCurrentTopActivity();
            // With no top activity the intent is dropped.
            if (currentActivity != null) {
                currentActivity.startActivity(intent);
            }
        }
    }

    void setChannel(String channel) {
        this.channel = channel;
    }
}
