/*
 * Registers the device with an account's backend in the background. doInBackground reads the
 * context, account id, push-expected flag and optional provider id from its params, builds a JSON
 * description of the device, and posts it to the devices endpoint with the account's token. If the
 * first post fails with 401 or 403, refreshAndRetry refreshes the token and calls registerDevice
 * once more with retrying turned off, so at most two posts are made. Other failures and a missing
 * account end the task silently.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceRegistrationTask extends AsyncTask<Object, Void, Void> {

    /**
     * The path is appended pre-encoded, so its characters are kept as written. The result is then
     * passed through BaseUri's builder to produce the final string.
     */
    private String buildDevicesUrl(Context context, final AuthConfig authConfig) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(authConfig.getHost())
                .appendEncodedPath(Uri.parse("api/v3/users/@me/devices/apps").getEncodedPath());

        final BaseUri uri = new BaseUri(builder);
        return uri.Builder(context).build().toString();
    }

    /**
     * The network operator is the country code followed by the network code, so "12345" gives
     * country "123" and network "45". An empty operator yields empty strings for both.
     */
    private String getMobileCountryCode(Context context) {
        String operator = getNetworkOperator(context);

        return TextUtils.isEmpty(operator) ? "" : operator.substring(0, 3);
    }

    private String getMobileNetworkCode(Context context) {
        String operator = getNetworkOperator(context);

        return TextUtils.isEmpty(operator) ? "" : operator.substring(3);
    }

    private String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        return manager.getNetworkOperator();
    }

    /**
     * A JSONException from put is swallowed, so the result holds whatever keys were added before
     * it. pushEnabled reflects whether notifications are allowed, and cameraEnabled whether camera
     * permission is granted.
     */
    @VisibleForTesting
    String buildDeviceJson(Context context, String pushToken, boolean pushExpected) {
        final JSONObject json = new JSONObject();

        try {
            json.put("src", "androidphnx");
            json.put("srcv", "8.40.0");
            json.put("deviceId", GlobalUtils.DeviceInfoUtils.getDeviceId(context));
            json.put("deviceType", GlobalUtils.DeviceInfoUtils.getDeviceType());
            json.put("deviceName", GlobalUtils.DeviceInfoUtils.getDeviceName(context));
            json.put("pushToken", pushToken);
            json.put("appId", context.getPackageName());
            json.put("pushEnabled", NotificationManagerCompat.from(context).areNotificationsEnabled());
            json.put("cameraEnabled", PermissionsUtils.isPermissionGranted(context, "android.permission.CAMERA"));
            json.put("pushExpected", pushExpected);
            json.put("mobileNetworkCode", getMobileNetworkCode(context));
            json.put("mobileCountryCode", getMobileCountryCode(context));
            json.put("os_v", GlobalUtils.DeviceInfoUtils.getOsVersion());
            json.put("deviceBrand", GlobalUtils.DeviceInfoUtils.getDeviceBrand());
            json.put("deviceManufacturer", GlobalUtils.DeviceInfoUtils.getDeviceManufacturer());
            json.put("deviceModel", GlobalUtils.DeviceInfoUtils.getDeviceModel());
        } catch (final JSONException e) {
            // ignore
        }

        return json.toString();
    }

    /**
     * The params order is fixed: Context, account id String, Boolean pushExpected, then a provider
     * id. A fourth value that is not a String, including null, becomes the empty provider id.
     */
    @Override
    protected Void doInBackground(Object... params) {
        Context context = (Context) params[0];
        String accountId = (String) params[1];
        boolean pushExpected = (boolean) params[2];
        String providerId = params[3] instanceof String ? (String) params[3] : "";
        String pushToken = ((AuthManager) AuthManager.getInstance(context)).getPushToken();
        // Built once and reused unchanged if a retry follows.
        final String json = buildDeviceJson(context, pushToken, pushExpected);

        // true here means a retry is still allowed after an auth failure.
        registerDevice(context, accountId, providerId, json, true);
        return null;
    }

    /**
     * Refresh errors are ignored, so registration simply ends. On success, the same JSON is sent
     * again with retrying disabled, which prevents a refresh-and-retry loop.
     */
    @VisibleForTesting
    void refreshAndRetry(final Context context, final String accountId, final String json,
                         final String providerId) {
        final AuthConfig config = AccountConnectors.INSTANCE.obtainAccountProvider(context,
                providerId);
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final Account2 account = (Account2) authManager.getAccount(accountId);

        if (account == null) {
            return;
        }

        account.refreshToken(context, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                registerDevice(context, accountId, providerId, json, false);
            }

            @Override
            public void onError(final int errorCode) {
                //ignore
            }
        });
    }

    /**
     * isRetry means "may retry": true on the first call and false on the call made after a
     * refresh.
     */
    @VisibleForTesting
    void registerDevice(Context context, String accountId, String providerId, String json, boolean isRetry) {
        final AuthConfig config = AccountConnectors.INSTANCE.obtainAccountProvider(context,
                providerId);
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final Account2 account = (Account2) authManager.getAccount(accountId);

        if (account == null) {
            return;
        }

        // Runs before getToken, so the token for the post is read after this wait.
        account.waitForFreshCredentials(context, 0L);

        try {
            AccountNetworkAPI.getInstance(context).executePost(context, buildDevicesUrl(context, config),
                    account.getToken(), json);
        } catch (final HttpConnectionException e) {
            int respCode = e.getRespCode();

            // Only auth failures retry. A 500, or a 401 on the second attempt, ends without
            // further action.
            if (isRetry && (403 == respCode || 401 == respCode)) {
                refreshAndRetry(context, accountId, json, providerId);
            }
        }
    }
}
