/*
 * Registers a signed-in account with the push notification service using its GUID and a cookie
 * header; once registration succeeds, the registration is tagged and listened to. Incoming
 * messages with topic "auth" are routed to a QR task or an account-key status task, each created
 * fresh per message. When the service reports expired cookies, the account's token is refreshed
 * and a rebuilt credential is handed back. The new-endpoint choice comes from remote
 * configuration.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.yahoo.onepush.notification.NotificationService;
import com.yahoo.onepush.notification.NotificationType;
import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.registration.IRegisterOperationListener;
import com.yahoo.onepush.notification.registration.IRegistrationMessageListener;
import com.yahoo.onepush.notification.registration.RegisterOperationContext;
import com.yahoo.onepush.notification.registration.Registration;
import com.yahoo.onepush.notification.registration.credential.ICookiesExpired;
import com.yahoo.onepush.notification.registration.credential.ICookiesRefresh;
import com.yahoo.onepush.notification.registration.credential.YahooGUIDCredential;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class CometRegistrationManager {

    private Handler mainHandler;

    CometRegistrationManager(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Runs when the service finishes a register call. Only ERR_OK leads to tagging and listening.
     * Any other code is logged and reported to analytics with the code's text, and no message
     * listener is attached.
     */
    private void onRegisterComplete(Context appContext, RegisterOperationContext registerOperationContext, Registration registration) {
        GlobalUtils.Log.i("CometManager", "createCometRegisterListener.IRegisterOperationListener(:" + registration + ")" + ".onComplete(RegisterOperationContext context, Registration registration)" + ", registerOperationContext.getErrorCode():" + registerOperationContext.getErrorCode());
        if (registerOperationContext.getErrorCode() == OperationError.ERR_OK) {
            Set<String> tags = new HashSet<>();
            tags.add("/membership/signin");
            // Tags the registration with the single tag "/membership/signin", passing no
            // completion listener.
            registration.setTags(tags, null);
            GlobalUtils.Log.i("CometManager", "call NotificationService.getInstance(COMET_PRODUCER_ID, COMET_PRODUCER_KEY).\n" +
                    "                        listenToRegistration(registration, createCometMessageListener(appContext));");
            // Uses the same two identifiers as the register call in registerAccount.
            NotificationService.getInstance("membership", "membership")
                    .listenToRegistration(registration, createMessageListener(appContext));
            AnalyticsHelper.getInstance().logEvent("phnx_account_key_comet_reg_success", null);
        } else {
            GlobalUtils.Log.w("CometManager", "Register account to Comet channel fail; registerOperationContext:" + registerOperationContext);
            AnalyticsHelper.getInstance().logErrorMessage("phnx_account_key_comet_reg_failure", registerOperationContext.getErrorCode().toString());
        }
    }

    /**
     * Factory for the QR task. onMessage obtains its tasks only through this and newYakStatusTask,
     * so a subclass can supply its own.
     */
    @NonNull
    @VisibleForTesting
    QrInAppNotificationTask newQrNotificationTask(Context context) {
        return new QrInAppNotificationTask(context);
    }

    @NonNull
    @VisibleForTesting
    YakStatusCheckTask newYakStatusTask(Context context) {
        return new YakStatusCheckTask(context);
    }

    /**
     * Builds the message listener, wrapped together with the app context. A message is acted on
     * only when it carries both meta and data objects and the meta topic is "auth"; other topics
     * are dropped without logging.
     */
    IRegistrationMessageListener createMessageListener(final Context appContext) {
        return new RegistrationMessageListenerWrapper(new IRegistrationMessageListener() {
            @Override
            public void onMessage(String userId, NotificationType type, JSONObject jsonObject) {
                try {
                    GlobalUtils.Log.i("CometManager", "createCometMessageListener(-this:" + this + ")" + ".IRegistrationMessageListener.onMessage(), JSONObject:" + jsonObject + ", userId:" + userId + ", type:" + type);
                    JSONObject meta = jsonObject.optJSONObject("meta");
                    JSONObject data = jsonObject.optJSONObject("data");

                    if (meta == null || data == null) {
                        return; // Abort when notification params are not properly sent
                    }

                    String topic = meta.optString("topic");
                    if ("auth".equals(topic)) {
                        // Category "PHOENIXSDK_QR" goes to the QR task. Any other category,
                        // including a missing one, is treated as an account-key notification.
                        if ("PHOENIXSDK_QR".equals(data.optString("category"))) {
                            // QR Notification
                            AccountKeyUtils.logNotificationEvent(appContext, "phnx_qr_comet_notification_received", meta);
                            QrInAppNotificationTask task = newQrNotificationTask(appContext);
                            // A new task is made per message, since an AsyncTask instance can
                            // execute only once. The data object is re-serialised and parsed into
                            // PushNotificationData.
                            task.execute(PushNotificationData.parseQrData(data.toString()));
                        } else {
                            // YAK Notification
                            AccountKeyUtils.logNotificationEvent(appContext, "phnx_account_key_notification_received_comet", meta);
                            YakStatusCheckTask task = newYakStatusTask(appContext);
                            task.execute(PushNotificationData.parseYakData(data.toString()));
                        }
                    }
                } catch (JSONException e) {
                    GlobalUtils.Log.e("CometManager", "JSONException while parsing message");
                }
            }

            // Only logs the channel, user and type; no re-registration happens here.
            @Override
            public void onInvalidCredential(Registration registration) {
                GlobalUtils.Log.e("CometManager", "IRegistrationMessageListener.onInvalidCredential(), channel:" + registration.getCometChannel() + ", userId:" + registration.getUserId() + ", type:" + registration.getNotificationType());
            }
        }, appContext);
    }

    @NonNull
    @VisibleForTesting
    IRegisterOperationListener createRegisterListener(Context context, String registrationGuid) {
        // Forwards every completion to onRegisterComplete with the captured context.
        return (operationContext, registration) ->
                onRegisterComplete(context, operationContext, registration);
    }

    /**
     * Concatenates the account's own cookie string with the cached formatted cookies for its GUID,
     * in that order, with no separator added here. The account must be an Account2, or the cast
     * throws ClassCastException.
     */
    @NonNull
    String buildCookieHeader(@NonNull Context context, IAccount account) {
        String cookie = ((Account2) account).getCookieString();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(cookie);

        String cachedCookies = GlobalUtils.CookieUtils.getFormattedACookies(context, account.getGUID());
        stringBuffer.append(cachedCookies);

        return stringBuffer.toString();
    }

    /**
     * Each path ends in a call to refresh.onCookieUpdate. It passes null credentials when no
     * account matches the name or the token refresh reports an error, and a fresh GUID credential
     * after a successful refresh.
     */
    void refreshCookie(
            @NonNull Context appContext,
            @NonNull String accountName, @NonNull ICookiesRefresh refresh) {
        AuthManager am = (AuthManager) AuthManager.getInstance(appContext);
        // registerAccount passes the GUID reported by the service as the name here.
        IAccount account = am.findAccount(accountName);
        if (account == null) {
            GlobalUtils.Log.e("CometManager", "getRefreshedCookie(account), account==null for " + accountName);
            refresh.onCookieUpdate(null, null);
            return;
        }

        account.refreshToken(appContext, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                // The header is rebuilt only after the refresh succeeds, so it is read from the
                // refreshed account.
                String newCookieHeader = buildCookieHeader(appContext, account);
                GlobalUtils.Log.e("CometManager", "getRefreshedCookie(account).account.refreshToken(), ICookiesExpired.ICookiesExpired(" + accountName + ", cb:" + refresh + "); in account.refreshToken().onSuccess()");
                refresh.onCookieUpdate(new YahooGUIDCredential(account.getGUID(), newCookieHeader), null);
            }

            @Override
            public void onError(int errorCode) {
                GlobalUtils.Log.e("CometManager", "getRefreshedCookie(account), ICookiesExpired.ICookiesExpired(" + accountName + ", cb:" + refresh + "); in account.refreshToken().onError(), errorCode:" + errorCode);
                refresh.onCookieUpdate(null, null);
            }
        });
    }

    /**
     * Does nothing for a null account. Otherwise it registers for push delivery with a credential
     * of GUID plus cookie header, the completion listener, a cookie-expiry callback that refreshes
     * via refreshCookie, and the remote-config endpoint flag.
     */
    void registerAccount(@NonNull Context appContext, IAccount account) {
        if (account == null) {
            GlobalUtils.Log.e("CometManager", "registerAccountToComet(account), RETURN account==null");
            return;
        }
        GlobalUtils.Log.i("CometManager", "registerAccountToComet(account):" + account.getEmail() + ", account.getGUID():" + account.getGUID() + "; useNewEndpoint:" + isNewEndpointEnabled(appContext));
        String cookieHeader = buildCookieHeader(appContext, account);
        IRegisterOperationListener listener = createRegisterListener(appContext, account.getGUID());
        try {
            NotificationService.getInstance("membership", "membership")
                    .register(new YahooGUIDCredential(account.getGUID(), cookieHeader),
                            NotificationType.PUSH, listener, new ICookiesExpired() {
                        @Override
                        public void onCookieExpired(String guid, ICookiesRefresh cookieRefresh) {
                            GlobalUtils.Log.i("CometManager", "registerAccountToComet(account), call getRefreshedCookie(context, guid, cb);" +
                                    ", ICookiesExpired.ICookiesExpired(" + guid + ", cookieRefresh:" + cookieRefresh + "); " +
                                    ":" + account.getEmail() + ", account.getGUID():" + account.getGUID());
                            refreshCookie(appContext, guid, cookieRefresh);
                        }
                    }, isNewEndpointEnabled(appContext));
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from register is logged and reported as a registration
            // failure instead of propagating.
            GlobalUtils.Log.e("CometManager", "registerAccountToComet(account):" + account.getEmail() + ", ex:" + e);
            AnalyticsHelper.getInstance().logErrorMessage("phnx_account_key_comet_reg_failure", "empty yt cookie");
        }
    }

    /**
     * Read from remote configuration on every call, so the logged value and the value passed to
     * register come from separate reads.
     */
    boolean isNewEndpointEnabled(Context context) {
        PhoenixRemoteConfigManager remoteConfigManager = PhoenixRemoteConfigManager.getInstance(context);
        return remoteConfigManager.isFeatureEnabled(PhoenixRemoteConfigManager.Feature.USE_NEW_COMET_ENDPOINT);
    }
}
