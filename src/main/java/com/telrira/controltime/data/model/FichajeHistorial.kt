/*
 * Builds one history entry from a JSON object, giving each absent field a default instead of
 * failing. Entries decoded here are always marked as synchronized; only direct construction can
 * set the local-only flag.
 */
package com.telrira.controltime.data.model

import org.json.JSONObject

data class FichajeHistorial(
    val id: Int,
    val idt: Int,
    val trabajador: String,
    val fecha: String,
    val fechaFormateada: String,
    val entradaReal: String,
    val salidaReal: String,
    val tiempo: String,
    val fueraLimite: Int,
    val esLocalNoSincronizado: Boolean = false  // If true, it's saved only locally
) {
    companion object {
        /**
         * When fecha_formateada is absent it falls back to fecha, so an object holding only fecha
         * gives the same string in both fields. An absent fuera_limite becomes 0, and an absent
         * trabajador becomes a generic label.
         */
        fun fromJson(json: JSONObject) = FichajeHistorial(
            id               = json.optInt("id"),
            idt              = json.optInt("idt"),
            trabajador       = json.optString("trabajador", "Empleado"),
            fecha            = json.optString("fecha", ""),
            fechaFormateada  = json.optString("fecha_formateada", json.optString("fecha", "")),
            entradaReal      = json.optString("entrada_real", ""),
            salidaReal       = json.optString("salida_real", ""),
            tiempo           = json.optString("tiempo", ""),
            fueraLimite      = json.optInt("fuera_limite", 0),
            esLocalNoSincronizado = false
        )
    }
}
