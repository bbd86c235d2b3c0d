package com.telrira.controltime.sync

import com.telrira.controltime.data.model.FichajeHistorial
import com.telrira.controltime.data.model.Trabajador

// Oyente de los eventos de SyncManager (estado de conexión y datos actualizados)
interface SyncListener {
    fun onConnectionStateChanged(state: ConnectionState, pendingCount: Int)
    fun onDataUpdated(trabajadores: List<Trabajador>, historial: List<FichajeHistorial>, isOnline: Boolean)
}
