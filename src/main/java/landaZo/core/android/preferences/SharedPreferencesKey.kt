/*
 * Lists the preference entries, marks the seven whose values are meant to be stored encrypted, and
 * maps each entry to and from its stored key string.
 */
package landaZo.core.android.preferences

import java.util.Locale

enum class SharedPreferencesKey(val isEncrypted: Boolean = false) {
  IS_MIGRATED(true),
  AUTH_TOKEN(true),
  OPENWEB_TOKEN(true),
  USER_ID(true),
  IS_USER_REGISTERED(true),
  UNIQUE_PAGE_VIEW_ID(true),
  GUID(true),
  MIGRATION_VERSION,
  CASHED_COMMENT_MESSAGE,
  START_CONVERSATION_READING_TIME,
  CONVERSATION_READING_TIME,
  NICKNAME,
  CONFIG,
  AD_CONFIG,
  AB_TEST_GROUPS,
  AB_TEST_VERSIONS,
  USE_WHITE_NAVIGATION_COLOR,
  REPORTED_COMMENTS,
  CONFIG_LANGUAGE;

  /**
   * Stored names are lowercase enum names, so AUTH_TOKEN becomes "auth_token", except for two
   * fixed strings. Locale.ENGLISH keeps the casing the same under any device locale.
   */
  val keyName: String
    get() {
      return when (this) {
        REPORTED_COMMENTS -> "reportedComments"
        CASHED_COMMENT_MESSAGE -> "cashed_message"
        else -> name.lowercase(Locale.ENGLISH)
      }
    }

  companion object {
    /**
     * Linear reverse lookup on keyName. Unknown strings give null, which lets the migrator skip
     * keys it does not recognise.
     */
    fun getKeyByValue(value: String): SharedPreferencesKey? {
      return values().find { it.keyName == value }
    }

    fun getEncryptedKeys(): List<SharedPreferencesKey> {
      return values().filter { it.isEncrypted }
    }
  }
}
