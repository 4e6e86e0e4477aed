/*
 * Prompts for authentication on open and unlocks only on success. On Android 10 and up it uses a
 * biometric prompt callback; below that it opens a device credential screen whose result comes
 * back to onActivityResult.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.Bundle

/**
 * The lock screen shown over the app while it is locked: it asks for the device credentials and
 * unlocks the app once they are confirmed.
 */
internal class AppLockActivity : BasePhoenixActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appLockManager = AppLockManager.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appLockManager.showBiometricPromptDefault(this, object : BiometricPrompt.AuthenticationCallback() {
                // Only success is handled, so a failed or cancelled prompt leaves the lock screen
                // up.
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                    unlock()
                }
            })
        } else {
            appLockManager.showDeviceCredentialPrompt(this, REQUEST_CODE_DEVICE_CREDENTIAL)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled credential screen leave the app locked.
        if (requestCode == REQUEST_CODE_DEVICE_CREDENTIAL && resultCode == Activity.RESULT_OK) {
            unlock()
        }
    }

    private fun unlock() {
        // The stored lock state is cleared before the screen closes.
        AppLockManager.getInstance().setLockState(applicationContext, false)
        finish()
    }

    private companion object {
        const val REQUEST_CODE_DEVICE_CREDENTIAL = 4001
    }
}
