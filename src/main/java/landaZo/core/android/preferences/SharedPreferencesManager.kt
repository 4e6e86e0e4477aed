/*
 * Stores app settings and session values in Android SharedPreferences, sending each
 * SharedPreferencesKey either to a plain preferences file or to a store chosen by the current
 * EncryptionMode. In LOCAL_ENCRYPTION mode, encrypted keys share the plain file, and their String
 * values pass through SharedPreferencesCrypto on write and on read. In
 * USE_ENCRYPTED_SHARED_PREFERENCES mode, they go to a Jetpack EncryptedSharedPreferences file
 * backed by a keystore master key, with one delete-and-recreate attempt when creation throws
 * KeyStoreException. Every public getter and saver goes through getEncryptedPreferences, putValue,
 * removeValue and getDecryptedString. The encrypted store is built lazily and only once, so
 * setEncryptionMode must run before the first access to any encrypted key, and before
 * prepareSharedPreferences, which hands the mode to the migrator.
 */
package landaZo.core.android.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.gson.Gson
import java.io.File
import java.security.KeyStore
import java.security.KeyStoreException
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/**
 * The constructor is private, so callers obtain the shared object through getInstance; every
 * reader and writer in the process then works on the same encryptionMode and the same lazily built
 * encrypted store.
 */
class SharedPreferencesManager private constructor(val context: Context) :
    SharedPreferencesProvider {

    /**
     * Defaults to LOCAL_ENCRYPTION. Besides choosing the store once, it is re-read on every get
     * and put to decide whether String values are encrypted, so changing it later alters encoding
     * while the store stays as first chosen.
     */
    private var encryptionMode: EncryptionMode = EncryptionMode.LOCAL_ENCRYPTION
    /**
     * Plain store under NAME, opened eagerly; it holds all unencrypted keys in every mode and, in
     * LOCAL_ENCRYPTION mode, the locally encrypted ones as well.
     */
    private val defaultPreferences: SharedPreferences =
        context.getSharedPreferences(
            NAME,
            Context.MODE_PRIVATE
        )
    /**
     * Evaluated on first access only; the store picked then, either the plain file or
     * EncryptedSharedPreferences, is kept for the life of this instance.
     */
    private val encryptedPreferences: SharedPreferences by lazy {
        createPreferences()
    }

    /**
     * Recovery helper: removes the on-disk encrypted preferences file, then the keystore entry
     * named by masterKeys, so the retry in recoverEncryptedPreferences does not open the old file
     * again.
     */
    private fun deleteEncryptedPreferences(masterKeys: String) {
        OWLogger.log(
            OWLogLevel.DEBUG,
            "EncryptedSharedPrefs - try to delete encrypted file"
        )

        // The file name must stay in step with NAME_ENCRYPTED plus the .xml suffix; the path
        // points at the shared_prefs directory beside filesDir, where Android keeps
        // SharedPreferences files.
        val prefsFile = File(
            context.filesDir.parent?.toString()
                    +
                    "/shared_prefs/"
                    +
                    "LandaZoEncryptedSharedPrefs.xml"
        )

        // A missing file is only logged; the key entry is still deleted below in either case.
        if (prefsFile.exists()) {
            val isDeleted = prefsFile.delete()
            OWLogger.log(
                OWLogLevel.DEBUG,
                "EncryptedSharedPrefs - try to delete file, is deleted: $isDeleted"
            )
        } else {
            OWLogger.log(
                OWLogLevel.DEBUG,
                "EncryptedSharedPrefs - try to reset but file not exists"
            )
        }

        OWLogger.log(
            OWLogLevel.DEBUG,
            "EncryptedSharedPrefs - delete master key"
        )

        // load(null) initialises the keystore, which must happen before deleteEntry can be called,
        // since KeyStore operations throw when used unloaded.
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null)
        keyStore.deleteEntry(masterKeys)
    }

    /**
     * Picks the backing store for encrypted keys. Under LOCAL_ENCRYPTION no separate file is made
     * and the plain store is reused; otherwise a master key alias is fetched or generated and
     * EncryptedSharedPreferences is opened with it.
     */
    private fun createPreferences(): SharedPreferences {
        return if (encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            defaultPreferences
        } else {
            val specFactory = MasterKeys.AES256_GCM_SPEC
            // getOrCreate returns the alias of the AES-256-GCM master key, generating the key on
            // first use; the same alias is handed to both creation and recovery.
            val masterKeys: String = MasterKeys.getOrCreate(specFactory)

            // Only KeyStoreException triggers recovery; any other exception from creation
            // propagates out of the lazy initialiser to whichever getter or saver touched an
            // encrypted key first.
            try {
                createEncryptedPreferences(masterKeys)
            } catch (e: KeyStoreException) {
                OWLogger.log(
                    OWLogLevel.ERROR,
                    "EncryptedSharedPrefs Error - ${e.localizedMessage}"
                )
                // Recovery deletes the stored encrypted values; if the second creation also
                // throws, nothing catches it here.
                recoverEncryptedPreferences(masterKeys)
            }
        }
    }

    /**
     * Single read path for the lazy store, so the first call from any getter, saver or remover of
     * an encrypted key triggers createPreferences.
     */
    @JvmName("readEncryptedPreferences")
    private fun getEncryptedPreferences(): SharedPreferences {
        return encryptedPreferences
    }

    /**
     * Reads a value written by putValue in LOCAL_ENCRYPTION mode. A missing or empty stored string
     * yields defaultValue; a stored string that fails to decrypt yields null, not defaultValue,
     * which is why callers with a "" default add ?: "".
     */
    private fun getDecryptedString(key: SharedPreferencesKey, defaultValue: String?): String? {
        val sharedPreferences = getEncryptedPreferences()
        val encryptedData = sharedPreferences.getString(key.keyName, null)
        // Example: with nothing stored for NICKNAME and a default of "", this returns "" at once
        // without calling decryptData.
        return if (!encryptedData.isNullOrEmpty()) {
            try {
                SharedPreferencesCrypto.decryptData(encryptedData)
            } catch (ex: Exception) {
                OWLogger.log(
                    OWLogLevel.ERROR,
                    "Failed decrypt data. empty string is returned. key = ${key.keyName}, " + "encryptedData = $encryptedData. ${ex.message}"
                )
                // The failure is logged with the key name and stored text, then reported to the
                // caller as null.
                null
            }
        } else {
            defaultValue
        }
    }

    /**
     * Names are encrypted deterministically with AES256_SIV so lookups by key name still work, and
     * values with AES256_GCM; the file is named NAME_ENCRYPTED.
     */
    private fun createEncryptedPreferences(masterKeys: String): SharedPreferences {
        return EncryptedSharedPreferences.create(
            NAME_ENCRYPTED,
            masterKeys,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    /**
     * Compares with the stored id, decrypted if needed; with nothing stored getUserId returns "",
     * so any non-empty new id counts as a change.
     */
    private fun isUserChanged(currentUserId: String): Boolean = getUserId() != currentUserId

    /**
     * Called after creation failed: deletes the file and key entry, then retries creation a single
     * time with the same alias.
     */
    private fun recoverEncryptedPreferences(masterKeys: String): SharedPreferences {
        OWLogger.log(
            OWLogLevel.DEBUG,
            "EncryptedSharedPrefs - try to recover from error"
        )

        deleteEncryptedPreferences(masterKeys)

        OWLogger.log(
            OWLogLevel.DEBUG,
            "EncryptedSharedPrefs - try to create a new one"
        )

        return createEncryptedPreferences(masterKeys)
    }

    /**
     * Chooses the store with the same isEncrypted test as putValue, so a removal targets the store
     * a save of that key would write to.
     */
    private fun removeValue(key: SharedPreferencesKey) {
        (if (key.isEncrypted) getEncryptedPreferences() else defaultPreferences).remove(key)
    }

    /**
     * Central write path. The store is picked by key.isEncrypted; only String values of encrypted
     * keys in LOCAL_ENCRYPTION mode are transformed, while Long and Boolean values, nulls and
     * everything in USE_ENCRYPTED_SHARED_PREFERENCES mode pass through as given.
     */
    private fun putValue(
        key: SharedPreferencesKey,
        value: Any?,
        isRunSynchronously: Boolean = false
    ) {
        val preferences: SharedPreferences =
            if (key.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        // In local encryption mode, string values of encrypted keys are stored encrypted
        val valueToSave = if (value is String && key.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            try {
                SharedPreferencesCrypto.encryptText(value)
            } catch (ex: Exception) {
                OWLogger.log(
                    OWLogLevel.ERROR,
                    "Failed encrypt data. aborting operation. key = ${key.keyName}. ${ex.message}"
                )
                // On encryption failure nothing is written, so any previously stored value stays
                // in place.
                return
            }
        } else value

        // Callers passing true are the two reading times, nickname, page view id, reported
        // comments and navigation colour; the other savers take the set path.
        if (isRunSynchronously) {
            preferences.setAndCommit(key, valueToSave)
        } else {
            preferences.set(key, valueToSave)
        }
    }

    /**
     * A null message is not a String, so it skips encryption and reaches set as null.
     */
    override fun cashedCommentMessage(message: String?) {
        putValue(SharedPreferencesKey.CASHED_COMMENT_MESSAGE, message)
    }

    /**
     * Only the plain store is cleared; in USE_ENCRYPTED_SHARED_PREFERENCES mode the separate
     * encrypted file keeps its entries.
     */
    override fun clear() {
        defaultPreferences.clear()
    }

    /**
     * Pattern shared by the String getters below: the store follows isEncrypted, and decryption
     * runs only when the key is encrypted and the mode is LOCAL_ENCRYPTION, mirroring putValue.
     * With nothing stored this getter returns null.
     */
    override fun getAbTestGroups(): String? {
        val sharedPreferences =
            if (SharedPreferencesKey.AB_TEST_GROUPS.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }
        return if (SharedPreferencesKey.AB_TEST_GROUPS.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getDecryptedString(SharedPreferencesKey.AB_TEST_GROUPS, null)
        } else {
            sharedPreferences.getString(SharedPreferencesKey.AB_TEST_GROUPS.keyName, null)
        }
    }

    override fun getAbTestVersions(): String? {
        val sharedPreferences =
            if (SharedPreferencesKey.AB_TEST_VERSIONS.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }
        return if (SharedPreferencesKey.AB_TEST_VERSIONS.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getDecryptedString(SharedPreferencesKey.AB_TEST_VERSIONS, null)
        } else {
            sharedPreferences.getString(SharedPreferencesKey.AB_TEST_VERSIONS.keyName, null)
        }
    }

    override fun getAdConfig(): String? {
        val sharedPreferences =
            if (SharedPreferencesKey.AD_CONFIG.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }
        return if (SharedPreferencesKey.AD_CONFIG.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getDecryptedString(SharedPreferencesKey.AD_CONFIG, null)
        } else {
            sharedPreferences.getString(SharedPreferencesKey.AD_CONFIG.keyName, null)
        }
    }

    /**
     * Never returns null: a missing value, an empty one or a failed decryption all come back as
     * "".
     */
    override fun getAuthToken(): String {
        val sharedPreferences =
            if (SharedPreferencesKey.AUTH_TOKEN.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }
        return if (SharedPreferencesKey.AUTH_TOKEN.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getDecryptedString(SharedPreferencesKey.AUTH_TOKEN, "") ?: ""
        } else {
            sharedPreferences.getString(SharedPreferencesKey.AUTH_TOKEN.keyName, "") ?: ""
        }
    }

    override fun getCashedCommentMessage(): String? {
        val sharedPreferences =
            if (SharedPreferencesKey.CASHED_COMMENT_MESSAGE.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }
        return if (SharedPreferencesKey.CASHED_COMMENT_MESSAGE.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getDecryptedString(SharedPreferencesKey.CASHED_COMMENT_MESSAGE, null)
        } else {
            sharedPreferences.getString(SharedPreferencesKey.CASHED_COMMENT_MESSAGE.keyName, null)
        }
    }

    override fun getConfig(): String? {
        val sharedPreferences =
            if (SharedPreferencesKey.CONFIG.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        return if (SharedPreferencesKey.CONFIG.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getDecryptedString(SharedPreferencesKey.CONFIG, null)
        } else {
            sharedPreferences.getString(SharedPreferencesKey.CONFIG.keyName, null)
        }
    }

    /**
     * Built from the spot id and the post id with no preferences lookup; for example, spot id "s1"
     * and post id "42" give "s1_42".
     */
    override fun getConversationId(postId: String): String = "${LocalPreferences.spotId}_$postId"

    /**
     * Long values are never passed to SharedPreferencesCrypto, so no decryption step is needed; 0
     * is returned when nothing is stored.
     */
    override fun getConversationReadingTime(): Long {
        val sharedPreferences =
            if (SharedPreferencesKey.CONVERSATION_READING_TIME.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        return sharedPreferences.getLong(SharedPreferencesKey.CONVERSATION_READING_TIME.keyName, 0)
    }

    override fun getGuid(): String {
        val sharedPreferences =
            if (SharedPreferencesKey.GUID.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        return if (SharedPreferencesKey.GUID.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getDecryptedString(SharedPreferencesKey.GUID, "") ?: ""
        } else {
            sharedPreferences.getString(SharedPreferencesKey.GUID.keyName, "") ?: ""
        }
    }

    /**
     * Booleans bypass local encryption like Longs; false when unset.
     */
    override fun getIsUserRegistered(): Boolean {
        val sharedPreferences =
            if (SharedPreferencesKey.IS_USER_REGISTERED.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        return sharedPreferences.getBoolean(SharedPreferencesKey.IS_USER_REGISTERED.keyName, false)
    }

    override fun getNickname(): String {
        val sharedPreferences =
            if (SharedPreferencesKey.NICKNAME.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        return if (SharedPreferencesKey.NICKNAME.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getDecryptedString(SharedPreferencesKey.NICKNAME, "") ?: ""
        } else {
            sharedPreferences.getString(SharedPreferencesKey.NICKNAME.keyName, "") ?: ""
        }
    }

    override fun getOpenwebToken(): String? {
        val sharedPreferences =
            if (SharedPreferencesKey.OPENWEB_TOKEN.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        return if (SharedPreferencesKey.OPENWEB_TOKEN.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getDecryptedString(SharedPreferencesKey.OPENWEB_TOKEN, null)
        } else {
            sharedPreferences.getString(SharedPreferencesKey.OPENWEB_TOKEN.keyName, null)
        }
    }

    override fun getPageViewId(): String {
        val sharedPreferences =
            if (SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        return if (SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getDecryptedString(SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID, "") ?: ""
        } else {
            sharedPreferences.getString(SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID.keyName, "") ?: ""
        }
    }

    /**
     * Stored as JSON written by saveReportedComments. A missing or empty value makes Gson return
     * null, which falls back to an empty map, and malformed JSON is caught and also gives an empty
     * map.
     */
    override fun getReportedComments(): HashMap<String, Boolean?> {
        val sharedPreferences =
            if (SharedPreferencesKey.REPORTED_COMMENTS.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        val serializedMap =
            if (SharedPreferencesKey.REPORTED_COMMENTS.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
                getDecryptedString(SharedPreferencesKey.REPORTED_COMMENTS, "")!!
            } else {
                sharedPreferences.getString(SharedPreferencesKey.REPORTED_COMMENTS.keyName, "")!!
            }

        return try {
            val gson = Gson()
            // Gson decodes into a raw HashMap, and the generic cast is not checked at runtime; the
            // entry types hold because the JSON comes from a HashMap<String, Boolean?> and Gson
            // reads JSON true and false as Boolean.
            gson.fromJson(serializedMap, HashMap::class.java) as? HashMap<String, Boolean?>
                ?: hashMapOf()
        } catch (ex: Exception) {
            hashMapOf()
        }
    }

    /**
     * The first run picks the store and the second reads from it; "en" is the default when nothing
     * is stored.
     */
    override fun getSpotLanguage(): String =
        SharedPreferencesKey.CONFIG_LANGUAGE.run {
            if (isEncrypted) getEncryptedPreferences() else defaultPreferences
        }.run {
            if (SharedPreferencesKey.CONFIG_LANGUAGE.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION)
                getDecryptedString(SharedPreferencesKey.CONFIG_LANGUAGE, "en")!!
            else
                getString(SharedPreferencesKey.CONFIG_LANGUAGE.keyName, "en")!!
        }

    override fun getStartReadingTime(): Long {
        val sharedPreferences =
            if (SharedPreferencesKey.START_CONVERSATION_READING_TIME.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        return sharedPreferences.getLong(SharedPreferencesKey.START_CONVERSATION_READING_TIME.keyName, 0)
    }

    override fun getUseWhiteNavigationColor(): Boolean {
        val sharedPreferences =
            if (SharedPreferencesKey.USE_WHITE_NAVIGATION_COLOR.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        return sharedPreferences.getBoolean(SharedPreferencesKey.USE_WHITE_NAVIGATION_COLOR.keyName, false)
    }

    /**
     * Read by isUserChanged before every saveUserId; returns "" when unset or when decryption
     * fails.
     */
    override fun getUserId(): String {
        val sharedPreferences =
            if (SharedPreferencesKey.USER_ID.isEncrypted) {
                getEncryptedPreferences()
            } else {
                defaultPreferences
            }

        return if (SharedPreferencesKey.USER_ID.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getDecryptedString(SharedPreferencesKey.USER_ID, "") ?: ""
        } else {
            sharedPreferences.getString(SharedPreferencesKey.USER_ID.keyName, "") ?: ""
        }
    }

    /**
     * Passes the mode current at call time to the migrator.
     */
    override fun prepareSharedPreferences() {
        SharedPreferencesMigrator.startMigrationIfNeeded(context, encryptionMode)
    }

    override fun removeAbTestGroups() {
        removeValue(SharedPreferencesKey.AB_TEST_GROUPS)
    }

    override fun removeAdConfig() {
        removeValue(SharedPreferencesKey.AD_CONFIG)
    }

    override fun removeAuthToken() {
        removeValue(SharedPreferencesKey.AUTH_TOKEN)
    }

    override fun removeConfig() {
        removeValue(SharedPreferencesKey.CONFIG)
    }

    override fun removeConversationReadingTime() {
        removeValue(SharedPreferencesKey.CONVERSATION_READING_TIME)
    }

    override fun removeNickname() {
        removeValue(SharedPreferencesKey.NICKNAME)
    }

    override fun removePageViewId() {
        removeValue(SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID)
    }

    override fun removeReportedComments() {
        removeValue(SharedPreferencesKey.REPORTED_COMMENTS)
    }

    override fun saveAbTestGroups(abTestGroups: String) {
        putValue(SharedPreferencesKey.AB_TEST_GROUPS, abTestGroups)
    }

    override fun saveAbTestVersions(abTestVersions: String) {
        putValue(SharedPreferencesKey.AB_TEST_VERSIONS, abTestVersions)
    }

    override fun saveAdConfig(adConfig: String) {
        putValue(SharedPreferencesKey.AD_CONFIG, adConfig)
    }

    override fun saveAuthToken(token: String) {
        putValue(SharedPreferencesKey.AUTH_TOKEN, token)
    }

    override fun saveConfig(config: String) {
        putValue(SharedPreferencesKey.CONFIG, config)
    }

    /**
     * Written synchronously, as is the start time in saveStartReadingTime.
     */
    override fun saveConversationReadingTime(timeInSec: Long) {
        putValue(
            SharedPreferencesKey.CONVERSATION_READING_TIME,
            timeInSec,
            isRunSynchronously = true
        )
    }

    override fun saveGuid(guid: String) {
        putValue(SharedPreferencesKey.GUID, guid)
    }

    override fun saveIsUserRegistered(isRegistered: Boolean) {
        putValue(SharedPreferencesKey.IS_USER_REGISTERED, isRegistered)
    }

    override fun saveNickname(nickname: String) {
        putValue(SharedPreferencesKey.NICKNAME, nickname, isRunSynchronously = true)
    }

    override fun saveOpenwebToken(token: String) {
        putValue(SharedPreferencesKey.OPENWEB_TOKEN, token)
    }

    override fun savePageViewId(pageViewId: String) {
        putValue(SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID, pageViewId, isRunSynchronously = true)
    }

    /**
     * Serialises the map to JSON first; if Gson throws, the stack trace is printed and nothing is
     * stored, leaving any earlier value in place.
     */
    override fun saveReportedComments(reportedComments: HashMap<String, Boolean?>) {
        try {
            val gson = Gson()
            val reportedCommentsJson = gson.toJson(reportedComments)
            putValue(
                SharedPreferencesKey.REPORTED_COMMENTS,
                reportedCommentsJson,
                isRunSynchronously = true
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun saveSpotLanguage(lang: String) {
        putValue(SharedPreferencesKey.CONFIG_LANGUAGE, lang)
    }

    override fun saveStartReadingTime(startTime: Long) {
        putValue(
            SharedPreferencesKey.START_CONVERSATION_READING_TIME,
            startTime,
            isRunSynchronously = true
        )
    }

    override fun saveUseWhiteNavigationColor(useWhiteNavigationColor: Boolean) {
        putValue(
            SharedPreferencesKey.USE_WHITE_NAVIGATION_COLOR,
            useWhiteNavigationColor,
            isRunSynchronously = true
        )
    }

    /**
     * Order matters: the nickname is removed while the old id is still stored, then the new id is
     * written. Example: stored "u1" and new "u2" removes the nickname, while saving "u1" again
     * keeps it.
     */
    override fun saveUserId(userId: String) {
        if (isUserChanged(userId)) {
            removeNickname()
        }
        putValue(SharedPreferencesKey.USER_ID, userId)
    }

    override fun setEncryptionMode(mode: EncryptionMode) {
        this.encryptionMode = mode
    }

    /**
     * Selects how keys flagged isEncrypted are protected; unencrypted keys use the plain store in
     * both modes.
     */
    enum class EncryptionMode {
        /**
         * String values of encrypted keys are encrypted by SharedPreferencesCrypto and kept in the
         * plain file.
         */
        LOCAL_ENCRYPTION,
        /**
         * Encrypted keys live in an EncryptedSharedPreferences file, which encrypts both names and
         * values.
         */
        USE_ENCRYPTED_SHARED_PREFERENCES,
    }

    companion object {
        const val NAME = "LandaZoSharedPrefs"
        /**
         * deleteEncryptedPreferences builds this same file name by hand, so a rename must update
         * both places.
         */
        const val NAME_ENCRYPTED = "LandaZoEncryptedSharedPrefs"

        /**
         * Volatile, so a value written inside the synchronized getInstance is visible to other
         * threads.
         */
        @Volatile
        private var INSTANCE: SharedPreferencesManager? = null

        /**
         * Synchronized, so concurrent first calls create one instance. The context from the first
         * call is kept and later arguments are ignored; despite the nullable return type, the
         * result is non-null once assigned.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SharedPreferencesManager? {
            if (INSTANCE == null) {
                INSTANCE = SharedPreferencesManager(context)
            }
            return INSTANCE
        }
    }
}
