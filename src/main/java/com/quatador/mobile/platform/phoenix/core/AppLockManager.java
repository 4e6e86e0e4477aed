/*
 * Keeps app-lock and account-lock state. Setters update the in-memory AuthManager and then write
 * the same values into lock preferences, while getters read back through AuthManager. On
 * foregrounding, shouldShowAppLock compares elapsed real time against the background timestamp
 * recorded by onAppBackgrounded and the configured interval; if locking is due, it launches
 * AppLockActivity and marks the app locked. Two prompts let the user confirm identity:
 * BiometricPrompt with device-credential fallback (Android Q and later), or the keyguard
 * confirm-credential activity. Every lock check first requires a secure keyguard.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

class AppLockManager {
    private static AppLockManager instance;

    private AppLockManager() {

    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
    }

    /**
     * Lazily created. createInstance is synchronized and re-checks null, so concurrent first calls
     * build a single object.
     */
    static AppLockManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Stores the flag under a plain key and as a param, and resets the extra lock param to false
     * whenever account lock changes.
     */
    private void persistAccountLock(@NonNull Context context, boolean lock) {
        StorageUtils.LockPreferencesWriter.putBoolean(context,
                "account_lock", lock);
        StorageUtils.LockPreferencesWriter.putBooleanParam(context,
                StorageUtils.LockPreferencesWriter.ACCOUNT_LOCK_PARAM, lock);
        StorageUtils.LockPreferencesWriter.putBooleanParam(context,
                StorageUtils.LockPreferencesWriter.EXTRA_LOCK_PARAM, false);
    }

    /**
     * The stored value is elapsedRealtime, which restarts at boot, so it is only comparable with
     * times taken during the same boot.
     */
    private void persistBackgroundTime(@NonNull Context context, long time) {
        StorageUtils.LockPreferencesWriter.putLong(context,
                "app_background_time", time);
        StorageUtils.LockPreferencesWriter.putLongParam(context,
                "allts", time);
    }

    private void persistAppLock(@NonNull Context context, boolean lock) {
        StorageUtils.LockPreferencesWriter.putBoolean(context,
                "app_lock", lock);
        StorageUtils.LockPreferencesWriter.putBooleanParam(context,
                StorageUtils.LockPreferencesWriter.APP_LOCK_PARAM, lock);
    }

    /**
     * The interval is stored unchanged under the plain key; only the param copy can be remapped.
     */
    private void persistAppLockInterval(@NonNull Context context, long interval) {
        StorageUtils.LockPreferencesWriter.putLong(context,
                "app_lock_interval", interval);
        // A fifteen second interval is recorded as 200
        if (interval == TimeoutIntervals.FIFTEEN_SECONDS.value()) {
            StorageUtils.LockPreferencesWriter.putLongParam(context,
                    "lt", 200L);
        } else {
            StorageUtils.LockPreferencesWriter.putLongParam(context,
                    "lt", interval);
        }
    }

    /**
     * The builder is passed in, so callers can supply their own. Allowing device credentials lets
     * PIN, pattern or password replace biometrics, and callbacks run on the main thread through
     * MainThreadExecutor. The CancellationSignal is not kept, so the prompt cannot be cancelled
     * from here.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    void showBiometricPrompt(@NonNull Activity sourceActivity,
                             BiometricPrompt.Builder builder, BiometricPrompt.AuthenticationCallback authenticationCallback) {
        String title = sourceActivity.getResources().getString(R.string.phoenix_security_confirm_credentials_title);
        String subtitle = sourceActivity.getResources().getString(R.string.phoenix_security_confirm_credentials_subtitle);
        builder.setDeviceCredentialAllowed(true)
                .setTitle(title)
                .setDescription(subtitle)
                .build()
                .authenticate(
                    new CancellationSignal(),
                    new MainThreadExecutor(),
                    authenticationCallback
                );
    }

    /**
     * Below Q, availability means a keyguard service exists and some activity resolves its
     * confirm-credential intent. From Q on, it returns true without checking.
     */
    boolean isDeviceCredentialAvailable(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            return keyguardManager != null
                    && PermissionsUtils.isIntentAvailable(context,
                            keyguardManager.createConfirmDeviceCredentialIntent("", ""));
        }
        return true;
    }

    /**
     * Reads through AuthManager, which holds the value written by setBackgroundTime.
     */
    long getBackgroundTime(@NonNull Context context) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        return authManager.getAppBackgroundTime(context);
    }

    @VisibleForTesting
    long getCurrentElapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    long getLockInterval(@NonNull Context context) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        return authManager.getAppLockInterval(context);
    }

    /**
     * Both enabled checks require a secure device first, so removing the screen lock makes them
     * false without changing the stored flags.
     */
    boolean isAccountLockEnabled(@NonNull Context context) {
        return isDeviceSecure(context)
                && ((AuthManager) AuthManager.getInstance(context)).isAccountLockEnabled(context);
    }

    boolean isAppLockEnabled(@NonNull Context context) {
        return isDeviceSecure(context)
                && ((AuthManager) AuthManager.getInstance(context)).isAppLockEnabled(context);
    }

    boolean isLocked(@NonNull Context context) {
        return isDeviceSecure(context)
                && ((AuthManager) AuthManager.getInstance(context)).isAppLocked();
    }

    boolean isDeviceSecure(@NonNull Context context) {
        // The context may still be null here; treat that as not secure.
        if (context == null) {
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    /**
     * Records the monotonic clock rather than wall time, so the user changing the clock does not
     * shift the lock timer.
     */
    void onAppBackgrounded(@NonNull Context context) {
        setBackgroundTime(context, SystemClock.elapsedRealtime());
    }

    /**
     * The lock screen is launched before the locked flag is set. Both steps are skipped when no
     * credential confirmation is available.
     */
    void onAppForegrounded(@NonNull Context context) {
        if (isDeviceCredentialAvailable(context) && shouldShowAppLock(context)) {
            launchAppLockScreen(context);
            setLockState(context, true);
        }
    }

    /**
     * Updates AuthManager first, then persists. setBackgroundTime, setAppLock and
     * setAppLockInterval follow the same order.
     */
    void setAccountLock(@NonNull Context context, boolean lock) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        authManager.setAccountLock(lock);
        persistAccountLock(context, lock);
    }

    @VisibleForTesting
    void setBackgroundTime(@NonNull Context context, long time) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        authManager.setAppBackgroundTime(time);
        persistBackgroundTime(context, time);
    }

    void setAppLock(@NonNull Context context, boolean lock) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        authManager.setAppLock(lock);
        persistAppLock(context, lock);
    }

    /**
     * Unlike the other setters, writes only to AuthManager and persists nothing.
     */
    void setLockState(@NonNull Context context, boolean lock) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        authManager.setAppLocked(lock);
    }

    void setAppLockInterval(@NonNull Context context, long interval) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        authManager.setAppLockInterval(interval);
        persistAppLockInterval(context, interval);
    }

    /**
     * An already locked app stays locked regardless of timing. Otherwise, with interval 60000 ms,
     * background time 100000 and now 170000, delta is 70000 > 60000, so the lock shows; a delta
     * exactly equal to the interval does not.
     */
    @VisibleForTesting
    boolean shouldShowAppLock(@NonNull Context context) {
        if (isLocked(context)) {
            return true;
        }
        if (!isAppLockEnabled(context)) {
            return false;
        }

        long currentTime = getCurrentElapsedTime();
        final long interval = getLockInterval(context);
        final long backgroundTime = getBackgroundTime(context);

        long delta = currentTime - backgroundTime;

        // A negative delta (e.g. after a reboot) shows the lock
        if (delta < 0) {
            return true;
        }

        return delta > interval;
    }

    /**
     * With no tracked top activity, it starts from the given context, which needs
     * FLAG_ACTIVITY_NEW_TASK when that context is not an activity. Otherwise it starts from the
     * top activity, so the lock screen joins that task.
     */
    void launchAppLockScreen(@NonNull Context context) {
        Activity activity = (((AuthManager)AuthManager.getInstance(context)).getActivityLifecycleCallbacks().getCurrentTopActivity());

        if (activity == null) {
            Intent intent = new Intent(context, AppLockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, AppLockActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Obtains a fresh builder from BiometricPromptFactory and delegates to showBiometricPrompt.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    void showBiometricPromptDefault(@NonNull Activity sourceActivity,
                                    BiometricPrompt.AuthenticationCallback authenticationCallback) {
        BiometricPrompt.Builder builder = BiometricPromptFactory.createBuilder(sourceActivity);
        showBiometricPrompt(sourceActivity, builder, authenticationCallback);
    }

    /**
     * The result arrives in the source activity's onActivityResult with requestCode. If no
     * activity handles the intent, an error event is logged and nothing is shown; if there is no
     * keyguard service, nothing happens.
     */
    void showDeviceCredentialPrompt(@NonNull Activity sourceActivity,
                                    final int requestCode) {
        // Start an authentication flow using device credentials
        KeyguardManager keyguardManager = (KeyguardManager) sourceActivity.getSystemService(Context.KEYGUARD_SERVICE);
        String title = sourceActivity.getResources().getString(R.string.phoenix_security_confirm_credentials_title);
        String subtitle = sourceActivity.getResources().getString(R.string.phoenix_security_confirm_credentials_subtitle);

        if (keyguardManager != null) {
            try {
                sourceActivity.startActivityForResult(
                        keyguardManager.createConfirmDeviceCredentialIntent(title, subtitle),
                        requestCode);
            } catch (ActivityNotFoundException e) {
                AnalyticsHelper.getInstance().logErrorMessage(
                        "phnx_app_lock_system_lock_not_shown",
                        e.getLocalizedMessage()
                );
            }
        }
    }

    /**
     * Posts each command to the main looper, so biometric callbacks run where UI can be touched.
     */
    static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NotNull Runnable command) {
            handler.post(command);
        }

    }
}
