/*
 * Creates a BiometricPrompt.Builder for the given context;
 * AppLockManager.showBiometricPromptDefault obtains its builder here.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

public final class BiometricPromptFactory {

    public static BiometricPrompt.Builder createBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }
}
