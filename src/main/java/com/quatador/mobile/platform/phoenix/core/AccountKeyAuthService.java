/*
 * Runs queued background work for account key notifications: either an acknowledgement that a
 * notification arrived, or a yes or no answer posted to the auth host. onHandleWork stores the
 * intent's guid, and for yes/no its path, in fields that getAccount and showErrorNotification read
 * later, then dispatches by action. A yes/no post that fails with 401 or 403 refreshes the token
 * and retries once without further retry. Other failures, or an error field in the response, show
 * a notification that reopens AccountKeyNotificationActivity on the stored path. Acks post a
 * tracked body and report success or failure to RequestTracker.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.NotificationUtils;

import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.quatador.mobile.analytics.OathAnalyticsUtils;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONObject;

import javax.net.ssl.HttpsURLConnection;

public class AccountKeyAuthService extends JobIntentService {

  protected static final String TAG = "AccountKeyAuthService";

  /**
   * Set from each work intent before any lookup; getAccount and the notification id both depend on
   * it.
   */
  @VisibleForTesting
  String guid;
  /**
   * Only set for yes/no work; it becomes the auth path of the activity opened from the error
   * notification.
   */
  private String path;

  private String buildUrl(String path) {
    Uri requestUri = Uri.parse(path);
    // build an https URL on the auth host with the encoded path and query string
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("https")
        .authority(new AuthConfig(getApplicationContext()).getHost())
        .appendEncodedPath(Uri.parse(path).getEncodedPath())
        .encodedQuery(requestUri.getEncodedQuery());

    Uri baseRequest = new BaseUri(builder).Builder(getApplicationContext()).build();
    return baseRequest
        .toString();
  }

  private Account2 getAccount() {
    return (Account2) ((AuthManager) AuthManager.getInstance(this)).getAccountByGuid(guid);
  }

  @RequiresApi(26)
  public static void enqueueWork(Context context, Intent intent) {
    // Uses the same job id 1000 for every enqueue to this service class.
    enqueueWork(context, AccountKeyAuthService.class, 1000, intent);
  }

  /** The work that acknowledges an identity notification on the auth host, saying whether it had expired. */
  static Intent createIntentForNotificationAck(Context context, IdentityNotificationAuthInfo authInfo) {
    Intent intent = new Intent(context, AccountKeyAuthService.class);
    intent.setAction("com.yahoo.android.account.auth.ack");
    intent.putExtra("guid", authInfo.getGuid());
    intent.putExtra("ackPath", authInfo.getAckPath());
    // Expiry is decided when the intent is built, not when the queued work later runs.
    intent.putExtra("isExpired", GlobalUtils.TimeAndDateUtils.isTimeExpired(authInfo.getExpiryTime()));
    return intent;
  }

  /**
   * Does nothing when the path is empty or the account is gone; a failed post is reported to the
   * tracker and not retried.
   */
  private void sendAckRequest(String ackPath, boolean isExpired) {
    if (TextUtils.isEmpty(ackPath)) {
      return;
    }

    Account2 account = getAccount();
    if (account == null) {
      return;
    }

    RequestTracker rt = new RequestTracker(getApplicationContext(), guid, createRequestBuilder(isExpired, getApplicationContext()));
    String url = buildUrl(ackPath);

    try {
      AccountNetworkAPI.getInstance(getApplicationContext()).postJson(getApplicationContext(), url, account.getRequestHeaders(
          getApplicationContext()), rt.getRequestBody());
      rt.onRequestSuccess();
    } catch (HttpConnectionException e) {
      rt.onRequestError(e);
    }
  }

  /**
   * Captures network type, device state and the current time; channel importance is added only on
   * API 26 and later and only when a notification channel exists.
   */
  RequestTracker.RequestTrackerBuilder createRequestBuilder(boolean isExpired, Context context) {
    final RequestTracker.RequestTrackerBuilder builder = new RequestTracker.RequestTrackerBuilder()
        .setExpired(isExpired)
        .setNetworkType(OathAnalyticsUtils.getNetworkType(context))
        .setDeviceState(UiUtils.getDeviceState(context))
        .setTimestamp(System.currentTimeMillis());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NotificationUtils.hasNotificationChannel(context)) {
      builder.setChannelImportance(NotificationUtils.getNotificationChannelImportance(context));
    }
    return builder;
  }

  /**
   * On a successful refresh the action is posted again with shouldRetry false, so a second 401 or
   * 403 ends in the error notification instead of another refresh.
   */
  void refreshTokenAndRetry(String actionPath) {
    Account2 account = getAccount();
    if (account == null) {
      return;
    }

    account.refreshToken(getApplicationContext(), new OnRefreshTokenResponse() {
      @Override
      public void onSuccess() {
        // retry and don't want to retry again if exception happens
        postAction(actionPath, false);
      }

      @Override
      public void onError(int errorCode) {
        // in case of failure, shows a generic error notification
        showErrorNotification(getResources().getString(R.string.phoenix_try_again_error));
      }
    });
  }

  @VisibleForTesting
  void handleAck(String ackPath, boolean isExpired) {
    sendAckRequest(ackPath, isExpired);
  }

  @VisibleForTesting
  void handleYesNo(String actionPath) {
    // An empty or null action path is only logged; no request is sent and no notification is
    // shown.
    if (!Util.isEmpty(actionPath)) {
      postAction(actionPath, true);
    } else {
      GlobalUtils.Log.e(TAG, "Missing yesNoPath");
    }
  }

  @VisibleForTesting
  void postAction(String actionPath, boolean shouldRetry) {
    Account2 account = getAccount();
    if (account == null) {
      return;
    }

    // The stored notification time is reset to 0 before the request, whatever its outcome.
    account.setAccountKeyNotificationTime(getApplicationContext(), 0);

    // build the https request on the auth host and add device_id
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("https")
        .authority(new AuthConfig(getApplicationContext()).getHost())
        .appendEncodedPath(Uri.parse(actionPath).getEncodedPath())
        .appendQueryParameter("device_id", GlobalUtils.DeviceInfoUtils.getDeviceId(getApplicationContext()));

    Uri baseRequest = new BaseUri(builder).Builder(getApplicationContext()).build();

    // The request body is an empty JSON object, "{}".
    JSONObject json = new JSONObject();
    final String url = baseRequest.toString();
    ErrorResponse errorResponse;
    try {
      errorResponse = ErrorResponse.parse(AccountNetworkAPI.getInstance(getApplicationContext()).postJson(getApplicationContext(), url, account.getRequestHeaders(getApplicationContext()), json.toString()));
    } catch (HttpConnectionException ex) {
      // Only 403 or 401 on the first attempt triggers a token refresh; any other code, or any code
      // on the retry, shows the error notification.
      if (shouldRetry && (ex.getRespCode() == HttpsURLConnection.HTTP_FORBIDDEN || ex.getRespCode() == HttpsURLConnection.HTTP_UNAUTHORIZED)) {
        refreshTokenAndRetry(actionPath);
      } else {
        showErrorNotification(getResources().getString(R.string.phoenix_try_again_error));
      }
      return;
    }

    // A null parse result or an empty error string counts as success and shows nothing.
    if (errorResponse == null || TextUtils.isEmpty(errorResponse.getError())) {
      return;
    }

    showErrorNotification(getResources().getString(R.string.phoenix_try_again_error));
  }

  void showErrorNotification(String errorMessage) {
    // Opens the notification activity as a new, cleared task, since it is started from a service
    // with the push channel and the stored path.
    Intent intent = new Intent(this, AccountKeyNotificationActivity.class);
    Account2 account = getAccount();
    if (account == null) {
      return;
    }

    intent.putExtra("userName", account.getUserName());
    intent.putExtra(AccountKeyNotificationActivity.KEY_CHANNEL, "push");
    intent.putExtra(AccountKeyNotificationActivity.KEY_AUTH_PATH, path);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

    final NotificationCompat.Builder b = NotificationUtils.createNotificationBuilder(this, intent, guid, account.getUserName(), errorMessage);
    // The id comes from the guid, so it matches the id used for that account's identity
    // notification.
    int notificationId = NotificationUtils.getIdentityNotificationId(guid);
    String imageUri = account.getImageUri();

    NotificationUtils.showNotification(getApplicationContext(), notificationId, imageUri, b);
  }

  @Override
  protected void onHandleWork(Intent intent) {
    if (getApplicationContext() == null) {
      return;
    }
    final String action = intent.getAction();
    // Work without an action is logged and dropped before the guid is read.
    if (intent.getAction() == null) {
      GlobalUtils.Log.e(TAG, "Missing action in intent");
      return;
    }

    guid = intent.getStringExtra("guid");
    if (Util.isEmpty(guid)) {
      GlobalUtils.Log.e(TAG, "Missing guid");
      return;
    }

    // Yes and no follow the same path; which answer is sent is carried only by actionPath.
    if ("com.yahoo.android.account.auth.yes".equals(action)
        || "com.yahoo.android.account.auth.no".equals(action)) {
      path = intent.getStringExtra("path");
      Account2 account = getAccount();
      if (account == null) {
        return;
      }
      // The pending notification is cleared before the answer is posted, so it goes away even if
      // the post fails.
      NotificationUtils.clearNotification(getApplicationContext(), account.getGUID());
      handleYesNo(intent.getStringExtra("actionPath"));
    } else if ("com.yahoo.android.account.auth.ack".equals(action)) {
      // isExpired defaults to false when the extra is absent.
      handleAck(intent.getStringExtra("ackPath"), intent.getBooleanExtra("isExpired", false));
    }
  }
}
