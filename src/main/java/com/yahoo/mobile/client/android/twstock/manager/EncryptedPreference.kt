/*
 * A property delegate that stores one value of type T on StockPreferenceManager as Gson JSON
 * encrypted with AES-GCM, using an Android Keystore key whose alias is `key`. setValue serializes
 * the value, encrypts it with a fresh IV and saves the ciphertext and IV as Base64 in two entries.
 * getValue reads both entries back, decrypts them with the same keystore key and parses the result
 * into clazz. Every failure is logged rather than thrown, so a missing entry, a replaced keystore
 * key or bad JSON all read as null.
 */
package com.yahoo.mobile.client.android.twstock.manager

import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.google.gson.Gson
import com.yahoo.mobile.client.share.logging.Log
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * EncryptedPreference provides functionality to store jsonObject S into a file F (with file path and key specified).
 */
internal class EncryptedPreference<T>(private val fileName: String, private val key: String, private val clazz: Class<T>)
    : ReadWriteProperty<StockPreferenceManager, T?> {
    
    companion object {
        private val TAG = EncryptedPreference::class.java.simpleName
    }
    
    /**
     * Fetched on the first get or set rather than when the delegate is built.
     */
    private val preference: SharedPreferences by lazy {
        this.fileName.getSharedPreference()
    }
    private val gson = Gson()
    /**
     * For key "token" the entries are "token_iv" and "token_encrypted", while the keystore alias
     * is "token" itself.
     */
    private val ivKey = "${this.key}_iv"
    private val encryptedKey = "${this.key}_encrypted"
    
    private fun decrypt(encrypted: String, ivStr: String): String {
        val iv = Base64.decode(ivStr, Base64.NO_WRAP)
        val encryptedData = Base64.decode(encrypted, Base64.NO_WRAP)
        
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The IV must be the one stored at encryption time; doFinal throws if the data, IV or key
        // differ from those used to encrypt.
        val spec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), spec)
        
        return String(cipher.doFinal(encryptedData), Charsets.UTF_8)
    }
    
    private fun encrypt(plainText: String): Pair<String, String> {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is passed, so the cipher picks a new random one on each call; it has to be read
        // back and stored for decryption.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey())
        
        val iv = cipher.iv
        val encryptedBytes = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        
        // The pair is ordered (iv, ciphertext), and setValue destructures it in that order.
        return Base64.encodeToString(iv, Base64.NO_WRAP) to Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
    }
    
    private fun getOrCreateSecretKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The AndroidKeyStore must be loaded before it can be queried; null means no load
        // parameters.
        keyStore.load(null)
        
        // The key is generated only once per alias; generateKey stores it in the keystore, so
        // getEntry below finds it in either case.
        if (!keyStore.containsAlias(this.key)) {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            val spec = KeyGenParameterSpec.Builder(
                    this.key,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            keyGenerator.init(spec)
            keyGenerator.generateKey()
        }
        
        return (keyStore.getEntry(this.key, null) as KeyStore.SecretKeyEntry).secretKey
    }
    
    override fun getValue(thisRef: StockPreferenceManager, property: KProperty<*>): T? {
        return try {
            // If either entry is absent, nothing is decrypted and the value reads as null.
            val encryptedData = preference.getString(encryptedKey, null) ?: return null
            val iv = preference.getString(ivKey, null) ?: return null
            val jsonData = decrypt(encryptedData, iv)
            
            gson.fromJson(jsonData, clazz)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse ${this.key} from preference, $e")
            
            null
        }
    }
    
    override fun setValue(thisRef: StockPreferenceManager, property: KProperty<*>, value: T?) {
        try {
            // Assigning null removes both entries, so the next read returns null.
            if (value == null) {
                preference.edit()
                        .remove(encryptedKey)
                        .remove(ivKey)
                        .apply()
            } else {
                val jsonData = gson.toJson(value)
                val (iv, encryptedData) = encrypt(jsonData)
                
                // Both entries go in one edit so the IV and ciphertext are saved together; apply
                // writes asynchronously.
                preference.edit()
                        .putString(encryptedKey, encryptedData)
                        .putString(ivKey, iv)
                        .apply()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to set ${this.key} to preference, $e")
        }
    }
}
