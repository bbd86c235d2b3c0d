package com.telrira.controltime.sync

import android.content.Context
import com.telrira.controltime.data.local.DatabaseHelper
import com.telrira.controltime.data.model.FichajePendiente
import com.telrira.controltime.data.remote.ApiClient
import com.telrira.controltime.utils.PreferenceUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Manager principal que orquesta la sincronización en modo Hybrid Offline Sync.
 */
class SyncManager private constructor(private val context: Context) {

    private val dbHelper = DatabaseHelper.getInstance(context)
    private val apiClient = ApiClient()
    
    // Lista de observadores/listeners de sync
    private val listeners = CopyOnWriteArrayList<SyncListener>()
    
    // Coroutine Scope general
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    
    // Mutex para evitar sincronizaciones simultáneas (Race Conditions)
    private val syncMutex = Mutex()
    
    // Job de temporizador de sincronización periódica
    private var periodicJob: Job? = null

    // Estado actual de conexión del app
    var currentState: ConnectionState = ConnectionState.OFFLINE
        private set

    // Monitor de estado de red (pierde/gana conexión)
    private val networkMonitor = NetworkStateMonitor(context, {
        // Al recuperar conexión, disparamos la sincronización inmediatamente
        scope.launch { 
            syncCycle(isReconnection = true)
        }
    }, {
        // Al perder red, avisamos
        scope.launch { 
            currentState = ConnectionState.OFFLINE
            loadOfflineData()
        }
    })

    companion object {
        @Volatile
        private var INSTANCE: SyncManager? = null
        private const val SYNC_INTERVAL_MS = 5 * 60 * 1000L // 5 minutos

        fun getInstance(context: Context): SyncManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SyncManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    /**
     * Registra un Activity o Fragment como oyente de los eventos del Sync.
     */
    fun registerListener(listener: SyncListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // Sincronizar estado actual de inmediato
            listener.onConnectionStateChanged(currentState, dbHelper.getFichajesPendientesCount())
        }
    }

    /**
     * Desregistra un listener (evita memory leaks).
     */
    fun unregisterListener(listener: SyncListener) {
        listeners.remove(listener)
    }

    /**
     * Inicializa el monitoreo de red y la sincronización periódica.
     */
    fun start() {
        networkMonitor.start()
        startPeriodicSync()
        
        // Disparar la primera sincronización
        scope.launch { syncCycle() }
    }

    /**
     * Detiene el monitoreo de red y la sincronización periódica.
     */
    fun stop() {
        networkMonitor.stop()
        periodicJob?.cancel()
    }

    /**
     * Crea un proceso que verifica y sincroniza cada 5 minutos.
     */
    private fun startPeriodicSync() {
        periodicJob?.cancel()
        periodicJob = scope.launch {
            while (isActive) {
                delay(SYNC_INTERVAL_MS)
                if (networkMonitor.isOnline) {
                    syncCycle()
                }
            }
        }
    }

    /**
     * Gatilla un ciclo de sincronización inmediato por petición manual del usuario.
     */
    fun triggerManualSync() {
        scope.launch { syncCycle() }
    }

    /**
     * El método central de la sincronización.
     * 1. Verifica conexión a red y login.
     * 2. Si todo está bien, envía registros offline al servidor.
     * 3. Descarga historial y trabajadores nuevos desde el servidor.
     * 4. Actualiza caché local y avisa a la interfaz.
     */
    suspend fun syncCycle(isReconnection: Boolean = false) {
        withContext(Dispatchers.IO) {
            syncMutex.withLock {
                val isOnline = networkMonitor.isOnline
                val serverUrl = PreferenceUtils.getServerUrl(context)
                val session = dbHelper.getSesion()
                
                if (!isOnline || session == null) {
                    currentState = ConnectionState.OFFLINE
                    withContext(Dispatchers.Main) {
                        loadOfflineData()
                    }
                    return@withLock
                }

                // Estamos online con sesión válida, pasamos a estado sincronizando
                currentState = ConnectionState.SYNCING
                withContext(Dispatchers.Main) {
                    notifyStateChanged()
                }

                try {
                    // 1. PUSH: Enviar marcajes guardados offline si hay
                    val pendingMarkings = dbHelper.getFichajesPendientes()
                    if (pendingMarkings.isNotEmpty()) {
                        val (success, idsSent) = apiClient.sincronizarFichajes(
                            serverUrl,
                            session.dbCreds,
                            pendingMarkings
                        )
                        if (success && idsSent.isNotEmpty()) {
                            // ¡Enviados con éxito! Borramos la cola
                            dbHelper.deleteFichajesPendientes(idsSent)
                            withContext(Dispatchers.Main) {
                                notifyStateChanged()
                            }
                        }
                    }

                    // 2. PULL: Recibir actualizaciones del listado de personal y marcados
                    // Obtener trabajadores reales activos
                    val remoteWorkers = apiClient.getTrabajadoresActivos(serverUrl, session.dbCreds)
                    if (remoteWorkers.isNotEmpty()) {
                        dbHelper.insertOrUpdateTrabajadores(remoteWorkers)
                    }

                    // Obtener historial base desde el servidor
                    val remoteHistory = apiClient.getUltimosFichajes(
                        serverUrl, 
                        session.dbCreds, 
                        session.idTrabajador, 
                        session.rol
                    )
                    if (remoteHistory.isNotEmpty()) {
                        dbHelper.saveHistorialCache(remoteHistory)
                    }

                    // Sincronización completada con éxito
                    currentState = ConnectionState.CONNECTED
                    
                    // Leer lo que tengamos en SQLite combinado (pendientes offline + historial server)
                    val updatedWorkers = dbHelper.getTrabajadoresActivos()
                    val mergedHistory = dbHelper.getHistorialUnificado()

                    withContext(Dispatchers.Main) {
                        notifyStateChanged()
                        listeners.forEach { it.onDataUpdated(updatedWorkers, mergedHistory, true) }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    currentState = ConnectionState.OFFLINE
                    withContext(Dispatchers.Main) {
                        loadOfflineData()
                    }
                }
            }
        }
    }

    /**
     * Retorna datos locales del disco en caso de desconexión offline.
     */
    private fun loadOfflineData() {
        val offlineWorkers = dbHelper.getTrabajadoresActivos()
        val offlineHistory = dbHelper.getHistorialUnificado()
        
        notifyStateChanged()
        listeners.forEach { it.onDataUpdated(offlineWorkers, offlineHistory, false) }
    }

    /**
     * Guarda el marcaje localmente. Si hay red, gatilla sync de inmediato.
     * Si no hay red, queda en SQLite y se sincroniza luego.
     */
    fun registrarFichajeLocal(
        idt: Int, 
        ide: Int, 
        trabajadorNombre: String, 
        tipo: String, 
        fecha: String, 
        hora: String, 
        lat: Double, 
        lon: Double, 
        fueraLimite: Int
    ): Long {
        // 1. Crear el marcaje localmente identificable como "creado por la App móvil"
        val pendiente = FichajePendiente(
            idt = idt,
            ide = if (ide > 0) ide else dbHelper.getTrabajadorById(idt)?.ide ?: 1,
            trabajadorNombre = trabajadorNombre,
            tipo = tipo,
            fecha = fecha,
            hora = hora,
            lat = lat,
            lon = lon,
            fueraLimite = fueraLimite,
            equipo = "App Android"
        )

        val idLocal = dbHelper.insertFichajePendiente(pendiente)

        // 2. Refrescar estado del trabajador (ENTRADA / SALIDA) de inmediato en SQLite
        dbHelper.updateEstadoTrabajador(idt, tipo == "entrada")
        
        // 3. Refrescar sesión activa local si el usuario marcó a su propia persona
        val activeSession = dbHelper.getSesion()
        if (activeSession != null && activeSession.idTrabajador == idt) {
            val updatedSession = activeSession.copy(estaTrabajando = tipo == "entrada")
            dbHelper.saveSesion(updatedSession)
        }

        // 4. Actualizar los observadores de la UI visualmente de inmediato
        notifyStateChanged()
        
        // 5. Intentar el envío si hay internet disponible
        if (networkMonitor.isOnline) {
            scope.launch { syncCycle() }
        } else {
            loadOfflineData()
        }

        return idLocal
    }

    private fun notifyStateChanged() {
        val pendingCount = dbHelper.getFichajesPendientesCount()
        listeners.forEach {
            it.onConnectionStateChanged(currentState, pendingCount)
        }
    }
}
