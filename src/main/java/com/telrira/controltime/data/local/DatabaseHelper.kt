/*
 * Keeps an on-device SQLite copy of workers, queued offline clock-in and clock-out punches
 * (fichajes), a cached punch history and the logged-in session. Punches are queued while offline,
 * read back in insertion order for syncing, and deleted once sent. The queue is also consulted
 * when workers are refreshed, so a punch that has not been synced still decides whether a worker
 * shows as working. getHistorialUnificado merges queued punches with the cached history for
 * display. All callers share one instance through getInstance.
 */
package com.telrira.controltime.data.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.telrira.controltime.data.model.AreaPermitida
import com.telrira.controltime.data.model.DbCreds
import com.telrira.controltime.data.model.FichajeHistorial
import com.telrira.controltime.data.model.FichajePendiente
import com.telrira.controltime.data.model.SesionUsuario
import com.telrira.controltime.data.model.Trabajador

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each public method opens the database itself, so callers need no setup order beyond obtaining
 * the instance.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "controltime_local.db"
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older
         * file, so the value must change together with the upgrade logic.
         */
        private const val DATABASE_VERSION = 2

        private const val TABLE_TRABAJADORES = "trabajadores_local"
        private const val TABLE_PENDIENTES = "fichajes_pendientes"
        private const val TABLE_HISTORIAL_CACHE = "fichajes_historial_cache"
        private const val TABLE_SESION = "sesion_usuario"

        /**
         * Volatile so that a thread reading outside the lock sees an instance another thread has
         * fully built.
         */
        @Volatile
        private var instance: DatabaseHelper? = null

        /**
         * Double-checked locking: the fast path skips the lock once built, and the second check
         * inside stops two threads racing to create two helpers; the application context is kept
         * so the singleton holds no Activity.
         */
        fun getInstance(context: Context): DatabaseHelper {
            return instance ?: synchronized(this) {
                instance ?: DatabaseHelper(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * Runs only when the database file does not exist yet; this schema already includes the ide
     * column that onUpgrade adds for version 1 files.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("""
            CREATE TABLE $TABLE_TRABAJADORES (
                id INTEGER PRIMARY KEY,
                ide INTEGER DEFAULT 1,
                nif TEXT,
                nombre TEXT,
                firma TEXT,
                grupo INTEGER,
                activo INTEGER,
                esta_trabajando INTEGER,
                fecha_actualizacion TEXT
            )
        """.trimIndent())

        // id_local is AUTOINCREMENT, so ids only grow and are not reused, which lets ORDER BY
        // id_local stand for the order in which punches were recorded.
        db.execSQL("""
            CREATE TABLE $TABLE_PENDIENTES (
                id_local INTEGER PRIMARY KEY AUTOINCREMENT,
                idt INTEGER,
                ide INTEGER,
                trabajador_nombre TEXT,
                tipo TEXT,
                fecha TEXT,
                hora TEXT,
                lat REAL,
                lon REAL,
                fuera_limite INTEGER,
                equipo TEXT,
                timestamp_local INTEGER
            )
        """.trimIndent())

        // The rows stored here are replaced as a whole by saveHistorialCache rather than merged.
        db.execSQL("""
            CREATE TABLE $TABLE_HISTORIAL_CACHE (
                id INTEGER PRIMARY KEY,
                idt INTEGER,
                trabajador TEXT,
                fecha TEXT,
                fecha_formateada TEXT,
                entrada_real TEXT,
                salida_real TEXT,
                tiempo TEXT,
                fuera_limite INTEGER
            )
        """.trimIndent())

        // Holds the whole session as a single JSON string, written by saveSesion under id 1.
        db.execSQL("""
            CREATE TABLE $TABLE_SESION (
                id INTEGER PRIMARY KEY,
                session_json TEXT
            )
        """.trimIndent())
    }

    /**
     * For a version 1 file this tries to add ide with default 1; if the ALTER throws, all four
     * tables are dropped and rebuilt empty, which also discards any queued punches and the saved
     * session.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            // Intentar agregar la columna ide si la tabla ya existe
            try {
                db.execSQL("ALTER TABLE $TABLE_TRABAJADORES ADD COLUMN ide INTEGER DEFAULT 1")
            } catch (e: Exception) {
                // Si falla, recreamos las tablas limpiamente
                db.execSQL("DROP TABLE IF EXISTS $TABLE_TRABAJADORES")
                db.execSQL("DROP TABLE IF EXISTS $TABLE_PENDIENTES")
                db.execSQL("DROP TABLE IF EXISTS $TABLE_HISTORIAL_CACHE")
                db.execSQL("DROP TABLE IF EXISTS $TABLE_SESION")
                onCreate(db)
            }
        }
    }

    /**
     * Reads ide with getColumnIndex so a row without that column still maps, falling back to 1;
     * every other column uses getColumnIndexOrThrow and must exist.
     */
    private fun getTrabajadorFromCursor(cursor: Cursor): Trabajador {
        val ideIndex = cursor.getColumnIndex("ide")
        val ide = if (ideIndex >= 0) cursor.getInt(ideIndex) else 1

        val id = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
        // Any ide of zero or below is coerced to 1, e.g. a stored 0 or -3 both come back as 1,
        // matching the rule applied when writing.
        val ideValido = if (ide > 0) ide else 1

        return Trabajador(
            id = id,
            ide = ideValido,
            nif = cursor.getString(cursor.getColumnIndexOrThrow("nif")),
            nombre = cursor.getString(cursor.getColumnIndexOrThrow("nombre")),
            firma = cursor.getString(cursor.getColumnIndexOrThrow("firma")),
            grupo = cursor.getInt(cursor.getColumnIndexOrThrow("grupo")),
            activo = cursor.getInt(cursor.getColumnIndexOrThrow("activo")),
            estaTrabajando = cursor.getInt(cursor.getColumnIndexOrThrow("esta_trabajando")) == 1
        )
    }

    /**
     * Upserts the given workers in one transaction; if anything throws, endTransaction runs
     * without setTransactionSuccessful and nothing is saved.
     */
    fun insertOrUpdateTrabajadores(trabajadores: List<Trabajador>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            // Leer fichajes pendientes para no ensombrecer el estado local
            val pendingCursor = db.rawQuery("SELECT idt, tipo FROM $TABLE_PENDIENTES ORDER BY id_local ASC", null)
            // Maps worker id to the state implied by that worker's latest queued punch; the
            // ascending id_local order means later punches overwrite earlier ones, e.g. entrada
            // then salida for worker 5 leaves 5 mapped to false.
            val pendingStates = mutableMapOf<Int, Boolean>()
            if (pendingCursor.moveToFirst()) {
                do {
                    val idt = pendingCursor.getInt(0)
                    val tipo = pendingCursor.getString(1)
                    // Guarda si la última acción es entrada (trabajando = true) o salida
                    pendingStates[idt] = (tipo == "entrada")
                } while (pendingCursor.moveToNext())
            }
            pendingCursor.close()

            // A worker with a queued punch keeps the state from the queue instead of the server
            // value; workers without one take t.estaTrabajando as given.
            for (t in trabajadores) {
                // Proteger el estado local de esta_trabajando si existe fichaje offline pendiente
                val finalEstaTrabajando = pendingStates[t.id] ?: t.estaTrabajando

                val values = ContentValues().apply {
                    put("id", t.id)
                    // Same rule as the reader: a non-positive ide is stored as 1.
                    put("ide", if (t.ide > 0) t.ide else 1)
                    put("nif", t.nif)
                    put("nombre", t.nombre)
                    put("firma", t.firma)
                    put("grupo", t.grupo)
                    put("activo", t.activo)
                    put("esta_trabajando", if (finalEstaTrabajando) 1 else 0)
                    put("fecha_actualizacion", System.currentTimeMillis().toString())
                }
                // CONFLICT_REPLACE deletes any existing row with the same id and inserts this one,
                // so every column is overwritten, not merged.
                db.insertWithOnConflict(TABLE_TRABAJADORES, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Returns only rows with activo equal to 1, ordered by nombre, or an empty list when none
     * match.
     */
    fun getTrabajadoresActivos(): List<Trabajador> {
        val list = mutableListOf<Trabajador>()
        val db = readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_TRABAJADORES WHERE activo = 1 ORDER BY nombre ASC", null)

        if (cursor.moveToFirst()) {
            do {
                list.add(getTrabajadorFromCursor(cursor))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    /**
     * Returns null when no row has this id; unlike the other lookups it does not filter on activo.
     */
    fun getTrabajadorById(id: Int): Trabajador? {
        val db = readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_TRABAJADORES WHERE id = ? LIMIT 1", arrayOf(id.toString()))
        var trabajador: Trabajador? = null
        if (cursor.moveToFirst()) {
            trabajador = getTrabajadorFromCursor(cursor)
        }
        cursor.close()
        return trabajador
    }

    /**
     * Matches an active worker by typed code against id or nif, trying a raw form and normalised
     * forms of the input; blank input returns null without querying.
     */
    fun buscarTrabajadorPorCodigo(codigo: String): Trabajador? {
        val clean = codigo.trim()
        if (clean.isEmpty()) return null

        // Removes hyphens and spaces so "12-345 678" becomes "12345678", compared against nif with
        // the same characters stripped in SQL.
        val cleanWithoutHyphens = clean.replace("-", "").replace(" ", "")
        // Drops leading zeros so "00042" also tries id "42"; an all-zero code such as "000"
        // becomes "0" rather than an empty string.
        val cleanNum = clean.trimStart('0').let { if (it.isEmpty()) "0" else it }

        val db = readableDatabase
        val sql = """
            SELECT * FROM $TABLE_TRABAJADORES 
            WHERE activo = 1 AND (
                id = ? OR 
                id = ? OR 
                LOWER(nif) = LOWER(?) OR 
                REPLACE(REPLACE(LOWER(nif), '-', ''), ' ', '') = LOWER(?)
            ) LIMIT 1
        """.trimIndent()

        // Arguments follow the placeholder order: raw code, zero-stripped code, raw code for the
        // case-insensitive nif match, then the stripped code; with LIMIT 1 only the first matching
        // row is returned if several qualify.
        val cursor = db.rawQuery(sql, arrayOf(clean, cleanNum, clean, cleanWithoutHyphens))
        var trabajador: Trabajador? = null
        if (cursor.moveToFirst()) {
            trabajador = getTrabajadorFromCursor(cursor)
        }
        cursor.close()
        return trabajador
    }

    /**
     * Sets only esta_trabajando; when no row has this id the update changes nothing and no error
     * is raised.
     */
    fun updateEstadoTrabajador(id: Int, estaTrabajando: Boolean) {
        val db = writableDatabase
        val values = ContentValues().apply {
            put("esta_trabajando", if (estaTrabajando) 1 else 0)
        }
        db.update(TABLE_TRABAJADORES, values, "id = ?", arrayOf(id.toString()))
    }

    // CRUD para FICHAJES PENDIENTES
    fun insertFichajePendiente(f: FichajePendiente): Long {
        // Returns the new id_local, or -1 if the insert fails; callers need that id to delete the
        // punch later.
        val db = writableDatabase
        val values = ContentValues().apply {
            put("idt", f.idt)
            put("ide", f.ide)
            put("trabajador_nombre", f.trabajadorNombre)
            put("tipo", f.tipo)
            put("fecha", f.fecha)
            put("hora", f.hora)
            put("lat", f.lat)
            put("lon", f.lon)
            put("fuera_limite", f.fueraLimite)
            put("equipo", f.equipo)
            put("timestamp_local", f.timestampLocal)
        }
        return db.insert(TABLE_PENDIENTES, null, values)
    }

    /**
     * Rows come back oldest first, the order in which they should be replayed and the order
     * getHistorialUnificado relies on when pairing entries with exits.
     */
    fun getFichajesPendientes(): List<FichajePendiente> {
        val list = mutableListOf<FichajePendiente>()
        val db = readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_PENDIENTES ORDER BY id_local ASC", null)
        if (cursor.moveToFirst()) {
            do {
                list.add(
                    FichajePendiente(
                        idLocal = cursor.getLong(cursor.getColumnIndexOrThrow("id_local")),
                        idt = cursor.getInt(cursor.getColumnIndexOrThrow("idt")),
                        ide = cursor.getInt(cursor.getColumnIndexOrThrow("ide")),
                        trabajadorNombre = cursor.getString(cursor.getColumnIndexOrThrow("trabajador_nombre")),
                        tipo = cursor.getString(cursor.getColumnIndexOrThrow("tipo")),
                        fecha = cursor.getString(cursor.getColumnIndexOrThrow("fecha")),
                        hora = cursor.getString(cursor.getColumnIndexOrThrow("hora")),
                        lat = cursor.getDouble(cursor.getColumnIndexOrThrow("lat")),
                        lon = cursor.getDouble(cursor.getColumnIndexOrThrow("lon")),
                        fueraLimite = cursor.getInt(cursor.getColumnIndexOrThrow("fuera_limite")),
                        equipo = cursor.getString(cursor.getColumnIndexOrThrow("equipo")),
                        timestampLocal = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp_local"))
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    /**
     * COUNT(*) always yields one row, so the zero fallback applies only if the cursor somehow has
     * none.
     */
    fun getFichajesPendientesCount(): Int {
        val db = readableDatabase
        val cursor = db.rawQuery("SELECT COUNT(*) FROM $TABLE_PENDIENTES", null)
        var count = 0
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0)
        }
        cursor.close()
        return count
    }

    /**
     * Removes one queued punch by its local id; an unknown id deletes nothing.
     */
    fun deleteFichajePendiente(idLocal: Long) {
        val db = writableDatabase
        db.delete(TABLE_PENDIENTES, "id_local = ?", arrayOf(idLocal.toString()))
    }

    /**
     * The empty check is required because an empty list would produce "id_local IN ()", which
     * SQLite rejects.
     */
    fun deleteFichajesPendientes(ids: List<Long>) {
        if (ids.isEmpty()) return
        val db = writableDatabase
        val args = ids.map { it.toString() }.toTypedArray()
        // Builds one placeholder per id, e.g. three ids give "?,?,?", so values are bound rather
        // than pasted into the SQL.
        val placeholders = ids.joinToString(",") { "?" }
        db.delete(TABLE_PENDIENTES, "id_local IN ($placeholders)", args)
    }

    /**
     * Deletes every queued punch with no condition.
     */
    fun clearFichajesPendientes() {
        val db = writableDatabase
        db.delete(TABLE_PENDIENTES, null, null)
    }

    // CRUD para HISTORIAL CACHE
    fun saveHistorialCache(fichajes: List<FichajeHistorial>) {
        // Clears the cache and inserts the new list in one transaction, so readers never see a
        // half-written cache and a failure keeps the old rows.
        val db = writableDatabase
        db.beginTransaction()
        try {
            // An empty input list leaves the cache empty.
            db.delete(TABLE_HISTORIAL_CACHE, null, null)
            for (f in fichajes) {
                val values = ContentValues().apply {
                    put("id", f.id)
                    put("idt", f.idt)
                    put("trabajador", f.trabajador)
                    put("fecha", f.fecha)
                    put("fecha_formateada", f.fechaFormateada)
                    put("entrada_real", f.entradaReal)
                    put("salida_real", f.salidaReal)
                    put("tiempo", f.tiempo)
                    put("fuera_limite", f.fueraLimite)
                }
                db.insert(TABLE_HISTORIAL_CACHE, null, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun getHistorialCache(): List<FichajeHistorial> {
        val list = mutableListOf<FichajeHistorial>()
        val db = readableDatabase
        // Open shifts (exit null, empty or "--:--") sort first, then newer dates and higher ids;
        // at most 200 rows are returned.
        val cursor = db.rawQuery("SELECT * FROM $TABLE_HISTORIAL_CACHE ORDER BY (CASE WHEN (salida_real IS NULL OR salida_real = '' OR salida_real = '--:--') THEN 0 ELSE 1 END) ASC, fecha DESC, id DESC LIMIT 200", null)
        if (cursor.moveToFirst()) {
            do {
                list.add(
                    FichajeHistorial(
                        id = cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        idt = cursor.getInt(cursor.getColumnIndexOrThrow("idt")),
                        trabajador = cursor.getString(cursor.getColumnIndexOrThrow("trabajador")),
                        fecha = cursor.getString(cursor.getColumnIndexOrThrow("fecha")),
                        fechaFormateada = cursor.getString(cursor.getColumnIndexOrThrow("fecha_formateada")),
                        entradaReal = cursor.getString(cursor.getColumnIndexOrThrow("entrada_real")),
                        salidaReal = cursor.getString(cursor.getColumnIndexOrThrow("salida_real")),
                        tiempo = cursor.getString(cursor.getColumnIndexOrThrow("tiempo")),
                        fueraLimite = cursor.getInt(cursor.getColumnIndexOrThrow("fuera_limite")),
                        esLocalNoSincronizado = false
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    /**
     * Builds the display history: rows derived from queued punches come first, then cached rows,
     * with cached open shifts hidden where a queued exit already closes them.
     */
    fun getHistorialUnificado(): List<FichajeHistorial> {
        val list = mutableListOf<FichajeHistorial>()
        val pendientes = getFichajesPendientes()
        val cached = getHistorialCache()

        // groupBy keeps the order of first appearance and, within each worker, the oldest-first
        // order of the queue.
        val pendientesPorTrabajador = pendientes.groupBy { it.idt }

        // Records workers whose queued exit has already been applied to a cached open shift, so
        // that only one exit closes it and the later loop can hide the open original.
        val idtsConSalidaSobreTurnoServidor = mutableSetOf<Int>()

        for ((idt, listaP) in pendientesPorTrabajador) {
            var i = 0
            while (i < listaP.size) {
                val pActual = listaP[i]
                if (pActual.tipo == "entrada") {
                    // An entry pairs only with the exit immediately after it in that worker's
                    // queue; an entry followed by another entry stays open.
                    val siguiente = if (i + 1 < listaP.size && listaP[i + 1].tipo == "salida") listaP[i + 1] else null
                    if (siguiente != null) {
                        list.add(
                            FichajeHistorial(
                                id = pActual.idLocal.toInt(),
                                idt = pActual.idt,
                                trabajador = pActual.trabajadorNombre,
                                fecha = pActual.fecha,
                                fechaFormateada = pActual.fecha,
                                entradaReal = pActual.hora,
                                salidaReal = siguiente.hora,
                                tiempo = "Salida Pendiente",
                                fueraLimite = pActual.fueraLimite,
                                esLocalNoSincronizado = true
                            )
                        )
                        // Skips both punches of the pair just merged into one row.
                        i += 2
                        continue
                    } else {
                        list.add(
                            FichajeHistorial(
                                id = pActual.idLocal.toInt(),
                                idt = pActual.idt,
                                trabajador = pActual.trabajadorNombre,
                                fecha = pActual.fecha,
                                fechaFormateada = pActual.fecha,
                                entradaReal = pActual.hora,
                                salidaReal = "--:--",
                                tiempo = "En curso (Offline)",
                                fueraLimite = pActual.fueraLimite,
                                esLocalNoSincronizado = true
                            )
                        )
                        // The unpaired entry becomes a row shown as still open offline.
                        i += 1
                        continue
                    }
                } else {
                    // Es una "salida". Buscar la entrada abierta en el servidor
                    val turnoAbiertoServidor = cached.find {
                        it.idt == idt && (it.salidaReal.isEmpty() || it.salidaReal == "--:--")
                    }
                    // Example: worker 7 has a cached shift from 08:00 with no exit and queues
                    // salida 14:00, entrada 15:00, salida 18:00; the 14:00 exit closes the cached
                    // shift here, and 15:00 to 18:00 becomes one paired row.
                    if (turnoAbiertoServidor != null && !idtsConSalidaSobreTurnoServidor.contains(idt)) {
                        list.add(
                            turnoAbiertoServidor.copy(
                                salidaReal = pActual.hora,
                                tiempo = "Salida Pendiente",
                                esLocalNoSincronizado = true
                            )
                        )
                        // A second unpaired exit for the same worker falls to the else branch and
                        // gets its own row with entry "--:--".
                        idtsConSalidaSobreTurnoServidor.add(idt)
                    } else {
                        list.add(
                            FichajeHistorial(
                                id = pActual.idLocal.toInt(),
                                idt = pActual.idt,
                                trabajador = pActual.trabajadorNombre,
                                fecha = pActual.fecha,
                                fechaFormateada = pActual.fecha,
                                entradaReal = "--:--",
                                salidaReal = pActual.hora,
                                tiempo = "Salida Pendiente",
                                fueraLimite = pActual.fueraLimite,
                                esLocalNoSincronizado = true
                            )
                        )
                    }
                    i += 1
                    continue
                }
            }
        }

        // Cached rows are appended after all queued rows, keeping the order from
        // getHistorialCache.
        for (c in cached) {
            val isOpen = c.salidaReal.isEmpty() || c.salidaReal == "--:--"
            // Skips an open cached shift already returned above as a copy with the queued exit, so
            // it is not listed twice; closed shifts are always kept.
            if (isOpen && idtsConSalidaSobreTurnoServidor.contains(c.idt)) {
                continue
            }
            list.add(c)
        }

        return list
    }

    // SESIÓN
    fun saveSesion(sesion: SesionUsuario) {
        // Serialises the session to JSON, including credentials from dbCreds.toJson and each
        // allowed area as a nested object.
        val db = writableDatabase
        val json = JSONObject().apply {
            put("idUsuario", sesion.idUsuario)
            put("idTrabajador", sesion.idTrabajador)
            put("idEmpresa", sesion.idEmpresa)
            put("login", sesion.login)
            put("nombreCompleto", sesion.nombreCompleto)
            put("firma", sesion.firma)
            put("rol", sesion.rol)
            put("estaTrabajando", sesion.estaTrabajando)
            put("dbCreds", sesion.dbCreds.toJson())
            val areasArray = JSONArray()
            for (a in sesion.areasPermitidas) {
                areasArray.put(JSONObject().apply {
                    put("id", a.id)
                    put("ide", a.ide)
                    put("latitud", a.latitud)
                    put("longitud", a.longitud)
                    put("radio", a.radio)
                    put("descripcion", a.descripcion)
                })
            }
            put("areasPermitidas", areasArray)
        }

        val values = ContentValues().apply {
            // The fixed id 1 together with CONFLICT_REPLACE keeps at most one session row; saving
            // again overwrites it.
            put("id", 1)
            put("session_json", json.toString())
        }
        db.insertWithOnConflict(TABLE_SESION, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Returns null when no session is stored or when parsing throws.
     */
    fun getSesion(): SesionUsuario? {
        val db = readableDatabase
        val cursor = db.rawQuery("SELECT session_json FROM $TABLE_SESION WHERE id = 1 LIMIT 1", null)
        var sesion: SesionUsuario? = null
        if (cursor.moveToFirst()) {
            try {
                val jsonStr = cursor.getString(0)
                val json = JSONObject(jsonStr)
                val areasList = mutableListOf<AreaPermitida>()
                // A missing areasPermitidas array gives an empty list instead of failing.
                val areasArray = json.optJSONArray("areasPermitidas")
                if (areasArray != null) {
                    for (i in 0 until areasArray.length()) {
                        areasList.add(AreaPermitida.fromJson(areasArray.getJSONObject(i)))
                    }
                }
                // The opt getters return defaults for missing keys, so absent ids come back as 0,
                // absent strings as "" and an absent estaTrabajando as false.
                sesion = SesionUsuario(
                    idUsuario = json.optInt("idUsuario"),
                    idTrabajador = json.optInt("idTrabajador"),
                    idEmpresa = json.optInt("idEmpresa"),
                    login = json.optString("login"),
                    nombreCompleto = json.optString("nombreCompleto"),
                    firma = json.optString("firma"),
                    rol = json.optString("rol"),
                    estaTrabajando = json.optBoolean("estaTrabajando"),
                    dbCreds = DbCreds.fromJson(json.optJSONObject("dbCreds")),
                    areasPermitidas = areasList
                )
            } catch (e: Exception) {
                // Any parse error is printed and swallowed, leaving sesion null so callers treat
                // it as logged out.
                e.printStackTrace()
            }
        }
        cursor.close()
        return sesion
    }

    /**
     * Deletes the stored session so getSesion returns null until saveSesion is called again.
     */
    fun clearSesion() {
        val db = writableDatabase
        db.delete(TABLE_SESION, null, null)
    }
}
