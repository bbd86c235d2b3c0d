/*
 * Covers login through LoginActivity against the ApiMovilStub: online login for each role, field
 * validation, server rejection, the offline fallback with cached credentials, and the server URL
 * dialog. setUp points the app at a fresh stub. Tests that restart the stub reassign the stub
 * field, so tearDown stops the one that is still running. stub.acciones records the API actions
 * received, which lets tests check that no call, or exactly one call, was sent.
 */
package com.telrira.controltime

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.telrira.controltime.databinding.ActivityLoginBinding
import com.telrira.controltime.ui.login.LoginActivity
import com.telrira.controltime.ui.main.MainActivity
import com.telrira.controltime.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.content.DialogInterface
import stubs.ApiMovilStub
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var stub: ApiMovilStub

    @Before fun setUp() { stub = startStub() }

    @After fun tearDown() { stub.stop(); resetSingletons() }

    /**
     * Opens the login screen without logging in and returns it together with its binding.
     */
    private fun openLoginForm(): Pair<LoginActivity, ActivityLoginBinding> =
        openLogin().let { it to bindingOf(it, ActivityLoginBinding::bind) }

    @Test
    fun userAndAdminLogInOnlineAndOpenTheirPanel() {
        val user = mainBinding(loginAs("ana", "ana123"))
        assertEquals("user", db.getSesion()!!.rol)
        assertEquals("ana", PreferenceUtils.getLastUser(app))
        // Every stored preference value is scanned to show that the plain password is not among
        // them.
        assertFalse(app.getSharedPreferences("controltime_prefs", 0).all.values.any { "ana123" in it.toString() })
        assertTrue(PreferenceUtils.isLoggedIn(app))
        // The active workers come from the stub data, which holds three of them.
        assertEquals(3, db.getTrabajadoresActivos().size)
        assertEquals(View.GONE, user.cardBarcodeScanner.visibility)
        assertEquals("Ana García", user.tvEmployeeName.text.toString())

        // Clearing the flag keeps the next login screen open instead of skipping straight to
        // MainActivity.
        PreferenceUtils.setLoggedIn(app, false)
        val admin = mainBinding(loginAs("admin", "admin123"))
        assertEquals("admin", db.getSesion()!!.rol)
        assertEquals(View.VISIBLE, admin.cardBarcodeScanner.visibility)
        assertEquals("Modo Kiosko Activo", admin.tvEmployeeName.text.toString())
    }

    @Test
    fun wrongPasswordShowsServerMessageAndEmptyFieldsSendNothing() {
        val (login, b) = openLoginForm()
        b.submit("", "x")
        assertEquals("Introduce tu usuario", b.tilUsuario.error)
        b.submit("ana", "")
        assertEquals("Introduce tu contraseña", b.tilPassword.error)
        // Empty fields are rejected before any request is made, so the stub has recorded no
        // action.
        assertTrue(stub.acciones.isEmpty())

        b.submit("ana", "mala")
        waitUntil { b.tvErrorLogin.visibility == View.VISIBLE }
        assertEquals("Usuario o contraseña incorrectos", b.tvErrorLogin.text.toString())
        assertFalse(login.isFinishing)
    }

    @Test
    fun offlineLoginWithCachedCredentialsOnlyWhenTheServerDoesNotAnswer() {
        // This first login caches the credentials. Only the flag is cleared afterwards, so the
        // cached hash stays.
        loginAs("ana", "ana123")
        PreferenceUtils.setLoggedIn(app, false)
        stub.stop()
        // El servidor responde, pero la contraseña de ana ha cambiado: manda su rechazo
        val data = File.createTempFile("empresa", ".json").apply { deleteOnExit() }
        // A temporary copy of the stub data with the password replaced makes the server reject the
        // old password. startStub also repoints the saved server URL at the new port.
        data.writeText(File("stubs/empresa.json").readText().replace("\"ana123\"", "\"nueva\""))
        stub = startStub(data = data)

        val (login, b) = openLoginForm()
        // The server answers, so its rejection is shown even though the cached hash matches, and
        // the offline path is not taken.
        b.submit("ana", "ana123")
        waitUntil { b.tvErrorLogin.visibility == View.VISIBLE }
        assertEquals("Usuario o contraseña incorrectos", b.tvErrorLogin.text.toString())
        assertFalse(login.isFinishing)

        // With no server reachable, a password that does not match the cached hash is still
        // refused.
        stub.stop()
        b.submit("ana", "otra")
        waitUntil { b.tvErrorLogin.visibility == View.VISIBLE }
        assertFalse(login.isFinishing)
        // Now the cached credentials match, so access is granted offline with a toast and
        // MainActivity is opened.
        b.submit("ana", "ana123")
        waitUntil { login.isFinishing }
        assertEquals("Acceso Offline concedido con credenciales cacheadas", ShadowToast.getTextOfLatestToast())
        nextActivity<MainActivity>(login)

        // With the logged-in flag set by the offline login, a new LoginActivity finishes at once
        // and opens MainActivity.
        val auto = openLogin()
        assertTrue(auto.isFinishing)
        nextActivity<MainActivity>(auto)
    }

    @Test
    fun serverDialogSavesNonEmptyUrlUsedByNextLogin() {
        // url is the stub address saved in setUp. The saved value is then pointed at port 1, so a
        // later login succeeds only if the value typed in the dialog is used.
        val url = PreferenceUtils.getServerUrl(app)
        PreferenceUtils.setServerUrl(app, "http://127.0.0.1:1")
        val (login, b) = openLoginForm()

        // dialog opens the server dialog, checks that it is prefilled with the saved URL, types
        // the given text and confirms.
        fun dialog(text: String?) {
            b.tvConfigServer.performClick()
            val d = ShadowDialog.getLatestDialog() as AlertDialog
            val et = d.findViewById<EditText>(R.id.etServerUrl)!!
            assertEquals(PreferenceUtils.getServerUrl(app), et.text.toString())
            et.setText(text)
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Blank input is not saved, so the port-1 URL remains.
        dialog("  ")
        assertEquals("http://127.0.0.1:1", PreferenceUtils.getServerUrl(app))
        // A trailing slash is accepted, and the saved URL normalizes back to the stub address.
        dialog("$url/")
        assertEquals(url, PreferenceUtils.normalizeUrl(PreferenceUtils.getServerUrl(app)))

        b.submit("ana", "ana123")
        waitUntil { login.isFinishing }
        // Exactly one login call reached the stub, which shows that the saved URL was used.
        assertEquals(listOf("login"), stub.acciones)
    }
}
