/*
 * Sends form-encoded POST requests to a server's mobile API and turns the JSON replies into
 * booleans, model lists or raw JSONObjects. Every public suspend method builds a parameter map
 * keyed by "accion" and walks the endpoints from getCandidateUrls in order. For each endpoint it
 * calls makeHttpRequest on the IO dispatcher, skips empty or HTML-looking bodies, and stops at the
 * first JSON reply it accepts. makeHttpRequest follows redirects itself. No state is kept between
 * calls; only the timeout constant is shared.
 */
package com.telrira.controltime.data.remote

import com.telrira.controltime.data.model.DbCreds
import com.telrira.controltime.data.model.FichajeHistorial
import com.telrira.controltime.data.model.FichajePendiente
import com.telrira.controltime.data.model.Trabajador
import com.telrira.controltime.utils.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class ApiClient {

    private fun getCandidateUrls(serverUrl: String): List<String> {
        val clean = PreferenceUtils.normalizeUrl(serverUrl)

        val candidates = mutableListOf<String>()
        candidates.add("$clean/modulos/api_movil.php")
        if (!clean.contains("/pruebas", ignoreCase = true)) {
            candidates.add("$clean/pruebas/modulos/api_movil.php")
        }
        return candidates.distinct()
    }

    /**
     * Each loop pass opens a new connection and posts the same body again, so the parameters
     * survive every hop. With maxRedirects = 3, hops runs from 0 to 3, which allows up to four
     * requests before the final throw.
     */
    private suspend fun makeHttpRequest(endpointUrl: String, params: Map<String, String>, maxRedirects: Int = 3): String = withContext(Dispatchers.IO) {
        var currentUrl = endpointUrl
        var hops = 0

        while (hops <= maxRedirects) {
            val url = URL(currentUrl)
            val conn = url.openConnection() as HttpURLConnection
            conn.apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                // Automatic redirects are turned off so that 301, 302, 307 and 308 replies reach
                // the loop below. The loop then re-sends the POST with its body instead of leaving
                // the redirect to HttpURLConnection.
                instanceFollowRedirects = false

                // Each key and value is URL-encoded as UTF-8 and joined as k=v pairs with "&". The
                // pairs follow the map's iteration order.
                val postData = params.map { (k, v) ->
                    "${URLEncoder.encode(k, "UTF-8")}=${URLEncoder.encode(v, "UTF-8")}"
                }.joinToString("&")

                // URLEncoder output is pure ASCII, so the writer's default charset cannot change
                // the bytes. Closing the writer finishes the request body before the status is
                // read.
                val writer = OutputStreamWriter(outputStream)
                writer.write(postData)
                writer.flush()
                writer.close()
            }

            // Reading the status code is the point where the request is sent and the reply is
            // awaited. connectTimeout and readTimeout apply here on each hop.
            val responseCode = conn.responseCode

            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                responseCode == 307 || responseCode == 308) {

                val location = conn.getHeaderField("Location")
                if (location.isNullOrEmpty()) {
                    throw Exception("Redirección sin cabecera Location")
                }
                // Construir URL absoluta si es relativa
                currentUrl = if (location.startsWith("http")) {
                    location
                } else {
                    val base = URL(currentUrl)
                    "${base.protocol}://${base.authority}$location"
                }
                // Each connection is released before the next hop opens a new one.
                conn.disconnect()
                hops++
                continue
            }

            // Replies other than 200, such as 4xx or 5xx, are read from errorStream. That stream
            // can be null, and then the result is an empty string, which every caller treats as a
            // failed endpoint.
            val stream = if (responseCode == HttpURLConnection.HTTP_OK) {
                conn.inputStream
            } else {
                conn.errorStream
            }

            val responseText = stream?.bufferedReader()?.use { it.readText() } ?: ""
            return@withContext responseText
        }

        // This is reached only after maxRedirects + 1 redirect replies in a row.
        throw Exception("Demasiadas redirecciones al acceder a la API")
    }

    /**
     * Returns true only when an endpoint replies with JSON whose status is "success". Network
     * errors, JSON parse errors and non-success replies all fall through to the next candidate.
     */
    suspend fun ping(serverUrl: String): Boolean = withContext(Dispatchers.IO) {
        val candidates = getCandidateUrls(serverUrl)
        for (endpoint in candidates) {
            try {
                val params = mapOf("accion" to "ping")
                val resText = makeHttpRequest(endpoint, params)
                if (resText.isNotEmpty() && !resText.startsWith("<")) {
                    val json = JSONObject(resText)
                    if (json.optString("status") == "success") {
                        return@withContext true
                    }
                }
            } catch (_: Exception) {
                // Probar siguiente ruta
            }
        }
        return@withContext false
    }

    /**
     * The first endpoint that returns JSON ends the loop, whether its status is success or error.
     * The caller gets that status and the full object, so a server-side login error is not retried
     * on the other path.
     */
    suspend fun login(serverUrl: String, usuario: String, password: String, lat: Double, lon: Double): Pair<Boolean, JSONObject> = withContext(Dispatchers.IO) {
        val candidates = getCandidateUrls(serverUrl)
        var lastError = ""

        for (endpoint in candidates) {
            try {
                val params = mapOf(
                    "accion" to "login",
                    "login" to usuario,
                    "password" to password,
                    "latitud" to lat.toString(),
                    "longitud" to lon.toString(),
                    "dispositivo" to "mobile"
                )
                val resText = makeHttpRequest(endpoint, params)
                if (resText.isEmpty()) {
                    lastError = "El servidor devolvió una respuesta vacía ($endpoint)."
                    continue
                }
                // A body counts as HTML if it starts with "<" or contains a DOCTYPE anywhere. Such
                // a body is skipped before the JSON parser runs.
                if (resText.startsWith("<") || resText.contains("<!DOCTYPE", ignoreCase = true)) {
                    lastError = "La URL ($endpoint) devolvió una página HTML en lugar de JSON."
                    continue
                }
                val json = JSONObject(resText)
                val success = json.optString("status") == "success"
                return@withContext Pair(success, json)
            } catch (e: Exception) {
                // Only the message from the last failing endpoint is kept, because each failure
                // overwrites lastError.
                lastError = "Error en $endpoint: ${e.localizedMessage ?: "Fallo de conexión"}"
            }
        }

        // This is built only when no candidate produced parseable JSON. The "sin_respuesta" flag
        // lets the caller tell "server unreachable" apart from a real rejection.
        val errJson = JSONObject()
        errJson.put("status", "error")
        errJson.put("message", if (lastError.isNotEmpty()) lastError else "No se pudo conectar con el servidor.")
        errJson.put("sin_respuesta", true) // ningún servidor respondió en JSON: se permite el acceso offline
        return@withContext Pair(false, errJson)
    }

    /**
     * Returns the workers from the first endpoint whose reply has status "success" and a
     * "trabajadores" array. If no endpoint qualifies, the empty list is returned, and errors are
     * only printed.
     */
    suspend fun getTrabajadoresActivos(serverUrl: String, dbCreds: DbCreds): List<Trabajador> = withContext(Dispatchers.IO) {
        val trabajadores = mutableListOf<Trabajador>()
        val candidates = getCandidateUrls(serverUrl)

        for (endpoint in candidates) {
            try {
                val params = mapOf(
                    "accion" to "trabajadores_activos",
                    "db_creds" to dbCreds.toJson().toString()
                )
                val resText = makeHttpRequest(endpoint, params)
                if (resText.isNotEmpty() && !resText.startsWith("<")) {
                    val json = JSONObject(resText)
                    if (json.optString("status") == "success") {
                        val arr = json.optJSONArray("trabajadores")
                        if (arr != null) {
                            for (i in 0 until arr.length()) {
                                trabajadores.add(Trabajador.fromJson(arr.getJSONObject(i)))
                            }
                            return@withContext trabajadores
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return@withContext trabajadores
    }

    /**
     * Follows the same pattern as getTrabajadoresActivos but reads the "fichajes" array, with the
     * worker id and role sent as extra parameters.
     */
    suspend fun getUltimosFichajes(serverUrl: String, dbCreds: DbCreds, idTrabajador: Int, rol: String): List<FichajeHistorial> = withContext(Dispatchers.IO) {
        val fichajes = mutableListOf<FichajeHistorial>()
        val candidates = getCandidateUrls(serverUrl)

        for (endpoint in candidates) {
            try {
                val params = mapOf(
                    "accion" to "ultimos_fichajes",
                    "db_creds" to dbCreds.toJson().toString(),
                    "id_trabajador" to idTrabajador.toString(),
                    "rol" to rol
                )
                val resText = makeHttpRequest(endpoint, params)
                if (resText.isNotEmpty() && !resText.startsWith("<")) {
                    val json = JSONObject(resText)
                    if (json.optString("status") == "success") {
                        val arr = json.optJSONArray("fichajes")
                        if (arr != null) {
                            for (i in 0 until arr.length()) {
                                fichajes.add(FichajeHistorial.fromJson(arr.getJSONObject(i)))
                            }
                            return@withContext fichajes
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return@withContext fichajes
    }

    /**
     * The JSON array is built once and sent unchanged to each candidate. On success, the idLocal
     * of every input record is returned, because the server reply is checked only for status
     * "success". It is not checked per record.
     */
    suspend fun sincronizarFichajes(serverUrl: String, dbCreds: DbCreds, fichajes: List<FichajePendiente>): Pair<Boolean, List<Long>> = withContext(Dispatchers.IO) {
        val arr = JSONArray()
        for (fichaje in fichajes) {
            arr.put(fichaje.toJson())
        }

        for (endpoint in getCandidateUrls(serverUrl)) {
            try {
                val params = mapOf(
                    "accion" to "sincronizar_fichajes",
                    "db_creds" to dbCreds.toJson().toString(),
                    "fichajes" to arr.toString()
                )
                val resText = makeHttpRequest(endpoint, params)
                if (resText.isNotEmpty() && !resText.startsWith("<")) {
                    val json = JSONObject(resText)
                    if (json.optString("status") == "success") {
                        return@withContext Pair(true, fichajes.map { it.idLocal })
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A failure returns an empty id list, so the caller marks no records as synced.
        return@withContext Pair(false, emptyList<Long>())
    }

    companion object {
        /**
         * 20,000 ms (20 s) applies separately to connecting and to reading on each hop. One call
         * can therefore take longer in total across redirects and candidates.
         */
        private const val TIMEOUT_MS = 20000
    }
}
