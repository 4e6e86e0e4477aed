package landaZo.core.android.preferences

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesManagerTest {

    @Test
    fun anEncryptedKeyIsStoredEncryptedAndReadBackAsSaved() {
        val preferences = SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication())!!
        preferences.saveOpenwebToken("token-1")

        assertEquals("token-1", preferences.getOpenwebToken())
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesManager.NAME, 0)
            .getString(SharedPreferencesKey.OPENWEB_TOKEN.keyName, null)
        assertEquals("token-1", SharedPreferencesCrypto.decryptData(stored!!))
    }
}
