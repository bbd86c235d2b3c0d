/*
 * Checks SyncManager's cycles as seen from MainActivity: pending fichajes kept until the server
 * takes them, the worker state the server sends, network loss and return, and the history list.
 * openMain logs in and registers a listener that appends the connection badge text to badges at
 * each state change. waitCycle then waits for a "Sincronizando…" entry followed by "Conectado" and
 * clears the list. The badge is read inside the callback, so each entry is the text on screen at
 * that moment.
 */
package com.telrira.controltime

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import com.telrira.controltime.data.model.FichajeHistorial
import com.telrira.controltime.data.model.Trabajador
import com.telrira.controltime.databinding.ActivityMainBinding
import com.telrira.controltime.sync.ConnectionState
import com.telrira.controltime.sync.SyncListener
import com.telrira.controltime.sync.SyncManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.ApiMovilStub
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private lateinit var stub: ApiMovilStub
    /**
     * Filled by the listener during a test and cleared after login and after each waited cycle.
     */
    private val badges = mutableListOf<String>()

    @Before fun setUp() { stub = startStub() }

    @After fun tearDown() { stub.stop(); resetSingletons() }

    // Inicia sesión, espera al primer ciclo y anota el texto del badge de conexión en cada cambio de estado
    private fun openMain(usuario: String, password: String): ActivityMainBinding {
        val b = mainBinding(loginAs(usuario, password))
        SyncManager.getInstance(app).registerListener(object : SyncListener {
            override fun onConnectionStateChanged(state: ConnectionState, pendingCount: Int) {
                badges += b.tvConnectionStatus.text.toString()
            }
            override fun onDataUpdated(trabajadores: List<Trabajador>, historial: List<FichajeHistorial>, isOnline: Boolean) {}
        })
        // Drops anything recorded before the test acts, so only later cycles count.
        badges.clear()
        return b
    }

    /**
     * Passes only when the last two entries are a sync start followed by the connected text.
     */
    private fun waitCycle() = waitUntil { badges.takeLast(2) == listOf("Sincronizando…", "Conectado") }.also { badges.clear() }

    @Test
    fun pendingFichajesStayUntilTheServerTakesThem() {
        val b = openMain("ana", "ana123")
        // The port is kept so the stub can come back on the address the app has saved.
        val port = stub.port
        stub.stop()
        b.btnFichar.performClick()
        waitCycle()
        // With the server down, the fichaje stays queued and the button already shows the
        // clocked-in state.
        assertEquals(1, db.getFichajesPendientesCount())
        assertEquals("⚠️ 1 pendientes", b.tvPendingBadge.text.toString())
        assertEquals("Finalizar jornada", b.btnFichar.text.toString())

        stub = startStub(port)
        b.btnManualSync.performClick()
        waitCycle()
        // The cycle sends pending fichajes first, then fetches the active workers and the recent
        // fichajes.
        assertEquals(listOf("sincronizar_fichajes", "trabajadores_activos", "ultimos_fichajes"), stub.acciones)
        assertEquals(0, db.getFichajesPendientesCount())
        assertEquals(View.GONE, b.tvPendingBadge.visibility)
        assertTrue(db.getTrabajadorById(2)!!.estaTrabajando)
        assertEquals("Ana García", db.getHistorialCache().single().trabajador)
    }

    @Test
    fun theNextFichajeFollowsTheWorkingStateSentByTheServer() {
        val b = openMain("ana", "ana123")
        // Clocks in and lets a cycle deliver the fichaje to the stub.
        b.btnFichar.performClick()
        waitCycle()
        // En el servidor se cierra la jornada (aquí, uno nuevo sin turnos en el mismo puerto)
        val port = stub.port
        stub.stop()
        // The new stub starts from the data file with no shifts, so the next cycle reports the
        // worker as not working.
        stub = startStub(port)
        b.btnManualSync.performClick()
        waitCycle()
        assertEquals("Iniciar jornada", b.btnFichar.text.toString())

        // Waiting 1500 ms lets the clock button become usable again before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        stub.stop()
        b.btnFichar.performClick()
        // The button follows the state from the server, so the next fichaje is an entrada rather
        // than a salida.
        assertEquals(listOf("entrada"), db.getFichajesPendientes().map { it.tipo })
    }

    @Test
    fun lostNetworkTurnsOfflineAndItsReturnRunsACycle() {
        val b = openMain("ana", "ana123")
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = ShadowNetwork.newInstance(1)
        // Robolectric's ConnectivityManager is left with no active network, and each registered
        // callback is told the network was lost.
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        waitUntil { b.tvConnectionStatus.text == "Sin conexión" }
        assertEquals("Historial (Modo Offline)", b.tvHistorialTitle.text.toString())

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // acciones is cleared so that only the cycle started by the network's return is seen. With
        // nothing pending, that cycle only fetches.
        stub.acciones.clear()
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        waitCycle()
        assertEquals(listOf("trabajadores_activos", "ultimos_fichajes"), stub.acciones)
        assertEquals("Historial de fichajes", b.tvHistorialTitle.text.toString())
    }

    @Test
    fun historyListShowsPendingOpenAndClosedShifts() {
        val b = openMain("admin", "admin123")
        assertEquals(View.VISIBLE, b.tvEmptyHistory.visibility)
        val sync = SyncManager.getInstance(app)
        val hoy = java.time.LocalDate.now().toString()
        // Each registrarFichajeLocal queues a fichaje, and waiting for a cycle after each one lets
        // the stub take it before the next.
        sync.registrarFichajeLocal(2, 1, "Ana García", "entrada", hoy, "08:00:00", 0.0, 0.0, 0)
        waitCycle()
        sync.registrarFichajeLocal(2, 1, "Ana García", "salida", hoy, "10:30:00", 0.0, 0.0, 0)
        waitCycle()
        sync.registrarFichajeLocal(3, 1, "Bruno Díaz", "entrada", hoy, "09:00:00", 0.0, 0.0, 0)
        waitCycle()
        // The last fichaje is made with the server down, so it stays pending.
        stub.stop()
        sync.registrarFichajeLocal(1, 1, "Administración", "entrada", hoy, "11:00:00", 0.0, 0.0, 0)
        waitCycle()

        assertEquals(View.GONE, b.tvEmptyHistory.visibility)
        // There are three rows, one of them still pending. The pending row is listed first, then
        // the open shift, then the closed one, where 08:00 to 10:30 shows as "2:30 h".
        assertEquals("3 registros (1 pend.)", b.tvHistorialCount.text.toString())
        val rows = historyRows(b)
        assertEquals(listOf(
            listOf("Administración", "⚠️ Pendiente de sincronizar", "En curso (Offline)"),
            listOf("Bruno Díaz", "🟢 En curso (Abierto)", "Jornada iniciada"),
            listOf("Ana García", "✅ Sincronizado", "2:30 h")), rows)
    }
}
