/*
 * Drives clocking in and out through MainActivity and checks the local pending queue, the screen
 * and the server. Each test starts an ApiMovilStub in setUp and logs in through loginAs. Many
 * tests then stop the stub, so fichajes stay queued and can be inspected. pendientes renders the
 * queue in order as "idt:tipo" strings. tearDown stops the stub before resetSingletons, which
 * stops sync and closes the database between tests.
 */
package com.telrira.controltime

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import com.telrira.controltime.ui.login.LoginActivity
import com.telrira.controltime.ui.main.KioskScannerActivity
import com.telrira.controltime.ui.main.MainActivity
import com.telrira.controltime.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.ApiMovilStub
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClockingTest {
    private lateinit var stub: ApiMovilStub

    @Before fun setUp() { stub = startStub() }

    @After fun tearDown() { stub.stop(); resetSingletons() }

    /**
     * For example, one entrada clocked by worker 2 shows as "2:entrada".
     */
    private fun pendientes() = db.getFichajesPendientes().map { "${it.idt}:${it.tipo}" }

    @Test
    fun employeeClocksInAndOutAndTheServerKeepsTheShift() {
        val b = mainBinding(loginAs("ana", "ana123"))
        b.btnFichar.performClick()
        assertEquals(listOf("2:entrada"), pendientes())
        assertEquals("Finalizar jornada", b.btnFichar.text.toString())
        assertEquals("Jornada en curso", b.tvJornadaStatus.text.toString())
        assertTrue(db.getSesion()!!.estaTrabajando)
        // The button is disabled right after a click. Idling the main looper for 1500 ms is enough
        // for it to be enabled again.
        assertFalse(b.btnFichar.isEnabled)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(b.btnFichar.isEnabled)
        b.btnFichar.performClick()
        assertFalse(db.getSesion()!!.estaTrabajando)
        assertEquals("Iniciar jornada", b.btnFichar.text.toString())

        // Sync runs on real threads, so the test polls until the queue is empty and the history
        // list has repainted its first row as synced.
        waitUntil { db.getFichajesPendientesCount() == 0 && historyRows(b).firstOrNull()?.get(1) == "✅ Sincronizado" }
        assertEquals("Ana García", historyRows(b).single()[0])
        assertTrue(db.getHistorialCache().single().salidaReal.isNotEmpty())
    }

    @Test
    fun adminKioskPanelFindsWorkersByCodeAndClocksThem() {
        val main = loginAs("admin", "admin123")
        val b = mainBinding(main)
        // With the stub stopped, fichajes made from the kiosk panel stay queued, so their order
        // can be asserted.
        stub.stop()

        // The same lowercase NIF is searched twice, and the assertion below pins that only one
        // entrada is queued.
        b.etCodigoBarras.setText("12345678z")
        b.btnBuscarCodigo.performClick()
        b.etCodigoBarras.setText("12345678z")
        b.btnBuscarCodigo.performClick()
        assertEquals("Ana García", b.tvEmployeeName.text.toString())
        assertEquals(View.VISIBLE, b.btnDescartarEmpleado.visibility)
        assertEquals(listOf("2:entrada"), pendientes())

        // "0002" matches worker 2 by id. The IME search action works like the button, and since
        // the worker is now clocked in, it queues a salida.
        b.etCodigoBarras.setText("0002")
        b.etCodigoBarras.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("2:entrada", "2:salida"), pendientes())

        // An unknown code shows the scan error. An empty code sets the field error instead.
        b.etCodigoBarras.setText("ZZZ")
        b.btnBuscarCodigo.performClick()
        assertEquals(View.VISIBLE, b.tvScanError.visibility)
        b.etCodigoBarras.setText("")
        b.btnBuscarCodigo.performClick()
        assertEquals("Introduce o escanea un código", b.tilBarcode.error)

        b.btnDescartarEmpleado.performClick()
        assertEquals("Modo Kiosko Activo", b.tvEmployeeName.text.toString())
        // With no employee selected, the clock button asks for the camera permission. Once the
        // grant is delivered to onRequestPermissionsResult, KioskScannerActivity is opened.
        b.btnFichar.performClick()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(KioskScannerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The camera button opens the scanner directly, since the permission is now granted.
        b.btnScanCamera.performClick()
        assertEquals(KioskScannerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun fichajeOutsideThePermittedAreaIsFlaggedOnlyWithAKnownPosition() {
        // The first fichaje is taken at this position. The position then moves, and a fresh
        // MainActivity clocks again.
        setLocation(41.3874, 2.1686)
        val b = mainBinding(loginAs("ana", "ana123"))
        stub.stop()
        b.btnFichar.performClick()

        setLocation(40.4169, -3.7035)
        val again = mainBinding(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        again.btnFichar.performClick()
        // The queue order shows that the first position falls outside the permitted areas in the
        // stub data and the second inside.
        assertEquals(listOf(1, 0), db.getFichajesPendientes().map { it.fueraLimite })
        waitUntil { historyRows(again).size == 1 }
        // The two pending fichajes of one worker make a single history row, and that row is shown
        // with the out-of-zone marker.
        assertEquals("fuera de zona", historyRows(again).single().last())

        // Sin permiso no hay posición: el fichaje no se comprueba contra 0,0
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        mainBinding(Robolectric.buildActivity(MainActivity::class.java).setup().get()).btnFichar.performClick()
        assertEquals(listOf(1, 0, 0), db.getFichajesPendientes().map { it.fueraLimite })
    }

    @Test
    fun logoutAsksForConfirmation() {
        val main = loginAs("ana", "ana123")
        val b = mainBinding(main)
        // answer opens the logout confirmation, presses the given dialog button and drains the
        // main looper so the effects of the button's handler are visible.
        fun answer(button: Int) {
            b.btnLogout.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Cancelling keeps the logged-in flag, the stored session and the running activity.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(PreferenceUtils.isLoggedIn(app))
        assertNotNull(db.getSesion())
        assertFalse(main.isFinishing)

        // Confirming clears the flag and the session, finishes MainActivity and starts
        // LoginActivity.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertFalse(PreferenceUtils.isLoggedIn(app))
        assertNull(db.getSesion())
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
