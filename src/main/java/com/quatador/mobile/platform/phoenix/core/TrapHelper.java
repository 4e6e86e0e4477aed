/*
 * Fetches and shows security prompts ("traps") for signed-in accounts. scheduleFetch posts work to
 * a main-looper handler, which starts a TrapsFetchTask for an account whose check is due and not
 * already running. The task's result is posted back to the same handler, where the traps are saved
 * or the next check is pushed one interval ahead. createNotification turns a stored trap into a
 * two-button floating dialog that opens TrapActivity. The privacy-SDK methods fetch traps, refresh
 * the consent record and report dismissals through PrivacyTrapsManager.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.privacy.IPrivacyAccount;
import com.quatador.mobile.privacy.IPrivacyTrapsManager;
import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.quatador.mobile.privacy.TrapsCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
* Helper class for fetching traps.
* */

class TrapHelper {

    /**
     * Main-looper handler. Fetch starts and result handling are both posted here, which keeps this
     * class's access to fetchingUserNames on one thread.
     */
    @VisibleForTesting
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * User names with a fetch in flight. An entry is removed when either success or failure is
     * handled, which allows the next fetch for that user.
     */
    @VisibleForTesting
    Set<String> fetchingUserNames = new HashSet<>();

    TrapHelper() {
    }

    private void fetchTrapsForAccount(final Account2 account, Context context) {
        String userName = account.getUserName();
        // Skips accounts whose check is not due and user names already being fetched, so repeated
        // scheduleFetch calls start at most one task per user.
        if (account.isTrapsCheckDue() && !fetchingUserNames.contains(userName)) {
            AnalyticsHelper.getInstance().logEvent("phnx_trap_retrieval_account_fetch_start", null);
            fetchingUserNames.add(userName);
            TrapsFetchTask task = createFetchTask(createFetchCallback(account));
            // The account type is passed as the task's source, which the task uses to choose the
            // host configuration.
            task.execute(context, userName, account.getAccountType());
        }
    }

    @VisibleForTesting
    TrapsFetchTask createFetchTask(TrapsFetchTask.TrapsFetchCallback callback) {
        return new TrapsFetchTask(callback);
    }

    @VisibleForTesting
    TrapsFetchTask.TrapsFetchCallback createFetchCallback(Account2 account) {
        return new TrapsFetchTask.TrapsFetchCallback() {
            @Override
            public void onSuccess(final TrapsResponse response) {
                // The task reports from a background thread; posting moves the handling onto the
                // main looper.
                handler.post(() -> onFetchSuccess(account, response));
            }

            @Override
            public void onFailure(final int errorCode) {
                handler.post(() -> onFetchFailed(account, errorCode));
            }
        };
    }

    private void onFetchSuccess(Account2 account, TrapsResponse response) {
        fetchingUserNames.remove(account.getUserName());
        account.saveTraps(response);

        AnalyticsHelper.getInstance().logEvent("phnx_trap_retrieval_account_fetch_success", null);
    }

    private void onFetchFailed(Account2 account, int errorCode) {
        fetchingUserNames.remove(account.getUserName());

        // After a failure the next check timestamp is set to the current time plus
        // TrapsResponse.HOUR_MILLIS.
        long hourAfter = new Date(System.currentTimeMillis() + TrapsResponse.HOUR_MILLIS).getTime();
        account.setTrapsCheckTimestamp(hourAfter);

        AnalyticsHelper.getInstance().logError("phnx_trap_retrieval_account_fetch_failure", errorCode, "fetch account traps api call failed");
    }

    void scheduleFetch(Context context, Account2 account) {
        handler.post(() -> fetchTrapsForAccount(account, context));
    }

    TrapsResponse.Trap getFirstTrap(Account2 account) {
        // Returns the first trap of the stored response, or null when no response is stored.
        TrapsResponse trapsResponse = account.loadTraps();
        if (trapsResponse != null) {
            return trapsResponse.getTraps().get(0);
        }
        return null;
    }

    FloatingNotification createNotification(@NonNull final Activity activity, @NonNull final IAccount account, @NonNull final TrapsResponse.Trap trap) {
        // The intent is built up front so that the enable button only has to start it.
        final Intent intent = createTrapIntent(activity, account, trap);
        final FloatingNotification notification = CustomDialogHelper.generateTwoButtonFloatingNotificationDialog(
                trap.getTitle(),
                trap.getSubtitle(),
                trap.getImageLink(),
                R.drawable.phoenix_fido_biometric_icon,
                R.drawable.phoenix_fido_biometrics_dialog_left_background,
                false,
                true,
                trap.getSkipText(),
                null,
                trap.getActionText(),
                null
        );
        notification.setFirstButtonClickListener(view -> dismissNotification(notification, view));
        // The first button only dismisses the dialog. The second logs the click, opens the trap
        // handler and then dismisses.
        notification.setSecondButtonClickListener(view -> onEnableClicked(notification, intent, view));

        return notification;
    }

    private static void dismissNotification(FloatingNotification notification, View view) {
        notification.dismiss();
    }


    private void onEnableClicked(FloatingNotification notification, Intent intent, View view) {
        openFidoEnable(notification, intent);
    }

    private void openFidoEnable(FloatingNotification notification, Intent intent) {
        AnalyticsHelper.getInstance().logEvent("phnx_fido_trap_enable_clicked", null);
        // The activity is started only while the notification still has an activity; the dialog is
        // dismissed in both cases.
        if (notification.getActivity() != null) {
            notification.getActivity().startActivity(intent);
        }
        notification.dismiss();
    }

    @OpenForTesting
    Intent createTrapIntent(@NonNull final Context context, @NonNull final IAccount account, @NonNull final TrapsResponse.Trap trap) {
        Uri uri = Uri.parse(trap.getHandlerUrl());
        TrapActivity.IntentBuilder intentBuilder = new TrapActivity.IntentBuilder();
        // The trap's handler URL goes through BaseUri's web-view builder before it is handed to
        // TrapActivity.
        Uri builtUri = new BaseUri(uri.buildUpon()).WebViewBuilder(context).build();
        intentBuilder
                .setUrl(builtUri.toString());
        if (account != null) {
            intentBuilder.setUserName(account.getUserName());
        }

        intentBuilder.setOrigin("account");

        return intentBuilder.build(context);
    }

    void fetchTrap(Context context, @NonNull IPrivacyAccount privacyAccount, IAccount account) {

        // One params map is shared by both callback branches, and each branch adds its result code
        // and message before logging.
        final Map<String, Object> params = AnalyticsHelper.addLocale(null);

        TrapsCallback callback = new TrapsCallback() {
            @Override
            public void success(Uri uri) {
                // A null or empty URI logs p_code 1 and sends no broadcast. A real URI logs p_code
                // 0 and broadcasts that a trap is ready.
                if (uri == null || uri.equals(Uri.EMPTY)) {
                    params.put("p_code", 1);
                    params.put("p_msg", "Empty URI Fetched");
                } else {
                    TrapBroadcastBuilder trapBroadcastBuilder = new TrapBroadcastBuilder();
                    if (account != null) {
                        trapBroadcastBuilder.setUserName(account.getUserName());
                    }
                    params.put("p_code", 0);
                    params.put("p_msg", "Valid URI Fetched");

                    // Notify receivers that a trap is available
                    LocalBroadcastManager.getInstance(context).sendBroadcast(trapBroadcastBuilder.build());
                }
                AnalyticsHelper.getInstance().logEvent("phnx_trap_retrieval_privacy_fetch_success", params);
            }

            @Override
            public void failure(Exception exception) {
                params.put("p_e_msg", exception.getMessage());
                AnalyticsHelper.getInstance().logEvent("phnx_trap_retrieval_privacy_fetch_failure", params);
            }
        };

        Map<String, String> trapParams = buildTrapParams(context);
        PrivacyTrapsManager.with(context).fetchTrap(privacyAccount, trapParams, callback);
    }

    IPrivacyAccount getPrivacyAccount(IAccount account) {
        // Returns the account itself as the privacy account only when it has a non-empty token,
        // and null otherwise.
        if (account != null &&
                !TextUtils.isEmpty(((Account2) account).getToken())) {
            return account;
        }
        return null;
    }


    static class TrapBroadcastBuilder {
        private String userName;

        TrapBroadcastBuilder() {

        }

        public Intent build() {
            Intent intent = new Intent("com.quatador.mobile.phoenix.trap");
            // The username extra is added only when the name contains non-whitespace text.
            if (userName != null && userName.trim().length() != 0) {
                intent.putExtra("username", userName);
            }

            return intent;
        }

        public TrapBroadcastBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }
    }

    @NonNull
    @VisibleForTesting
    Map<String, String> buildTrapParams(Context context) {
        Map<String, String> params = new HashMap<>();
        // Gives the privacy SDK the sign-in page URL and the dismiss URL of the web flow.
        params.put("signInUrl", BaseWebViewActivity.getBaseUrl(context) + "/signIn");
        params.put("doneUrl", BaseWebViewActivity.getDismissUrl(context));
        return params;
    }

    void refreshConsent(Context context, IAccount account) {
        // refresh consent record in Android privacy SDK
        IPrivacyAccount privacyAccount = getPrivacyAccount(account);

        // the trap api is called first, then the consent record is fetched
        Map<String, String> trapParams = buildTrapParams(context);
        IPrivacyTrapsManager trapsManager = PrivacyTrapsManager.with(context);
        // privacyAccount is null here when the account has no token.
        trapsManager.fetchTrap(privacyAccount,
                trapParams,
                new TrapsCallback() {
                    @Override
                    public void success(@Nullable Uri uri) {
                        // ignore uri returned by trap api
                        trapsManager.fetchConsentRecord(privacyAccount, false);
                    }

                    @Override
                    public void failure(Exception exception) {
                        // ignore this error
                    }
                });

    }

    void dismissTrap(Context context, String userName, Map<String, String> queryParams) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        // The account is looked up by user name; when it has no token, the privacy SDK receives a
        // null account.
        IAccount account = authManager.getAccount(userName);
        IPrivacyAccount privacyAccount = getPrivacyAccount(account);
        PrivacyTrapsManager.with(context).onDismissTrap(privacyAccount, queryParams);
    }
}
