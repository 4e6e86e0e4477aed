/*
 * Brings the "LandaZoSharedPrefs" file up to migration version V2 once, choosing the work from the
 * detected version and the requested EncryptionMode. Entries flagged isEncrypted are handled in
 * one of three ways: moved into EncryptedSharedPreferences, encrypted in place with
 * SharedPreferencesCrypto, or moved out of EncryptedSharedPreferences and encrypted locally. After
 * that, startMigrationIfNeeded records V2, so later calls return at once.
 */
package landaZo.core.android.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import java.io.File
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

internal object SharedPreferencesMigrator {

    enum class MigrationVersion {
        V0,
        V1,
        V2
    }

    private val targetVersion = MigrationVersion.V2

    /**
     * Any failure becomes null; each caller logs it and abandons its migration step.
     */
    private fun getEncryptedPreferences(context: Context): SharedPreferences? {
        return try {
            EncryptedSharedPreferences.create(
                "LandaZoEncryptedSharedPrefs",
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            null
        }
    }

    private fun detectMigrationVersion(
        context: Context,
        sp: SharedPreferences
    ): MigrationVersion {
        // The stored number indexes values() by ordinal: 1 gives V1 and 2 gives V2. A 0, which is
        // also what a missing entry yields here, falls through to the file check, where an
        // existing encrypted file means V1.
        val version = getInt(sp, SharedPreferencesKey.MIGRATION_VERSION, 0)
        return if (version > 0) MigrationVersion.values()[version]
        else if (legacyFileExists(context)) MigrationVersion.V1
        else MigrationVersion.V0
    }

    private fun legacyFileExists(context: Context): Boolean {
        val sharedPrefsDir = context.filesDir.parent?.toString() + "/shared_prefs/"
        val legacyPrefs = "LandaZoEncryptedSharedPrefs"
        val file = File("$sharedPrefsDir$legacyPrefs.xml")
        return file.exists()
    }

    private fun migrateToEncryptedPreferences(
        context: Context,
        sp: SharedPreferences
    ) {
        // With nothing stored there is nothing to move, and no EncryptedSharedPreferences file is
        // created.
        if (sp.all.isEmpty()) return
        OWLogger.log(OWLogLevel.DEBUG, "Migrate SharedPrefs[V0] to EncryptedSharedPrefs")
        val encryptedPrefs = getEncryptedPreferences(context)
        if (encryptedPrefs == null) {
            OWLogger.log(
                OWLogLevel.ERROR,
                "Migration Error - Error create EncryptedSharedPreferences"
            )
            return
        }

        val keysToMigrate = SharedPreferencesKey.getEncryptedKeys().map { it.keyName }
        // Each entry is copied before it is removed, so removal from the plain file happens only
        // after setAndCommit has returned for that key.
        sp.all.filter { keysToMigrate.contains(it.key) }.forEach {
            val key = SharedPreferencesKey.getKeyByValue(it.key)
            if (key != null) {
                setAndCommit(encryptedPrefs, key, it.value)
                remove(sp, key)
            }
        }
    }

    private fun migrateToLocalEncryption(sp: SharedPreferences) {
        if (sp.all.isEmpty()) return

        OWLogger.log(OWLogLevel.DEBUG, "Migrate SharedPrefs[V0] to Local Encryption")

        val keysToMigrate = SharedPreferencesKey.getEncryptedKeys().map { it.keyName }
        // Only String values are encrypted, and each is overwritten under the same key. Flagged
        // entries of other types stay as they are.
        val stringKeys = sp.all.filter {
            keysToMigrate.contains(it.key) && it.value != null && it.value!!::class == String::class
        }

        stringKeys.forEach {
            val key = SharedPreferencesKey.getKeyByValue(it.key)
            if (key != null) {
                try {
                    setAndCommit(sp, key, SharedPreferencesCrypto.encryptText((it.value as String)))
                } catch (e: Exception) {
                    OWLogger.log(
                        OWLogLevel.ERROR,
                        "Failed encrypt data. aborting migration for key. key = ${key.keyName}. ${e.message}"
                    )
                }
            }
        }
    }

    /**
     * Reverses the V1 layout. Each entry in the encrypted store whose key is a known
     * SharedPreferencesKey is copied into the plain file, with Strings encrypted first, and is
     * then removed from the encrypted store. Unknown keys stay there.
     */
    private fun migrateV1ToLocalEncryption(context: Context, sp: SharedPreferences) {
        OWLogger.log(OWLogLevel.DEBUG, "Migrate SharedPrefs[V1] to Local Encryption")

        val encryptedPrefs = getEncryptedPreferences(context)
        if (encryptedPrefs == null) {
            OWLogger.log(
                OWLogLevel.ERROR,
                "Migration Error - Error getting EncryptedSharedPreferences"
            )
            return
        }

        // Only this first read of entries is guarded. An empty store or an exception ends the step
        // before anything is copied.
        try {
            if (encryptedPrefs.all.isEmpty()) {
                OWLogger.log(OWLogLevel.ERROR, "Migration Stopped - EncryptedSharedPreferences is empty")
                return
            }
        } catch (e: Exception) {
            OWLogger.log(OWLogLevel.ERROR, "Migration Stopped - Couldn't get EncryptedSharedPreferences entries")
            return
        }

        encryptedPrefs.all.forEach {
            val key = SharedPreferencesKey.getKeyByValue(it.key)
            if (key != null) {
                // A null value stops the whole migration
                if (it.value == null) return
                if (it.value!!::class == String::class) {
                    try {
                        setAndCommit(
                            sp,
                            key,
                            SharedPreferencesCrypto.encryptText((it.value as String))
                        )
                    } catch (e: Exception) {
                        OWLogger.log(
                            OWLogLevel.ERROR,
                            "Failed encrypt data. aborting migration for key. key = ${key.keyName}. ${e.message}"
                        )
                        // Skips only this key and the remove below it, so this entry stays in the
                        // encrypted store.
                        return@forEach
                    }
                } else {
                    // Non-String values are copied unchanged, without local encryption.
                    setAndCommit(sp, key, it.value)
                }
                remove(encryptedPrefs, key)
            }
        }
    }

    fun startMigrationIfNeeded(
        context: Context,
        encryptionMode: SharedPreferencesManager.EncryptionMode
    ) {
        val sp = context.getSharedPreferences("LandaZoSharedPrefs", Context.MODE_PRIVATE)
        val migrationVersion = detectMigrationVersion(context, sp)

        if (migrationVersion == targetVersion) return

        // LOCAL_ENCRYPTION handles both V0 and V1; any other mode migrates only V0 and leaves a V1
        // layout untouched.
        if (encryptionMode == SharedPreferencesManager.EncryptionMode.LOCAL_ENCRYPTION) {
            if (migrationVersion == MigrationVersion.V0) migrateToLocalEncryption(sp)
            else if (migrationVersion == MigrationVersion.V1) migrateV1ToLocalEncryption(context, sp)
        } else {
            if (migrationVersion == MigrationVersion.V0)
                migrateToEncryptedPreferences(context, sp)
        }

        // Written regardless of early returns or skipped keys above, so each step is attempted
        // only once. The stored value is V2's ordinal, 2.
        setAndCommit(sp, SharedPreferencesKey.MIGRATION_VERSION, targetVersion.ordinal)
    }
}
