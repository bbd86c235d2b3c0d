package com.telrira.controltime.data.model

// ═══ RESPUESTA LOGIN ═══
data class SesionUsuario(
    val idUsuario: Int,
    val idTrabajador: Int,
    val idEmpresa: Int,
    val login: String,
    val nombreCompleto: String,
    val firma: String,
    val rol: String,
    val estaTrabajando: Boolean,
    val dbCreds: DbCreds,
    val areasPermitidas: List<AreaPermitida>
)
