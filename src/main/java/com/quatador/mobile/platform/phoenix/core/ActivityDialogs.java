/*
 * Builds and shows reusable dialogs for activities. Each one is filled in by a CustomDialogHelper
 * generator and then configured before show() is called. One-button variants show a message and
 * differ in whether a title appears and whether tapping OK also finishes the activity. Two-button
 * variants offer a next step: restarting sign-in, opening system settings or opening security
 * settings. Most dialogs are made non-cancelable so the button is the only way to close them, and
 * most skip show() when the activity is already finishing. Every method is static, no state is
 * kept between calls, and each click handler captures its own Dialog and activity.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Specific dialog configurations prepared for certain activities, so they can be reused
 * across different activities.
 */

class ActivityDialogs {

    /**
     * Activity-bound dialog for a generic message. Optionally end the activity upon dismissal.
     * @param activity The activity which wants to immediately die upon dismissal
     * @param msg The message body to show in the dialog
     * @param finish true to exit activity upon dismissal, false to just dismiss
     */
    static void showDialogAndMaybeFinish(final Activity activity,
                                         final String msg,
                                         final boolean finish) {
        // The dialog is created on the activity, not the application context, so it attaches to
        // that activity's window.
        final Dialog errDlg = new Dialog(activity);
        // The OK handler dismisses the dialog first and then finishes the activity only when
        // finish is true.
        CustomDialogHelper.generateOneButtonDialog(
                errDlg,
                msg,
                activity.getString(R.string.phoenix_ok),
                view -> dismissAndFinishIfRequested(errDlg, finish, activity, view));
        // Disabling back-press and outside-touch cancelling leaves the OK button as the only way
        // out, so the finish decision always runs through dismissAndFinishIfRequested.
        errDlg.setCancelable(false);
        errDlg.setCanceledOnTouchOutside(false);
        // When the activity is already finishing, the dialog is never shown and its OK handler
        // never runs.
        if(!activity.isFinishing()) {
            errDlg.show();
        }
    }

    private static void dismissAndFinishIfRequested(final Dialog               errDlg,
                                                    final boolean  finish,
                                                    final Activity activity,
                                                    final View view) {
        errDlg.dismiss();
        // The isFinishing check stops finish() from being requested again when the activity is
        // already on its way out.
        if(finish && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Dialog that finishes the activity upon dismissal
     */
    static void showDialogAndFinish(final Activity activity,
                                    final String msg) {
        // Same as showDialogAndMaybeFinish with finish set to true, except that the OK handler
        // calls finish() without checking isFinishing.
        final Dialog errDlg = new Dialog(activity);
        CustomDialogHelper.generateOneButtonDialog(
                errDlg,
                msg,
                activity.getString(R.string.phoenix_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errDlg.dismiss();
                        activity.finish();
                    }
                });
        errDlg.setCancelable(false);
        errDlg.setCanceledOnTouchOutside(false);
        if(!activity.isFinishing()) {
            errDlg.show();
        }
    }

    /**
     * Used for simple network errors
     */
    static void showTitledDialog(final Activity activity,
                                 final String title,
                                 final String msg) {
        // Plain titled message: OK only dismisses the dialog and the activity keeps running.
        final Dialog errDlg = new Dialog(activity);
        CustomDialogHelper.generateOneButtonDialogWithTitle(
                errDlg, title,
                msg,
                activity.getString(R.string.phoenix_ok),
                view -> dismissDialog(errDlg, view));
        errDlg.setCancelable(false);
        errDlg.setCanceledOnTouchOutside(false);
        if(!activity.isFinishing()) {
            errDlg.show();
        }
    }

    private static void dismissDialog(final Dialog dialog,
                                      final View view) {
        dialog.dismiss();
    }

    /**
     * Takes any Context and calls show() with no isFinishing check, so the caller must pass a
     * context that can host a dialog window, such as a live activity.
     */
    static void showTitledDialogUnchecked(final Context context,
                                          final String title,
                                          final String msg) {
        final Dialog errDlg = new Dialog(context);
        CustomDialogHelper.generateOneButtonDialogWithTitle(
                errDlg,
                title,
                msg,
                context.getString(R.string.phoenix_ok),
                view -> dismissWithoutFinish(errDlg, view));
        errDlg.setCancelable(false);
        errDlg.setCanceledOnTouchOutside(false);
        errDlg.show();
    }

    private static void dismissWithoutFinish(final Dialog dialog,
                                             final View view) {
        dialog.dismiss();
    }

    /**
     * Titled variant of showDialogAndFinish: OK dismisses and then always finishes the activity.
     */
    static void showTitledDialogAndFinish(final Activity activity,
                                          final String title,
                                          final String msg) {
        final Dialog errDlg = new Dialog(activity);
        CustomDialogHelper.generateOneButtonDialogWithTitle(
                errDlg,
                title, msg,
                activity.getString(R.string.phoenix_ok),
                view -> dismissAndFinish(errDlg, activity, view));
        errDlg.setCancelable(false);
        errDlg.setCanceledOnTouchOutside(false);
        if(!activity.isFinishing()) {
            errDlg.show();
        }
    }

    private static void dismissAndFinish(final Dialog errDlg,
                                         final Activity activity,
                                         final View view) {
        errDlg.dismiss();
        activity.finish();
    }

    /**
     * If invalid refresh token error is encountered, offer user option to relaunch reauthentication
     * @param activity the managing activity for nested buttons
     * @param mode Optional login hint for the sign in flow
     */
    static void showInvalidAccountDialog(final Activity activity, final String mode) {
        final TypedValue typedValue = new TypedValue();
        // tintColor receives the resource id the phoenixAlertColor attribute points to, not a
        // resolved color value; if the attribute holds a literal color, resourceId is 0.
        activity.getTheme().resolveAttribute(R.attr.phoenixAlertColor, typedValue, true);
        int tintColor = typedValue.resourceId;

        // The analytics map starts from the "invalid_account_alert" origin and gains
        // pl1=useAppLink when app links are configured; it is logged only if the user taps
        // Continue.
        Map<String, Object> linkMap = AnalyticsHelper.addOrigin(null, "invalid_account_alert");
        if(Utils.isAppLinksConfigured(activity)) {
            linkMap.put("pl1","useAppLink");
        }
        final Map<String, Object> finalLinkMap = linkMap;
        final Dialog alertDlg = new Dialog(activity);
        CustomDialogHelper.generateTwoButtonAlertDialog(
                alertDlg,
                R.drawable.phoenix_alert,
                tintColor,
                activity.getString(R.string.phoenix_unable_to_use_this_account),
                activity.getString(R.string.phoenix_invalid_refresh_token_error),
                activity.getString(R.string.phoenix_cancel),
                view -> dismissAlertDialog(alertDlg, view),
                activity.getString(R.string.phoenix_continue),
                view -> startSignInFromAlert(alertDlg, finalLinkMap, mode, activity, view));
        // Unlike the other dialogs, this one can be closed with back or an outside tap, which has
        // the same effect as Cancel; it is also shown without an isFinishing check.
        alertDlg.setCancelable(true);
        alertDlg.setCanceledOnTouchOutside(true);
        alertDlg.show();
    }

    private static void dismissAlertDialog(final Dialog alertDlg,
                                           final View view) {
        alertDlg.dismiss();
    }

    /**
     * Continue path: dismiss, log phnx_sign_in_start with the origin map, then build a sign-in
     * intent with an optional login hint and the device id as the xphxattr query parameter.
     */
    private static void startSignInFromAlert(final Dialog alertDlg,
                                             final Map<String, Object> map,
                                             final String mode,
                                             final Activity activity,
                                             final View view) {
        alertDlg.dismiss();
        AnalyticsHelper.getInstance().logEvent("phnx_sign_in_start",map);
        Auth.SignIn builder = new Auth.SignIn();
        if(null != mode) {
            builder.setLoginHint(mode);
        }
        String deviceId = GlobalUtils.DeviceInfoUtils.getDeviceId(activity.getApplicationContext());
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("xphxattr",deviceId);
        Intent signinIntent = builder.setCustomQueryParams(queryParams).buildIntent(activity);
        // The intent is tagged with the manage_accounts origin and started for result with request
        // code 9000, so the calling activity receives the outcome in onActivityResult under that
        // code.
        signinIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData",
                "manage_accounts");
        activity.startActivityForResult(signinIntent, 9000);
    }

    /**
     * Display if server or network attempt failed. Show different message if airplane mode is on.
     */
    static void showConnectivityDialog(final Activity activity, final String title) {
        // With airplane mode on, the settings-oriented airplane dialog replaces the titled
        // no-internet message, and the given title is not used.
        if (AccountNetworkAPI.isAirplaneModeOn(activity)) {
            ActivityDialogs.showAirplaneModeDialog(activity);
        } else {
            ActivityDialogs.showTitledDialog(activity, title,
                    activity.getString(R.string.phoenix_no_internet_connection));
        }
    }

    /**
     * Airplane UI
     */
    static void showAirplaneModeDialog(final Activity activity) {
        final Dialog airplaneModeDlg = new Dialog(activity);
        // The Cancel button only dismisses; the settings button opens the system settings screen
        // and then dismisses the dialog.
        CustomDialogHelper.generateTwoVerticalButtonDialog(
                airplaneModeDlg,
                activity.getString(R.string.phoenix_login_airplane_title),
                activity.getString(R.string.phoenix_login_airplane_mode),
                activity.getString(R.string.phoenix_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        airplaneModeDlg.dismiss();
                    }
                },
                activity.getString(R.string.phoenix_android_settings),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //open the system settings
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        // NEW_TASK starts the settings screen in its own task, apart from this
                        // activity's back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        airplaneModeDlg.dismiss();
                    }
                });
        airplaneModeDlg.setCancelable(false);
        airplaneModeDlg.setCanceledOnTouchOutside(false);
        if(!activity.isFinishing()) {
            airplaneModeDlg.show();
        }
    }

    static void showSecuritySettingsDialog(final Activity activity) {
        final Dialog securitySettingsDlg = new Dialog(activity);
        TypedValue typedValue = new TypedValue();
        // The icon attribute is resolved against the dialog's own context theme, which can differ
        // from the activity theme, and resourceId is then loaded as a drawable.
        Resources.Theme theme = securitySettingsDlg.getContext().getTheme();
        theme.resolveAttribute(R.attr.phoenixSecurityIcon, typedValue, true);
        Drawable icon = ContextCompat.getDrawable(activity, typedValue.resourceId);
        CustomDialogHelper.generateTwoButtonDialogWithIcon(
                securitySettingsDlg,
                icon,
                activity.getString(R.string.phoenix_security_settings_dialog_message),
                activity.getString(R.string.phoenix_cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // cancel() is used instead of dismiss(), so any cancel listener on the
                        // dialog also fires.
                        securitySettingsDlg.cancel();
                    }
                },
                activity.getString(R.string.phoenix_android_settings),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        //open the security settings page
                        securitySettingsDlg.cancel();
                        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
        // Back press can close this dialog but an outside tap cannot.
        securitySettingsDlg.setCancelable(true);
        securitySettingsDlg.setCanceledOnTouchOutside(false);
        if(!activity.isFinishing()) {
            securitySettingsDlg.show();
        }
    }
}
