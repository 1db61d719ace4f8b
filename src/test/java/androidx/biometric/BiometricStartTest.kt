// In androidx.biometric so the test can play the device's part: its biometric hardware reports a
// recognised user to the prompt that the app opened (through the library's package-private view model).
package androidx.biometric

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import app.prefs.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowLooper
import sa.gov.dalvorix.unifiedsupport.Device
import sa.gov.dalvorix.unifiedsupport.MainActivity
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import sa.gov.dalvorix.unifiedsupport.ui.splash.SP_AC

@RunWith(RobolectricTestRunner::class)
class BiometricStartTest {

    @Test
    fun aStoredSessionWithBiometricsOpensTheMainScreenOnARecognisedUser() {
        Device.online()
        val context = RuntimeEnvironment.getApplication()
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(Context.BIOMETRIC_SERVICE)).setCanAuthenticate(true)
        PrefsStore.putString("id_token", "id-stored")
        PrefsStore.putBoolean2("ALLOW_BIOMETRIC", true)

        val splash = Robolectric.buildActivity(SP_AC::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        ViewModelProvider(splash).get(BiometricViewModel::class.java).clientCallback
            .onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))
        ShadowLooper.idleMainLooper()

        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        // A device that can no longer authenticate goes on to the sign-in screen
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(Context.BIOMETRIC_SERVICE)).setCanAuthenticate(false)
        val unable = Robolectric.buildActivity(SP_AC::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(AU_Ac::class.java.name, shadowOf(unable).nextStartedActivity?.component?.className)
    }
}
