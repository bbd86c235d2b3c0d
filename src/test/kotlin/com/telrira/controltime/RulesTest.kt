/*
 * Runs checks directly on DatabaseHelper, GeoUtils and ApiClient, without going through the
 * screens. pendiente queues a local fichaje for worker idt. turno builds a server shift, where an
 * empty salida means the shift is still open. The ApiClient check runs its own HttpServer on a
 * free port instead of the ApiMovilStub.
 */
package com.telrira.controltime

import com.sun.net.httpserver.HttpServer
import com.telrira.controltime.data.model.AreaPermitida
import com.telrira.controltime.data.model.FichajeHistorial
import com.telrira.controltime.data.model.FichajePendiente
import com.telrira.controltime.data.model.Trabajador
import com.telrira.controltime.data.remote.ApiClient
import com.telrira.controltime.utils.GeoUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

// Reglas sobre las que descansan los trabajos: historial unificado, estado de trabajadores,
// búsqueda por código, zonas permitidas y rutas de la API
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @After fun tearDown() = resetSingletons()

    /**
     * All pending fichajes share ide 1 and one date. Only the worker, the type and the time vary.
     */
    private fun pendiente(idt: Int, tipo: String, hora: String) =
        db.insertFichajePendiente(FichajePendiente(idt = idt, ide = 1, trabajadorNombre = "T$idt", tipo = tipo, fecha = "2026-12-10", hora = hora))

    private fun turno(id: Int, idt: Int, salida: String) =
        FichajeHistorial(id, idt, "T$idt", "2026-12-10", "10/12/2026", "07:00:00", salida, "", 0)

    @Test
    fun historialUnificadoJoinsPendingFichajesWithServerShifts() {
        // In the cache, worker 3 has an open shift and worker 4 a closed one.
        db.saveHistorialCache(listOf(turno(10, 3, ""), turno(9, 4, "15:00:00")))
        pendiente(2, "entrada", "08:00:00")
        pendiente(2, "salida", "12:00:00")
        pendiente(5, "entrada", "09:00:00")
        pendiente(3, "salida", "16:00:00")

        // Worker 2's entrada and salida merge into one local row. Worker 5's lone entrada shows as
        // ongoing with "--:--". Worker 3's pending salida closes its open server shift, which
        // turns that row local. Worker 4's shift stays as the server sent it. Local rows come
        // first.
        val rows = db.getHistorialUnificado().map { listOf(it.idt, it.entradaReal, it.salidaReal, it.tiempo, it.esLocalNoSincronizado) }
        assertEquals(listOf(
            listOf(2, "08:00:00", "12:00:00", "Salida Pendiente", true),
            listOf(5, "09:00:00", "--:--", "En curso (Offline)", true),
            listOf(3, "07:00:00", "16:00:00", "Salida Pendiente", true),
            listOf(4, "07:00:00", "15:00:00", "", false)), rows)
    }

    @Test
    fun serverWorkerStateDoesNotOverridePendingFichajes() {
        pendiente(2, "entrada", "08:00:00")
        pendiente(2, "salida", "12:00:00")
        // The server reports both workers as working. Worker 2's last pending fichaje is a salida,
        // so the stored state follows the queue. Worker 3 has nothing pending and keeps the server
        // value.
        db.insertOrUpdateTrabajadores(listOf(
            Trabajador(2, nif = "A", nombre = "Ana", firma = "", estaTrabajando = true),
            Trabajador(3, nif = "B", nombre = "Bruno", firma = "", estaTrabajando = true)))
        assertFalse(db.getTrabajadorById(2)!!.estaTrabajando)
        assertTrue(db.getTrabajadorById(3)!!.estaTrabajando)
    }

    @Test
    fun workerCodeMatchesNifOrIdOfActiveWorkers() {
        db.insertOrUpdateTrabajadores(listOf(
            Trabajador(2, nif = "12345678-Z", nombre = "Ana", firma = ""),
            Trabajador(3, nif = "X 1234567 L", nombre = "Bruno", firma = ""),
            Trabajador(4, nif = "87654321-X", nombre = "Carmen", firma = "", activo = 0)))
        // A code matches the NIF ignoring case, spaces and dashes, or the id written with leading
        // zeros. For example, "12345678z" finds worker 2 and "0003" finds worker 3.
        for ((codigo, id) in listOf("12345678-Z" to 2, "12345678z" to 2, "x1234567l" to 3, "X 1234567 L" to 3, "0003" to 3)) {
            assertEquals(codigo, id, db.buscarTrabajadorPorCodigo(codigo)?.id)
        }
        // Worker 4 is inactive, so its NIF finds nothing. "99" matches no id.
        assertNull(db.buscarTrabajadorPorCodigo("87654321-X"))
        assertNull(db.buscarTrabajadorPorCodigo("99"))
    }

    @Test
    fun permittedAreasUseTheRadiusInMetres() {
        val oficina = listOf(AreaPermitida(1, 1, 40.4168, -3.7038, 200, "Oficina"))
        assertTrue(GeoUtils.isInsidePermittedAreas(40.4180, -3.7038, oficina))   // ~133 m
        assertFalse(GeoUtils.isInsidePermittedAreas(40.4200, -3.7038, oficina))  // ~356 m
        // With no areas, every position counts as inside, even 0,0.
        assertTrue(GeoUtils.isInsidePermittedAreas(0.0, 0.0, emptyList()))
    }

    @Test
    fun apiClientFallsBackToPruebasOnHtmlAndFollowsRedirects() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // reply serves a fixed status, body and optional Location header at a path. An empty body
        // sends length -1, which tells HttpServer that no body follows.
        fun reply(path: String, code: Int, body: String, location: String? = null) = server.createContext(path) { ex ->
            ex.requestBody.readBytes()
            location?.let { ex.responseHeaders.add("Location", it) }
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        // The main path answers with HTML, the /pruebas path redirects, and the redirect target
        // returns JSON. The login succeeds only if ApiClient retries under /pruebas and follows
        // the 302.
        reply("/modulos/api_movil.php", 200, "<html>Mantenimiento</html>")
        reply("/pruebas/modulos/api_movil.php", 302, "", "/nueva/api_movil.php")
        reply("/nueva/api_movil.php", 200, """{"status":"success","rol":"user"}""")
        server.start()
        try {
            // Port 0 in create picks a free port, which is read back from server.address.
            val (ok, json) = runBlocking { ApiClient().login("http://127.0.0.1:${server.address.port}", "ana", "x", 0.0, 0.0) }
            assertTrue(ok)
            assertEquals("user", json.getString("rol"))
        } finally {
            // The server is stopped even when an assertion fails, which frees the port.
            server.stop(0)
        }
    }
}
