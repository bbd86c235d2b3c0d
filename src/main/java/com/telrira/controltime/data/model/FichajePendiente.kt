/*
 * Holds one clock-in or clock-out record kept on the device until it is synced, and turns it into
 * a JSON object with snake_case keys for sending.
 */
package com.telrira.controltime.data.model

import org.json.JSONObject

// Fichaje guardado en local, pendiente de sincronizar
data class FichajePendiente(
    val idLocal: Long    = 0,
    val idt: Int,
    val ide: Int,
    val trabajadorNombre: String,
    val tipo: String,                  // "entrada" o "salida"
    val fecha: String,
    val hora: String,                  // "08:30:00"
    val lat: Double     = 0.0,
    val lon: Double     = 0.0,
    val fueraLimite: Int = 0,
    val equipo: String  = "App Android",
    val timestampLocal: Long = System.currentTimeMillis(),
    val horaSalidaPreview: String = ""
) {
    /**
     * Builds a new JSONObject on each call. horaSalidaPreview is not written. timestampLocal
     * carries the value fixed at construction, which defaults to the creation time in
     * milliseconds.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("id_local",        idLocal)
        put("idt",             idt)
        put("ide",             ide)
        put("trabajador_nombre", trabajadorNombre)
        put("tipo",            tipo)
        put("fecha",           fecha)
        put("hora",            hora)
        put("lat",             lat)
        put("lon",             lon)
        put("fuera_limite",    fueraLimite)
        put("equipo",          equipo)
        put("timestamp_local", timestampLocal)
    }
}
