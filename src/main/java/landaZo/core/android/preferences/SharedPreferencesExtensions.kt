/*
 * Key-based helpers over SharedPreferences. Every write goes through put, which picks the editor
 * call by the value's runtime type, and set or setAndCommit then finishes the edit. set, remove
 * and clear use apply, which returns at once and writes to disk in the background. setAndCommit
 * uses commit, which writes before returning.
 */
package landaZo.core.android.preferences

import android.content.SharedPreferences
import android.util.Base64

/**
 * Writes one value under the key's name: String, Boolean, Int, Long or Float; null removes it.
 * Cipher bytes from SharedPreferencesCrypto.encryptText are kept as the Base64 text decryptData reads.
 */
private fun SharedPreferences.Editor.put(key: SharedPreferencesKey, value: Any?): SharedPreferences.Editor =
    when (value) {
        null -> remove(key.keyName)
        is String -> putString(key.keyName, value)
        is ByteArray -> putString(key.keyName, Base64.encodeToString(value, Base64.DEFAULT))
        is Boolean -> putBoolean(key.keyName, value)
        is Int -> putInt(key.keyName, value)
        is Long -> putLong(key.keyName, value)
        is Float -> putFloat(key.keyName, value)
        else -> throw IllegalArgumentException("Unsupported preference type for ${key.keyName}")
    }

internal fun SharedPreferences.set(key: SharedPreferencesKey, value: Any?) {
    edit().put(key, value).apply()
}

/**
 * The boolean result of commit is dropped, so callers cannot tell whether the write succeeded.
 */
internal fun SharedPreferences.setAndCommit(key: SharedPreferencesKey, value: Any?) {
    edit().put(key, value).commit()
}

internal fun SharedPreferences.remove(key: SharedPreferencesKey) {
    edit().remove(key.keyName).apply()
}

internal fun SharedPreferences.clear() {
    edit().clear().apply()
}

/**
 * The top-level setAndCommitIn, removeFrom and getInt give Java callers static entry points that
 * take the preferences as an argument.
 */
@JvmName("setAndCommitIn")
internal fun setAndCommit(sp: SharedPreferences, key: SharedPreferencesKey, value: Any?) = sp.setAndCommit(key, value)

@JvmName("removeFrom")
internal fun remove(sp: SharedPreferences, key: SharedPreferencesKey) = sp.remove(key)

/**
 * Reads by keyName and returns defaultValue when the key is absent.
 */
internal fun getInt(sp: SharedPreferences, key: SharedPreferencesKey, defaultValue: Int): Int =
    sp.getInt(key.keyName, defaultValue)
