/*
 * Represents a worker record and converts it to and from JSON; fromJson reads the same keys that
 * toJson writes, so a round trip keeps every field.
 */
package com.telrira.controltime.data.model

import org.json.JSONObject

// Un trabajador en la DB de oficina
data class Trabajador(
    val id: Int,
    val ide: Int        = 1,
    val nif: String,
    val nombre: String,
    val firma: String,
    val grupo: Int      = 0,
    val activo: Int     = 1,
    var estaTrabajando: Boolean = false
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("id",               id)
        put("ide",              ide)
        put("nif",              nif)
        put("nombre",           nombre)
        put("firma",            firma)
        put("grupo",            grupo)
        put("activo",           activo)
        // The boolean is written as 1 or 0, which is the form fromJson reads back.
        put("esta_trabajando",  if (estaTrabajando) 1 else 0)
    }

    companion object {
        /**
         * Missing keys fall back to defaults, so an empty object gives id 0, ide 1, nombre
         * "Empleado", activo 1 and estaTrabajando false. Any esta_trabajando value other than 1
         * reads as false.
         */
        fun fromJson(json: JSONObject): Trabajador = Trabajador(
            id             = json.optInt("id"),
            ide            = json.optInt("ide", 1),
            nif            = json.optString("nif", ""),
            nombre         = json.optString("nombre", "Empleado"),
            firma          = json.optString("firma", ""),
            grupo          = json.optInt("grupo", 0),
            activo         = json.optInt("activo", 1),
            estaTrabajando = json.optInt("esta_trabajando", 0) == 1
        )
    }
}
