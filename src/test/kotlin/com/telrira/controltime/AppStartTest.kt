/*
 * Checks that the package's launch intent resolves to LoginActivity. It then starts that activity
 * from the intent and checks that its user field, password field and login button are on screen,
 * with the button showing the login label. resetSingletons runs after the test, so the next test
 * starts with a fresh sync manager and database.
 */
package com.telrira.controltime

import org.robolectric.RuntimeEnvironment
import com.telrira.controltime.databinding.ActivityLoginBinding
import com.telrira.controltime.ui.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// Arranque como en Android: la actividad MAIN/LAUNCHER del manifiesto, bajo ControlTimeApp
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After fun tearDown() = resetSingletons()

    @Test
    fun launcherShowsLoginForm() {
        val app = RuntimeEnvironment.getApplication() as ControlTimeApp
        // getLaunchIntentForPackage reads the manifest's launcher entry, and the !! fails the test
        // if none exists.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        // The binding is built over the first child of the content frame, which is the inflated
        // layout root.
        val binding = ActivityLoginBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        // isShown is true only when the view and every ancestor are visible, not just the view's
        // own flag.
        for (view in listOf(binding.etUsuario, binding.etPassword, binding.btnLogin)) {
            assertTrue(view.isShown)
        }
        assertEquals(activity.getString(R.string.btn_iniciar_sesion), binding.btnLogin.text.toString())
        println("Pantalla de inicio: ${activity.javaClass.simpleName} con usuario, contraseña y '${binding.btnLogin.text}'")
    }
}
