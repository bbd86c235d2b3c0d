// Stand-in de modulos/api_movil.php, la API PHP del servidor de la empresa, que aquí no se puede tener.
// Responde a las cinco acciones de shared/API.md con los datos de una empresa (fichero JSON) y guarda
// los fichajes en memoria. Solo para tests y pruebas locales: no forma parte de la app.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList

class ApiMovilStub(dataFile: File) {
    private class Turno(val id: Int, val idt: Int, val fecha: String, val entrada: String, val fueraLimite: Int) {
        var fechaSalida = ""
        var salida = ""
    }

    private val empresa = JSONObject(dataFile.readText())
    private val turnos = mutableListOf<Turno>()
    private var server: HttpServer? = null

    /** Acciones recibidas, en orden. */
    val acciones = CopyOnWriteArrayList<String>()
    val port: Int get() = server!!.address.port

    fun start(port: Int = 0): ApiMovilStub {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/modulos/api_movil.php", ::handle)
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val params = exchange.requestBody.bufferedReader().readText().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=").decode() to it.substringAfter("=").decode() }
        val body = try {
            answer(params)
        } catch (e: Exception) {
            error("Petición no válida: ${e.message}")
        }.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")

    @Synchronized
    private fun answer(p: Map<String, String>): JSONObject {
        val accion = p["accion"].orEmpty()
        acciones.add(accion)
        if (accion == "ping") return ok()
        if (accion == "login") return login(p["login"].orEmpty(), p["password"].orEmpty())
        val creds = JSONObject(p["db_creds"] ?: "{}")
        if (creds.optString("dbname") != empresa.getJSONObject("db_creds").getString("dbname")) {
            return error("Empresa desconocida")
        }
        return when (accion) {
            "trabajadores_activos" -> ok().put("trabajadores", trabajadoresActivos())
            "ultimos_fichajes" -> ultimosFichajes(p["id_trabajador"]?.toInt() ?: 0, p["rol"] == "admin")
            "sincronizar_fichajes" -> sincronizar(JSONArray(p["fichajes"]))
            else -> error("Acción desconocida: $accion")
        }
    }

    private fun ok() = JSONObject().put("status", "success")
    private fun error(message: String) = JSONObject().put("status", "error").put("message", message)

    private fun trabajadores() = empresa.getJSONArray("trabajadores").let { arr -> (0 until arr.length()).map { arr.getJSONObject(it) } }
    private fun estaTrabajando(idt: Int) = turnos.any { it.idt == idt && it.salida.isEmpty() && it.entrada.isNotEmpty() }

    private fun trabajadoresActivos() = JSONArray(trabajadores().filter { it.optInt("activo") == 1 }
        .map { JSONObject(it.toString()).put("esta_trabajando", if (estaTrabajando(it.getInt("id"))) 1 else 0) })

    private fun login(login: String, password: String): JSONObject {
        val usuarios = empresa.getJSONArray("usuarios")
        val usuario = (0 until usuarios.length()).map { usuarios.getJSONObject(it) }
            .find { it.getString("login") == login && it.getString("password") == password }
            ?: return error("Usuario o contraseña incorrectos")
        val idt = usuario.getInt("id_trabajador")
        val trabajador = trabajadores().first { it.getInt("id") == idt }
        val session = JSONObject()
            .put("id_usuario", usuario.getInt("id_usuario"))
            .put("id_trabajador", idt)
            .put("id_empresa", empresa.getInt("id_empresa"))
            .put("login", login)
            .put("nombre_completo", trabajador.getString("nombre"))
            .put("firma", trabajador.optString("firma"))
            .put("esta_trabajando", estaTrabajando(idt))
            .put("db_creds", empresa.getJSONObject("db_creds"))
            .put("areas_permitidas", empresa.getJSONArray("areas_permitidas"))
        return ok().put("rol", usuario.getString("rol")).put("session_data", session)
            .put("trabajadores_activos", trabajadoresActivos())
    }

    private fun sincronizar(fichajes: JSONArray): JSONObject {
        for (i in 0 until fichajes.length()) {
            val f = fichajes.getJSONObject(i)
            val idt = f.getInt("idt")
            val abierto = turnos.lastOrNull { it.idt == idt && it.salida.isEmpty() }
            if (f.getString("tipo") == "entrada" || abierto == null) {
                val entrada = if (f.getString("tipo") == "entrada") f.getString("hora") else ""
                turnos.add(Turno(turnos.size + 1, idt, f.getString("fecha"), entrada, f.optInt("fuera_limite")))
            }
            if (f.getString("tipo") == "salida") {
                (abierto ?: turnos.last()).apply { fechaSalida = f.getString("fecha"); salida = f.getString("hora") }
            }
        }
        return ok()
    }

    private fun ultimosFichajes(idTrabajador: Int, admin: Boolean): JSONObject {
        val nombres = trabajadores().associate { it.getInt("id") to it.getString("nombre") }
        val lista = turnos.filter { admin || it.idt == idTrabajador }.sortedByDescending { it.id }.map { t ->
            JSONObject()
                .put("id", t.id)
                .put("idt", t.idt)
                .put("trabajador", nombres[t.idt] ?: "Empleado")
                .put("fecha", t.fecha)
                .put("fecha_formateada", LocalDate.parse(t.fecha).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
                .put("entrada_real", t.entrada)
                .put("salida_real", t.salida)
                .put("tiempo", tiempo(t))
                .put("fuera_limite", t.fueraLimite)
        }
        return ok().put("fichajes", JSONArray(lista))
    }

    // Horas trabajadas "H:MM" entre entrada y salida; vacío mientras el turno está abierto
    private fun tiempo(t: Turno): String {
        if (t.entrada.isEmpty() || t.salida.isEmpty()) return ""
        val minutos = Duration.between(
            LocalDateTime.parse("${t.fecha}T${t.entrada}"), LocalDateTime.parse("${t.fechaSalida}T${t.salida}")
        ).toMinutes()
        return "%d:%02d".format(minutos / 60, minutos % 60)
    }
}

/** Arranque independiente: `<puerto> <fichero de datos>`, p. ej. `8080 stubs/empresa.json`. */
fun main(args: Array<String>) {
    val stub = ApiMovilStub(File(args.getOrElse(1) { "stubs/empresa.json" })).start(args.getOrElse(0) { "8080" }.toInt())
    println("Stand-in de api_movil.php en http://127.0.0.1:${stub.port}/modulos/api_movil.php")
}
