/*
 * Lists the values the SDK keeps on the device between sessions: auth tokens, user identity,
 * configuration and ad configuration strings, A/B test groups and versions, page view id, reading
 * times and reported comments. Most values come as a save and get pair, and many also have a
 * remove call; some, such as guid, user id or spot language, have no remove call here.
 * Configuration values are kept as raw strings.
 */
package landaZo.core.data.source.preferences

import landaZo.core.android.preferences.SharedPreferencesManager.EncryptionMode

interface SharedPreferencesProvider {
    /**
     * Stores a draft comment text, which may be null; getCashedCommentMessage reads it back.
     */
    fun cashedCommentMessage(message: String?)
    fun clear()
    fun getAbTestGroups(): String?
    fun getAbTestVersions(): String?
    fun getAdConfig(): String?
    fun getAuthToken(): String
    fun getCashedCommentMessage(): String?
    fun getConfig(): String?
    fun getConversationId(postId: String): String
    fun getConversationReadingTime(): Long
    fun getGuid(): String
    fun getIsUserRegistered(): Boolean
    fun getNickname(): String
    fun getOpenwebToken(): String?
    fun getPageViewId(): String
    /**
     * Maps a comment id to a flag that may be null; the whole map is saved and read in one piece
     * through saveReportedComments.
     */
    fun getReportedComments(): HashMap<String, Boolean?>
    fun getSpotLanguage(): String
    fun getStartReadingTime(): Long
    fun getUseWhiteNavigationColor(): Boolean
    fun getUserId(): String
    fun prepareSharedPreferences()
    fun removeAbTestGroups()
    fun removeAdConfig()
    fun removeAuthToken()
    fun removeConfig()
    fun removeConversationReadingTime()
    fun removeNickname()
    fun removePageViewId()
    fun removeReportedComments()
    fun saveAbTestGroups(abTestGroups: String)
    fun saveAbTestVersions(abTestVersions: String)
    fun saveAdConfig(adConfig: String)
    fun saveAuthToken(token: String)
    fun saveConfig(config: String)
    fun saveConversationReadingTime(timeInSec: Long)
    fun saveGuid(guid: String)
    fun saveIsUserRegistered(isRegistered: Boolean)
    fun saveNickname(nickname: String)
    fun saveOpenwebToken(token: String)
    fun savePageViewId(pageViewId: String)
    fun saveReportedComments(reportedComments: HashMap<String, Boolean?>)
    fun saveSpotLanguage(lang: String)
    fun saveStartReadingTime(startTime: Long)
    fun saveUseWhiteNavigationColor(useWhiteNavigationColor: Boolean)
    fun saveUserId(userId: String)
    fun setEncryptionMode(mode: EncryptionMode)
}
