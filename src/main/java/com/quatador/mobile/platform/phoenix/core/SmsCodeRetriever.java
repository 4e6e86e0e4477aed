/*
 * Waits for an SMS verification code through the Play services SMS Retriever and hands it to
 * SmsVerificationService. startListening asks the retriever client to start; on success a
 * broadcast receiver is registered and the status becomes "listening", on failure the status
 * records the exception, and both paths open the ready condition. waitForListening blocks on that
 * condition and then polls the status while it stays "listening". The receiver replaces the status
 * with the received code or an error, dispatches the code for an active account, logs analytics
 * and unregisters itself. The status field is shared between the start callbacks, the receiver and
 * the waiting thread.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for an SMS verification code and passes it to {@link SmsVerificationService}.
 */
class SmsCodeRetriever {
    /**
     * Key "status" marks lifecycle or error states, key "code" marks a received message; only the
     * value is read by waitForListening.
     */
    SmsStatus status;
    /**
     * Left null by the no-argument constructor, in which case dispatchCode looks up a null account
     * id.
     */
    String accountId;
    /**
     * Opened once by whichever start callback runs; a ConditionVariable stays open after open(),
     * so later waits return at once.
     */
    ConditionVariable ready;
    SmsReceiver receiver;
    OnSuccessListener<Void> successListener;
    OnFailureListener failureListener;

    SmsCodeRetriever() {
        this.ready = new ConditionVariable();
    }

    private OnFailureListener createFailureListener() {
        return this::onStartFailure;
    }

    private OnSuccessListener<Void> createSuccessListener(final Context context) {
        // The lambda captures the context so the success path can register the receiver on it.
        return result -> onStartSuccess(context, result);
    }

    private void onStartFailure(Exception e) {
        AnalyticsHelper.getInstance().logEvent("phnx_sms_retriever_start_failure", null);
        // The failure path also opens ready, and since its status value is not "listening" the
        // polling loop in waitForListening ends immediately.
        status = new SmsStatus("status", e.toString());
        ready.open();
    }

    private void onStartSuccess(Context context, Void aVoid) {
        status = new SmsStatus("status", "listening");
        AnalyticsHelper.getInstance().logEvent("phnx_sms_retriever_start_success", null);
        // register the receiver for an incoming SMS message once
        // the message service starts successfully
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is created and registered only after the retriever started, so nothing is
        // listening before success.
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        receiver = new SmsReceiver();
        // From Android 13 (TIRAMISU) a registration flag is required; RECEIVER_EXPORTED lets the
        // broadcast come from Play services, while SEND_PERMISSION still limits senders to holders
        // of that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        }
        // Opening ready only after registration means a released waiter finds the receiver already
        // in place and the status set to "listening".
        ready.open();
    }

    static class SmsStatus {
        private String key;
        private String value;
        SmsStatus(String key, String value) {
            this.key = key;
            this.value = value;
        }
        String getKey() { return key; }
        String getValue() { return value; }
    }

    @VisibleForTesting
    String toStatusJson(String key, String value) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            Log.e("AccountSmsRetriever", e);
            return "";
        }
        return jsonObject.toString();
    }

    class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action are ignored and leave the receiver registered.
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // Missing extras unregister the receiver without touching the status, so a waiter
                // keeps seeing "listening" until its poll count runs out.
                if (extras == null) {
                    unregisterReceiver(context);
                    return;
                }
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // A missing status extra leaves both the status and the registration unchanged.
                if (smsRetrieverStatus != null) {
                    switch (smsRetrieverStatus.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            // Get SMS message contents
                            String code = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            if (!TextUtils.isEmpty(code)) {
                                status = new SmsStatus("code", code);

                                dispatchCode(context, code);

                                AnalyticsHelper.getInstance().logEvent("phnx_sms_retriever_received_sms", null);

                            } else {
                                // An empty message is still a SUCCESS broadcast, so it is logged
                                // as an error with error_code equal to the success status code.
                                status = new SmsStatus("code", "");
                                Map<String, Object> smsMap = new HashMap<>();
                                smsMap.put("p_e_msg", status.getValue());
                                smsMap.put("error_code", smsRetrieverStatus.getStatusCode());
                                AnalyticsHelper.getInstance().logEvent("phnx_sms_retriever_received_error", smsMap);
                            }
                            break;
                        case CommonStatusCodes.TIMEOUT:
                            status = new SmsStatus("status", "timed out");
                            Map<String, Object> smsMap = new HashMap<>();
                            smsMap.put("p_e_msg", status.getValue());
                            smsMap.put("error_code", smsRetrieverStatus.getStatusCode());
                            AnalyticsHelper.getInstance().logEvent("phnx_sms_retriever_received_error", smsMap);
                            break;
                        case 13:
                            status = new SmsStatus("status", "app collision");
                            // error sms app collision
                            Map<String, Object> smsMapCollision = new HashMap<>();
                            smsMapCollision.put("p_e_msg", status.getValue());
                            smsMapCollision.put("error_code", smsRetrieverStatus.getStatusCode());
                            AnalyticsHelper.getInstance().logEvent("phnx_sms_retriever_received_error", smsMapCollision);
                            break;
                        case 10:
                            status = new SmsStatus("status", "incorrect number of certificates");
                            // error wrong number of certificates
                            Map<String, Object> smsMapWrongCertificates = new HashMap<>();
                            smsMapWrongCertificates.put("p_e_msg", status.getValue());
                            smsMapWrongCertificates.put("error_code", smsRetrieverStatus.getStatusCode());
                            AnalyticsHelper.getInstance().logEvent("phnx_sms_retriever_received_error", smsMapWrongCertificates);
                            break;
                        // The status value becomes the decimal status code, so a waiter sees a
                        // non-"listening" value and stops polling.
                        default:
                            // Any other status code is reported as is
                            status = new SmsStatus("status", Integer.toString(smsRetrieverStatus.getStatusCode()));
                            Map<String, Object> smsMapWait = new HashMap<>();
                            smsMapWait.put("p_e_msg", status.getValue());
                            smsMapWait.put("error_code", smsRetrieverStatus.getStatusCode());
                            AnalyticsHelper.getInstance().logEvent("phnx_sms_retriever_received_error", smsMapWait);
                            break;
                    }
                    // Any broadcast carrying a status unregisters the receiver, so each
                    // startListening handles at most one result.
                    unregisterReceiver(context);
                }
            }
        }
    }

    @VisibleForTesting
    SmsRetrieverClient getSmsClient(final Context context) {
        return SmsRetriever.getClient(context);
    }

    void startListening(final Context context) {
        SmsRetrieverClient client = getSmsClient(context);
        successListener = createSuccessListener(context);
        failureListener = createFailureListener();
        // The listeners run later when the Task completes; the status is set to "not started
        // listening" right after attaching them.
        client.startSmsRetriever()
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
        status = new SmsStatus("status", "not started listening");
    }

    void stopListening(final Context context) {
        // receiver is null if the start never succeeded; IllegalArgumentException means it was
        // already unregistered, for example by onReceive after a result, and is only logged.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            }
            catch(IllegalArgumentException e) {
                AnalyticsHelper.getInstance().logEvent("phnx_sms_retriever_stop", null);
            }
        }
        status = new SmsStatus("status", "not listening");
    }

    void unregisterReceiver(final Context context) {
        // Unlike stopListening this does not catch IllegalArgumentException, so a second
        // unregistration throws.
        context.unregisterReceiver(receiver);
    }

    void dispatchCode(Context context, String code) {
        // Only an account that exists and is active gets the code; it is cast to Account2 to read
        // its verification token.
        IAccount acct = AuthManager.getInstance(context).getAccount(accountId);
        if (acct != null && acct.isActive()) {
            SmsVerificationService.startActionVerifyCode(context, accountId, code, ((Account2) acct).getVerificationToken());
        }
    }

    void waitForListening() {
        // Returns after 15000 ms even if neither start callback ran; the loop then waits up to 20
        // more one-second polls while the status value is "listening", roughly 35 seconds in all.
        ready.block(15000);
        int pollCount = 20;
        String status = SmsCodeRetriever.this.status.getValue();
        while (status.equals("listening") && (pollCount > 0)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // After an interrupt the decrement takes pollCount to -1, ending the loop after
                // one more status read.
                pollCount = 0;
            }
            pollCount--;
            status = SmsCodeRetriever.this.status.getValue();
        }
    }

    /**
     * Same setup as the no-argument constructor, plus the account id that dispatchCode uses.
     */
    SmsCodeRetriever(String accountId) {
        this.accountId = accountId;
        this.ready = new ConditionVariable();
    }
}
