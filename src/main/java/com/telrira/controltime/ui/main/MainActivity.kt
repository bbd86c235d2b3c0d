/*
 * Drives the main clock-in screen. It loads the stored session, then shows one of two views: the
 * logged-in employee's own shift state for any role other than "admin", or a kiosk panel where an
 * admin scans or types a worker code. Every clock-in is passed to
 * SyncManager.registrarFichajeLocal, then the new working state is stored and the button is
 * redrawn through actualizarBotonJornada. SyncManager reports back through the SyncListener
 * callbacks, and each callback moves to the UI thread before it replaces listaTrabajadores or the
 * history list. One location fix, taken at startup, decides whether each clock-in is flagged as
 * outside the permitted areas.
 */
package com.telrira.controltime.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrira.controltime.R
import com.telrira.controltime.data.local.DatabaseHelper
import com.telrira.controltime.data.model.FichajeHistorial
import com.telrira.controltime.data.model.SesionUsuario
import com.telrira.controltime.data.model.Trabajador
import com.telrira.controltime.databinding.ActivityMainBinding
import com.telrira.controltime.sync.ConnectionState
import com.telrira.controltime.sync.SyncListener
import com.telrira.controltime.sync.SyncManager
import com.telrira.controltime.ui.login.LoginActivity
import com.telrira.controltime.utils.GeoUtils
import com.telrira.controltime.utils.PreferenceUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity(), SyncListener {
    private lateinit var binding: ActivityMainBinding
    private lateinit var dbHelper: DatabaseHelper
    private lateinit var syncManager: SyncManager
    private lateinit var fichajesAdapter: FichajesAdapter
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Stays null only until onCreate reads it. If no session is stored, onCreate logs out before
     * any UI setup, so later methods return early on null instead of failing.
     */
    private var sesionActual: SesionUsuario? = null
    /**
     * Cached worker list used as a fallback lookup and for the count badge. onResume and
     * onDataUpdated replace it as a whole, while a scan changes the estaTrabajando field of its
     * elements in place.
     */
    private var listaTrabajadores: List<Trabajador> = emptyList()
    /**
     * Worker currently shown in the admin panel. Null is the idle kiosk state, in which the main
     * button opens the camera instead of clocking anyone in or out.
     */
    private var trabajadorSeleccionado: Trabajador? = null

    /**
     * Last known position, meaningful only once ubicacionObtenida is true. Until then these 0.0
     * values are still sent with every clock-in.
     */
    private var currentLat: Double = 0.0
    private var currentLon: Double = 0.0
    private var ubicacionObtenida = false // sin posición no se comprueba la zona contra 0,0

    // Launcher para solicitar el permiso de cámara en tiempo de ejecución
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            // Reached only after the user grants the runtime request started by
            // verificarPermisoYAbrirKiosko.
            abrirKioskoCamara()
        } else {
            Toast.makeText(this, "Se requiere permiso de cámara para el modo Kiosko", Toast.LENGTH_SHORT).show()
        }
    }

    // --- ANTI-SPAM DEBOUNCE VARIABLES ---
    private var lastScannedCode: String = ""
    /**
     * Debounce state shared by every path that submits a code: the search button, the editor
     * action, the Enter key and the selected-worker button.
     */
    private var lastScannedTimestamp: Long = 0L
    private val DEBOUNCE_MS = 2500L // 2.5 segundos de bloqueo de código repetido para evitar doble presión de la pistola

    /**
     * Returns false when the same code, ignoring case, arrives less than DEBOUNCE_MS after the
     * last accepted one. Example: a code accepted at t=1000 is rejected at t=3000 and accepted
     * again at t=3500. Only accepted codes reset the timer, so a rejected repeat does not extend
     * the block, and a different code is always accepted and becomes the new reference.
     */
    private fun shouldProcess(code: String): Boolean {
        val now = System.currentTimeMillis()
        if (code.equals(lastScannedCode, ignoreCase = true) && (now - lastScannedTimestamp) < DEBOUNCE_MS) {
            return false // Ignorar el evento repetido
        }
        lastScannedCode = code
        lastScannedTimestamp = now
        return true
    }

    /**
     * Order matters here: the session is checked before setupUI, which reads it, and the listener
     * is registered before start so it is already in place when SyncManager begins reporting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = DatabaseHelper.getInstance(this)
        syncManager = SyncManager.getInstance(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        sesionActual = dbHelper.getSesion()
        if (sesionActual == null) {
            // No stored session, so the user is sent to login and UI and sync setup are skipped
            // entirely.
            cerrarSesion()
            return
        }

        listaTrabajadores = dbHelper.getTrabajadoresActivos()

        setupUI()
        
        // Obtener coordenadas actuales de fondo
        obtenerUbicacionActual()

        syncManager.registerListener(this)
        syncManager.start()
    }

    override fun onResume() {
        super.onResume()
        // Refrescar lista local de trabajadores activos
        listaTrabajadores = dbHelper.getTrabajadoresActivos()
        // The list is re-read on every return to the screen, so the badge reflects the database
        // rather than a possibly stale cache.
        binding.tvTotalEmpleadosBadge.text = "${listaTrabajadores.size} empleados"
    }

    override fun onDestroy() {
        super.onDestroy()
        syncManager.unregisterListener(this)
        // This stop call pairs with the start call in onCreate.
        syncManager.stop()
    }

    private fun setupUI() {
        val sesion = sesionActual ?: return

        // Configurar RecyclerView con el adaptador
        fichajesAdapter = FichajesAdapter()
        binding.rvFichajes.layoutManager = LinearLayoutManager(this)
        binding.rvFichajes.adapter = fichajesAdapter

        // Only the exact role string "admin" gets the scanner card. Every other role gets the
        // self-service view built from the session.
        if (sesion.rol == "admin") {
            binding.cardBarcodeScanner.visibility = View.VISIBLE
            binding.tvTotalEmpleadosBadge.text = "${listaTrabajadores.size} empleados"
            // The admin view starts in the idle kiosk state, which also sets the main button to
            // open the camera.
            descartarEmpleadoSeleccionado()

            setupScannerControls()
        } else {
            binding.cardBarcodeScanner.visibility = View.GONE
            binding.tvEmployeeName.text = sesion.nombreCompleto
            // The avatar shows the first letter of the name, or "E" when the name is empty.
            binding.tvAvatar.text = sesion.nombreCompleto.firstOrNull()?.uppercase() ?: "E"
            binding.tvEmployeeMeta.text = "NIF: ${sesion.login} | ID: ${sesion.idTrabajador}"
            binding.btnDescartarEmpleado.visibility = View.GONE
            actualizarBotonJornada(sesion.estaTrabajando)
        }

        binding.btnFichar.setOnClickListener {
            iniciarProcesoFichaje()
        }

        binding.btnManualSync.setOnClickListener {
            Toast.makeText(this, "Sincronizando con el servidor...", Toast.LENGTH_SHORT).show()
            syncManager.triggerManualSync()
        }

        binding.btnLogout.setOnClickListener {
            mostrarDialogoConfirmarLogout()
        }
    }

    private fun setupScannerControls() {
        binding.btnScanCamera.setOnClickListener {
            verificarPermisoYAbrirKiosko()
        }

        binding.btnBuscarCodigo.setOnClickListener {
            val codigo = binding.etCodigoBarras.text.toString().trim()
            if (codigo.isNotEmpty()) {
                procesarFichajeAutomaticoPorCodigo(codigo)
            } else {
                binding.tilBarcode.error = "Introduce o escanea un código"
            }
        }

        // Detección de código mediante pistola o escáner externo (IME_ACTION_DONE, IME_ACTION_SEARCH o tecla Enter)
        binding.etCodigoBarras.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || 
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                
                // A single Enter from a hardware scanner may reach both this listener and the key
                // listener below. If both react, shouldProcess drops the second call for the same
                // code.
                val codigo = binding.etCodigoBarras.text.toString().trim()
                if (codigo.isNotEmpty()) {
                    procesarFichajeAutomaticoPorCodigo(codigo)
                }
                // Returning true consumes the action. An empty field is consumed silently here,
                // whereas the search button shows an error for it.
                true
            } else {
                false
            }
        }

        // Catches Enter key-down events delivered straight to the field rather than as an editor
        // action.
        binding.etCodigoBarras.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                val codigo = binding.etCodigoBarras.text.toString().trim()
                if (codigo.isNotEmpty()) {
                    procesarFichajeAutomaticoPorCodigo(codigo)
                }
                true
            } else {
                false
            }
        }

        binding.btnDescartarEmpleado.setOnClickListener {
            descartarEmpleadoSeleccionado()
        }
    }

    private fun verificarPermisoYAbrirKiosko() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            abrirKioskoCamara()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    private fun abrirKioskoCamara() {
        startActivity(Intent(this, KioskScannerActivity::class.java))
    }

    /**
     * Resolves a code to a worker, toggles that worker between entrada and salida, records the
     * clock-in through SyncManager and refreshes the panel. iniciarProcesoFichaje also calls it
     * with the selected worker's NIF or id, so button presses go through the same debounce.
     */
    private fun procesarFichajeAutomaticoPorCodigo(codigo: String) {
        val clean = codigo.trim()
        if (clean.isEmpty()) return

        // SISTEMA ANTI-SPAM: Si el mismo código se escanea de nuevo en los siguientes 2.5 segundos, lo ignoramos por completo
        if (!shouldProcess(clean)) {
            return
        }

        // Búsqueda robusta del empleado en base de datos
        var trabajador = dbHelper.buscarTrabajadorPorCodigo(clean)

        // Fallback match against the cached list, and the first match in list order wins. A worker
        // matches on exact NIF ignoring case, or on NIF with hyphens and spaces removed
        // ("12345678-Z" matches "12345678 z"). It also matches on exact id, or on id with leading
        // zeros stripped: "00042" matches 42 and "000" matches 0.
        if (trabajador == null) {
            // Búsqueda secundaria en memoria caché (por ID o NIF flexible)
            trabajador = listaTrabajadores.find {
                val nifSinGuion = it.nif.replace("-", "").replace(" ", "")
                it.nif.equals(clean, ignoreCase = true) || 
                (nifSinGuion.isNotEmpty() && nifSinGuion.equals(clean.replace("-", "").replace(" ", ""), ignoreCase = true)) ||
                it.id.toString() == clean ||
                it.id.toString() == clean.trimStart('0').ifEmpty { "0" }
            }
        }

        if (trabajador != null) {
            // Éxito: Empleado detectado
            binding.tvScanError.visibility = View.GONE
            trabajadorSeleccionado = trabajador
            
            // Mostrar los datos del empleado en el panel
            mostrarEmpleadoSeleccionado(trabajador)

            // Invertir el estado automáticamente
            val tipo = if (trabajador.estaTrabajando) "salida" else "entrada"
            // The clock-in is an entrada when the worker was not working, so nuevoEstado is true
            // exactly for an entrada and always ends up opposite to the previous state.
            val nuevoEstado = (tipo == "entrada")
            val now = Date()
            // Both strings are built from one Date, so fecha and hora always describe the same
            // instant in the device's default time zone.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val fechaStr = dateFormat.format(now)
            val horaStr = timeFormat.format(now)

            // Comprobar área de GPS
            val areasPermitidas = sesionActual?.areasPermitidas ?: emptyList()
            val dentroDeZona = !ubicacionObtenida || GeoUtils.isInsidePermittedAreas(currentLat, currentLon, areasPermitidas)
            // Without a location fix the clock-in counts as inside the zone and fueraLimite is 0.
            // With a fix, fueraLimite is 1 whenever GeoUtils.isInsidePermittedAreas returns false
            // for the session's areas.
            val fueraLimite = if (!dentroDeZona) 1 else 0

            // Registrar el fichaje localmente y sincronizar de fondo
            syncManager.registrarFichajeLocal(
                idt = trabajador.id,
                ide = if (trabajador.ide > 0) trabajador.ide else (sesionActual?.idEmpresa ?: 1),
                trabajadorNombre = trabajador.nombre,
                tipo = tipo,
                fecha = fechaStr,
                hora = horaStr,
                lat = currentLat,
                lon = currentLon,
                fueraLimite = fueraLimite
            )

            // Actualizar el estado de manera inmediata en base de datos y memoria local
            trabajador.estaTrabajando = nuevoEstado
            // State is written after the record is queued so the database, this object and the
            // cached list all agree with it. The database lookup may return a different object
            // from the one in listaTrabajadores, which is why the cache is updated separately
            // below.
            dbHelper.updateEstadoTrabajador(trabajador.id, nuevoEstado)
            
            // Actualizar estado en el caché local de listaTrabajadores
            listaTrabajadores.find { it.id == trabajador.id }?.estaTrabajando = nuevoEstado
            
            // Actualizar el texto y color del botón del panel de empleado
            actualizarBotonJornada(nuevoEstado)

            // Notificar éxito mediante Toast y háptica
            val tipoMsg = if (tipo == "entrada") "🟢 ENTRADA CORRECTA" else "🔴 SALIDA CORRECTA"
            Toast.makeText(this, "$tipoMsg: ${trabajador.nombre} ($horaStr)", Toast.LENGTH_SHORT).show()
            // The long-press haptic confirms success for kiosk users who may not be looking at the
            // toast.
            binding.root.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

            // Limpiar campo de texto de inmediato
            binding.etCodigoBarras.setText("")
            // Clearing and refocusing leave the field ready for the next scanner input without a
            // tap.
            binding.etCodigoBarras.requestFocus()

        } else {
            // Código no registrado
            binding.tvScanError.text = "⚠️ No se encontró ningún empleado con el código: '$clean'"
            // The previously selected worker stays in the panel; only the error line changes.
            binding.tvScanError.visibility = View.VISIBLE
            
            // Notificar error mediante vibración de rechazo y seleccionar el texto para sobrescribir
            binding.root.performHapticFeedback(HapticFeedbackConstants.REJECT)
            // Selecting the text lets the next scan replace the bad code instead of appending to
            // it.
            binding.etCodigoBarras.selectAll()
        }
    }

    private fun mostrarEmpleadoSeleccionado(trabajador: Trabajador) {
        binding.tvEmployeeName.text = trabajador.nombre
        binding.tvAvatar.text = trabajador.nombre.firstOrNull()?.uppercase() ?: "E"
        // A worker without a NIF shows "N/A" in the meta line.
        binding.tvEmployeeMeta.text = "NIF: ${trabajador.nif.ifEmpty { "N/A" }} | ID: ${trabajador.id}"
        
        // The discard button appears only while a worker is selected.
        binding.btnDescartarEmpleado.visibility = View.VISIBLE
        actualizarBotonJornada(trabajador.estaTrabajando)
    }

    private fun descartarEmpleadoSeleccionado() {
        // Clearing the selection makes the next press of btnFichar open the camera, as
        // iniciarProcesoFichaje checks this field.
        trabajadorSeleccionado = null
        binding.tvEmployeeName.text = "Modo Kiosko Activo"
        binding.tvAvatar.text = "K"
        binding.tvEmployeeMeta.text = "Escanea con cámara, pistola o teclado"
        binding.tvJornadaStatus.text = "Listo para registrar fichajes automáticos"
        binding.tvJornadaStatus.setTextColor(ContextCompat.getColor(this, R.color.text_secondary))
        
        binding.btnDescartarEmpleado.visibility = View.GONE
        binding.btnFichar.text = "ABRIR CÁMARA CONTINUA"
        binding.btnFichar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
        binding.btnFichar.setIconResource(android.R.drawable.ic_menu_camera)
    }

    /**
     * Requests a single location fix asynchronously and is called only from onCreate. Clock-ins
     * made before the result arrives use 0.0 with ubicacionObtenida false. A null location or a
     * missing permission leaves that state unchanged.
     */
    private fun obtenerUbicacionActual() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            
            try {
                fusedLocationClient.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)
                    .addOnSuccessListener { loc ->
                        if (loc != null) {
                            currentLat = loc.latitude
                            currentLon = loc.longitude
                            ubicacionObtenida = true
                        }
                    }
            } catch (e: SecurityException) {
                // The permission can be revoked between the check and the call, which throws
                // SecurityException and leaves the location unset.
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps working state to button label, colour and icon plus status text. True shows the
     * finish-shift variant with a red button.
     */
    private fun actualizarBotonJornada(estaTrabajando: Boolean) {
        if (estaTrabajando) {
            binding.btnFichar.text = getString(R.string.btn_finalizar_jornada)
            binding.btnFichar.setBackgroundColor(ContextCompat.getColor(this, R.color.status_red))
            binding.btnFichar.setIconResource(android.R.drawable.ic_media_pause)
            binding.tvJornadaStatus.text = getString(R.string.jornada_en_curso)
            binding.tvJornadaStatus.setTextColor(ContextCompat.getColor(this, R.color.status_green))
        } else {
            binding.btnFichar.text = getString(R.string.btn_iniciar_jornada)
            binding.btnFichar.setBackgroundColor(ContextCompat.getColor(this, R.color.status_green))
            binding.btnFichar.setIconResource(android.R.drawable.ic_media_play)
            binding.tvJornadaStatus.text = getString(R.string.jornada_no_iniciada)
            binding.tvJornadaStatus.setTextColor(ContextCompat.getColor(this, R.color.text_secondary))
        }
    }

    private fun iniciarProcesoFichaje() {
        val sesion = sesionActual ?: return
        
        // Desactivar temporalmente el botón para evitar pulsaciones accidentales o dobles
        binding.btnFichar.isEnabled = false
        // The button is re-enabled after 1.5 s, which is shorter than the 2.5 s debounce. A
        // re-press for the same selected worker between those two times is therefore ignored by
        // shouldProcess.
        binding.btnFichar.postDelayed({ binding.btnFichar.isEnabled = true }, 1500)

        if (sesion.rol == "admin") {
            if (trabajadorSeleccionado == null) {
                // Si es administrador y no hay nadie seleccionado, activar el flujo continuo de cámara
                verificarPermisoYAbrirKiosko()
                return
            }
            // Si ya tiene un trabajador seleccionado en pantalla, simular un escaneo automático inmediato con su NIF para fichar
            val trabajador = trabajadorSeleccionado!!
            // The NIF is preferred because the lookup can resolve it; the id string covers workers
            // with an empty NIF.
            val codigo = if (trabajador.nif.isNotEmpty()) trabajador.nif else trabajador.id.toString()
            procesarFichajeAutomaticoPorCodigo(codigo)
        } else {
            // Empleado fichándose a sí mismo en modo offline-first local
            val trabajador = Trabajador(
                id = sesion.idTrabajador,
                nif = "",
                nombre = sesion.nombreCompleto,
                firma = sesion.firma,
                estaTrabajando = sesion.estaTrabajando
            )
            
            // This Trabajador is built from the session, so its state comes from sesionActual
            // rather than the worker list. ide is left at the constructor default, so the session
            // company id is used when that default is not positive, and 1 when neither is.
            val tipo = if (trabajador.estaTrabajando) "salida" else "entrada"
            val nuevoEstado = (tipo == "entrada")
            val now = Date()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val fechaStr = dateFormat.format(now)
            val horaStr = timeFormat.format(now)

            // Same zone rule as the kiosk path: no fix counts as inside the zone.
            val dentroDeZona = !ubicacionObtenida || GeoUtils.isInsidePermittedAreas(currentLat, currentLon, sesion.areasPermitidas)
            val fueraLimite = if (!dentroDeZona) 1 else 0
            
            syncManager.registrarFichajeLocal(
                idt = trabajador.id,
                ide = if (trabajador.ide > 0) trabajador.ide else (if (sesion.idEmpresa > 0) sesion.idEmpresa else 1),
                trabajadorNombre = trabajador.nombre,
                tipo = tipo,
                fecha = fechaStr,
                hora = horaStr,
                lat = currentLat,
                lon = currentLon,
                fueraLimite = fueraLimite
            )

            // The toggled state is kept in the stored session, not in the worker table.
            // onDataUpdated may later replace it from the synced list.
            sesionActual = sesion.copy(estaTrabajando = nuevoEstado)
            sesionActual?.let { dbHelper.saveSesion(it) }
            actualizarBotonJornada(nuevoEstado)

            val msg = if (tipo == "entrada") "🟢 Entrada registrada correctamente" else "🔴 Salida registrada correctamente"
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onConnectionStateChanged(state: ConnectionState, pendingCount: Int) {
        // Views may only be touched on the main thread, and runOnUiThread runs the block at once
        // when already on it.
        runOnUiThread {
            when (state) {
                ConnectionState.CONNECTED -> {
                    binding.tvConnectionStatus.text = getString(R.string.estado_conectado)
                    binding.tvConnectionStatus.setBackgroundResource(R.drawable.bg_badge_green)
                    binding.tvConnectionStatus.setTextColor(ContextCompat.getColor(this, R.color.status_green_text))
                }
                ConnectionState.SYNCING -> {
                    binding.tvConnectionStatus.text = getString(R.string.estado_sincronizando)
                    binding.tvConnectionStatus.setBackgroundResource(R.drawable.bg_badge_yellow)
                    binding.tvConnectionStatus.setTextColor(ContextCompat.getColor(this, R.color.status_yellow_text))
                }
                ConnectionState.OFFLINE -> {
                    binding.tvConnectionStatus.text = getString(R.string.estado_offline)
                    binding.tvConnectionStatus.setBackgroundResource(R.drawable.bg_badge_red)
                    binding.tvConnectionStatus.setTextColor(ContextCompat.getColor(this, R.color.status_red_text))
                }
            }

            // A count of zero or less hides the badge.
            if (pendingCount > 0) {
                binding.tvPendingBadge.text = "⚠️ $pendingCount pendientes"
                binding.tvPendingBadge.visibility = View.VISIBLE
            } else {
                binding.tvPendingBadge.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces the cached list, refreshes the selected worker and, for role "user", the session
     * state, then redraws the counts and the history.
     */
    override fun onDataUpdated(trabajadores: List<Trabajador>, historial: List<FichajeHistorial>, isOnline: Boolean) {
        runOnUiThread {
            listaTrabajadores = trabajadores
            binding.tvTotalEmpleadosBadge.text = "${trabajadores.size} empleados"
            
            // Sincronizar el estado booleano del trabajador seleccionado en pantalla con los datos recibidos
            trabajadorSeleccionado?.let { sel ->
                val actualizado = trabajadores.find { it.id == sel.id }
                if (actualizado != null) {
                    // The selected worker is swapped for the fresh object so later presses see the
                    // synced state. If the worker is missing from the new list, the old object and
                    // button stay as they are.
                    trabajadorSeleccionado = actualizado
                    actualizarBotonJornada(actualizado.estaTrabajando)
                }
            }
            
            // Sincronizar estado del empleado logueado directamente
            val sesion = dbHelper.getSesion()
            if (sesion != null && sesion.rol == "user") {
                val miTrabajador = trabajadores.find { it.id == sesion.idTrabajador }
                if (miTrabajador != null) {
                    // The synced state updates only the in-memory session. The stored session
                    // keeps its old value until the next self clock-in saves it.
                    sesionActual = sesion.copy(estaTrabajando = miTrabajador.estaTrabajando)
                    actualizarBotonJornada(miTrabajador.estaTrabajando)
                } else {
                    actualizarBotonJornada(sesion.estaTrabajando)
                }
            }
            
            // Contar pendientes directamente desde DB
            val pendingCount = dbHelper.getFichajesPendientesCount()
            if (pendingCount > 0) {
                binding.tvPendingBadge.text = "⚠️ $pendingCount pendientes"
                binding.tvPendingBadge.visibility = View.VISIBLE
            } else {
                binding.tvPendingBadge.visibility = View.GONE
            }

            // Actualizar el indicador de estado online/offline dentro del historial
            if (isOnline) {
                binding.tvHistorialTitle.text = getString(R.string.titulo_historial_online)
                val badgeText = if (pendingCount > 0) "${historial.size} registros ($pendingCount pend.)" else "${historial.size} registros"
                binding.tvHistorialCount.text = badgeText
                binding.tvHistorialCount.setBackgroundResource(R.drawable.bg_badge_green)
                binding.tvHistorialCount.setTextColor(ContextCompat.getColor(this, R.color.status_green_text))
            } else {
                binding.tvHistorialTitle.text = "Historial (Modo Offline)"
                val badgeText = if (pendingCount > 0) "${historial.size} registros ($pendingCount pend.)" else "${historial.size} registros"
                binding.tvHistorialCount.text = badgeText
                binding.tvHistorialCount.setBackgroundResource(R.drawable.bg_badge_orange)
                binding.tvHistorialCount.setTextColor(ContextCompat.getColor(this, R.color.status_orange_text))
            }

            // The adapter receives the full list on every update; the empty-state text below is
            // toggled to match it.
            fichajesAdapter.submitList(historial)

            if (historial.isEmpty()) {
                binding.tvEmptyHistory.visibility = View.VISIBLE
                binding.tvEmptyHistory.text = "No hay fichajes disponibles."
            } else {
                binding.tvEmptyHistory.visibility = View.GONE
            }
        }
    }

    private fun mostrarDialogoConfirmarLogout() {
        AlertDialog.Builder(this)
            .setTitle("Cerrar Sesión")
            .setMessage("¿Estás seguro de que deseas cerrar la sesión en este dispositivo?")
            .setPositiveButton("Sí, Salir") { _, _ ->
                cerrarSesion()
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Clears the login flag and the stored session before opening LoginActivity, then finishes so
     * Back cannot return here. onCreate also uses this when no session exists.
     */
    private fun cerrarSesion() {
        PreferenceUtils.setLoggedIn(this, false)
        dbHelper.clearSesion()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }
}
