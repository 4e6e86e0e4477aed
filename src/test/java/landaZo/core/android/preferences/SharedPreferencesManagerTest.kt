package landaZo.core.android.preferences

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesManagerTest {

    @Test
    fun anEncryptedKeyIsReadBackAsSaved() {
        val preferences = SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication())!!
        preferences.saveOpenwebToken("token-1")

        assertEquals("token-1", preferences.getOpenwebToken())
    }
}
