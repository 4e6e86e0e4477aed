/*
 * Converts a list of cached accounts to and from a JSON string. The GUID, ID token and device
 * secret of each account are encrypted with EncryptionService under "AES/GCM/NoPadding", while the
 * two flags are stored as plain booleans. serialize builds an object whose "AccountList" array
 * holds one object per account, and deserialize reads that same layout back and decrypts the three
 * fields, so both methods must agree on key names and transformation. Caught keystore errors are
 * logged to analytics and give an empty result instead of propagating.
 */
package com.quatador.mobile.platform.phoenix.core

import android.os.Build
import androidx.annotation.RequiresApi
import org.json.JSONArray
import org.json.JSONObject
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.UnrecoverableKeyException

@RequiresApi(Build.VERSION_CODES.O)
internal class CachedAccountListUtils {
    companion object {
        @JvmStatic
        fun serialize(listOfAccounts: MutableList<CachedAccount>): String {
            // Stays empty unless every account encrypts; a caught key error partway through the
            // loop returns "" rather than a partial list.
            var result = ""
            val cachedListObj = JSONObject()
            val listAccountArray = JSONArray()
            try {
                for (account in listOfAccounts) {
                    val accountObj = JSONObject()
                    accountObj.put(
                        "AccountGUID",
                        EncryptionService.encryptString(
                            account.guid,
                            "AES/GCM/NoPadding"
                        )
                    )
                    accountObj.put(
                        "AccountIdToken",
                        EncryptionService.encryptString(
                            account.idToken,
                            "AES/GCM/NoPadding"
                        )
                    )
                    accountObj.put(
                        "AccountDeviceSecret",
                        EncryptionService.encryptString(
                            account.deviceSecret,
                            "AES/GCM/NoPadding"
                        )
                    )
                    accountObj.put("AccountDeviceSessionState", account.deviceSessionValidState)
                    accountObj.put("AccountAutoLoggedIn", account.autoLoggedIn)
                    listAccountArray.put(accountObj)
                }
                cachedListObj.put("AccountList", listAccountArray)
                result = cachedListObj.toString()
            } catch (exception: KeyStoreException) {
                AnalyticsHelper.getInstance()
                    .logErrorMessage("phnx_authenticator_recovery_fail_serialize", exception.message)
            } catch (exception: UnrecoverableKeyException) {
                AnalyticsHelper.getInstance()
                    .logErrorMessage("phnx_authenticator_recovery_fail_serialize", exception.message)
            } catch (exception: InvalidKeyException) {
                AnalyticsHelper.getInstance()
                    .logErrorMessage("phnx_authenticator_recovery_fail_serialize", exception.message)
            }
            return result
        }

        @JvmStatic
        fun deserialize(cacheList: String): ArrayList<CachedAccount> {
            val cachedAccountList = ArrayList<CachedAccount>()
            try {
                // An empty input yields an empty list without any parsing.
                if (cacheList.isNotEmpty()) {
                    val accountListObj = JSONObject(cacheList)
                    // getJSONArray, getString and getBoolean throw JSONException on a missing key
                    // or wrong type, which is not caught here and reaches the caller.
                    val accountListArray = accountListObj.getJSONArray("AccountList")
                    val accountListArrayLength = accountListArray.length()
                    for (i in 0 until accountListArrayLength) {
                        val accountObj = accountListArray.getJSONObject(i)
                        val guid = EncryptionService.decryptString(
                            accountObj.getString("AccountGUID"),
                            "AES/GCM/NoPadding"
                        )
                        val token = EncryptionService.decryptString(
                            accountObj.getString("AccountIdToken"),
                            "AES/GCM/NoPadding"
                        )
                        val secret = EncryptionService.decryptString(
                            accountObj.getString("AccountDeviceSecret"),
                            "AES/GCM/NoPadding"
                        )
                        // The session-state flag defaults to true when absent, unlike
                        // AccountAutoLoggedIn, which must be present.
                        val opt: Boolean = accountObj.optBoolean("AccountDeviceSessionState", true)
                        val autoLoggedIn: Boolean = accountObj.getBoolean("AccountAutoLoggedIn")
                        cachedAccountList.add(
                            CachedAccount(
                                guid, token, secret, opt, autoLoggedIn
                            )
                        )
                    }
                }
            } catch (exception: KeyStoreException) {
                AnalyticsHelper.getInstance()
                    .logErrorMessage("phnx_authenticator_recovery_fail_deserialize", exception.message)
                // Clearing discards accounts already decrypted, so a key failure on the third of
                // three accounts returns an empty list rather than two accounts.
                cachedAccountList.clear()
            }
            return cachedAccountList
        }
    }
}
