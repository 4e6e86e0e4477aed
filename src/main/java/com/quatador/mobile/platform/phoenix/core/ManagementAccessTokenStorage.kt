/*
 * Keeps the token under a single preference key, encrypted on save and decrypted on read, both
 * times with the same cipher transformation. Clearing writes null under the key.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context

/**
 * Keeps the management access token of the client registration, sealed by the encryption service.
 */
internal object ManagementAccessTokenStorage {
    private const val KEY_MANAGEMENT_ACCESS_TOKEN = "dcr_management_access_token"
    /**
     * Encryption and decryption must use this same transformation, or stored values cannot be read
     * back.
     */
    private const val TRANSFORMATION = "AES/GCM/NoPadding"

    fun saveManagementAccessToken(context: Context, managementAccessToken: String) {
        PreferenceStore.putString(context, KEY_MANAGEMENT_ACCESS_TOKEN, EncryptionService.encryptString(managementAccessToken, TRANSFORMATION))
    }

    fun getManagementAccessToken(context: Context): String =
        EncryptionService.decryptString(PreferenceStore.getString(context, KEY_MANAGEMENT_ACCESS_TOKEN), TRANSFORMATION)

    fun clearManagementAccessToken(context: Context) {
        // A null value passed to a SharedPreferences editor removes the key.
        PreferenceStore.putString(context, KEY_MANAGEMENT_ACCESS_TOKEN, null)
    }
}
