/*
 * Maps one JSON object to an area record, filling any absent field with a default so a partial
 * object still yields a usable value.
 */
package com.telrira.controltime.data.model

import org.json.JSONObject

data class AreaPermitida(
    val id: Int,
    val ide: Int,
    val latitud: Double,
    val longitud: Double,
    val radio: Int,
    val descripcion: String
) {
    companion object {
        /**
         * Missing id or ide become 0; coordinates default to 0.0, radio to 100 and the description
         * to a fixed label.
         */
        fun fromJson(json: JSONObject) = AreaPermitida(
            id = json.optInt("id"),
            ide = json.optInt("ide"),
            latitud = json.optDouble("latitud", 0.0),
            longitud = json.optDouble("longitud", 0.0),
            radio = json.optInt("radio", 100),
            descripcion = json.optString("descripcion", "Centro de trabajo")
        )
    }
}
