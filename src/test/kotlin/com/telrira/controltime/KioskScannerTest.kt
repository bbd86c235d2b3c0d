/*
 * Exercises KioskScannerActivity after an admin login, with the stub stopped right afterwards so
 * every fichaje stays in the local queue. Codes arrive from the manual field, from the keyboard's
 * done action and from the barcode view's callback. Each result is shown on the overlay card. The
 * test also checks the torch button's tint toggle and that the back button finishes the activity.
 */
package com.telrira.controltime

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.telrira.controltime.databinding.ActivityKioskScannerBinding
import com.telrira.controltime.ui.main.KioskScannerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KioskScannerTest {
    @After fun tearDown() = resetSingletons()

    @Test
    fun manualCodeAndCameraBarcodeClockWorkersWithResultOverlay() {
        // Logging in needs the server. Stopping it right after keeps whatever the kiosk records
        // pending.
        startStub().let { stub -> loginAs("admin", "admin123"); stub.stop() }
        val kiosk = Robolectric.buildActivity(KioskScannerActivity::class.java).setup().get()
        val b = bindingOf(kiosk, ActivityKioskScannerBinding::bind)

        b.etKioskManual.setText("X1234567L")
        b.btnKioskManualSubmit.performClick()
        assertEquals(View.VISIBLE, b.cardResultOverlay.visibility)
        assertEquals(listOf("🟢 ENTRADA CORRECTA", "Bruno Díaz"), listOf(b.tvResultType.text.toString(), b.tvResultName.text.toString()))
        assertTrue(b.tvResultTime.text.startsWith("Hora: "))
        // A successful submit clears the manual field, ready for the next code.
        assertEquals("", b.etKioskManual.text.toString())
        // The same code in lowercase, submitted straight after, adds no second fichaje: the queue
        // still holds one.
        b.etKioskManual.setText("x1234567l")
        b.btnKioskManualSubmit.performClick()
        assertEquals(1, db.getFichajesPendientesCount())

        // An unknown code sent through the keyboard's done action shows the not-found result.
        b.etKioskManual.setText("NOPE")
        b.etKioskManual.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("⚠️ NO ENCONTRADO", b.tvResultType.text.toString())

        // El código leído por la cámara llega al callback del escáner
        val callback = BarcodeView::class.java.getDeclaredField("callback")
            .apply { isAccessible = true }.get(b.barcodeScannerView.barcodeView) as BarcodeCallback
        // The private callback field of BarcodeView is read by reflection, so a decoded CODE_128
        // result can be delivered as a camera read would be. "0003" matches worker 3 by id, and
        // because that worker has an open entrada, a salida is recorded.
        callback.barcodeResult(BarcodeResult(Result("0003", null, null, BarcodeFormat.CODE_128), null))
        assertEquals("🔴 SALIDA CORRECTA", b.tvResultType.text.toString())
        // Sin permiso de ubicación no hay posición con la que comprobar la zona: no se marca fuera
        assertEquals(listOf("entrada" to 0, "salida" to 0), db.getFichajesPendientes().map { it.tipo to it.fueraLimite })

        // Each press toggles the torch, and the icon's tint shows the state: the amber filter when
        // on, white when off.
        b.btnKioskTorch.performClick()
        assertEquals(PorterDuffColorFilter(Color.parseColor("#FBBF24"), PorterDuff.Mode.SRC_ATOP), b.btnKioskTorch.colorFilter)
        b.btnKioskTorch.performClick()
        assertEquals(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), b.btnKioskTorch.colorFilter)
        b.btnKioskBack.performClick()
        assertTrue(kiosk.isFinishing)
    }
}
