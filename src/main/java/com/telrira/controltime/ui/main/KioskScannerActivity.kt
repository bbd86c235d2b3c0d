/*
 * Runs a kiosk screen where a camera barcode scanner or a manual text field feeds worker codes
 * into one clock-in/out routine. Each code first passes a debounce. It is then matched to a
 * worker, first by a database lookup and then against the cached list of active workers by NIF or
 * numeric id. A match flips the worker between entry and exit, records the punch locally through
 * the sync manager with the last known position and a zone flag, and stores the new state; a miss
 * shows a warning. A timed overlay reports each result, and the position is requested once at
 * creation and read later by every punch.
 */
package com.telrira.controltime.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.telrira.controltime.R
import com.telrira.controltime.data.local.DatabaseHelper
import com.telrira.controltime.data.model.SesionUsuario
import com.telrira.controltime.data.model.Trabajador
import com.telrira.controltime.databinding.ActivityKioskScannerBinding
import com.telrira.controltime.sync.SyncManager
import com.telrira.controltime.utils.GeoUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class KioskScannerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityKioskScannerBinding
    private lateinit var dbHelper: DatabaseHelper
    private lateinit var syncManager: SyncManager
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    
    private var sesionActual: SesionUsuario? = null
    private var isTorchOn = false
    
    /**
     * Cache of active workers used for the NIF/id fallback match; it is reloaded in onCreate and
     * onResume and patched in place after each punch, so the entry/exit toggle sees the new state.
     */
    private var listaTrabajadores: List<Trabajador> = emptyList()
    /**
     * Stays 0.0 until a location fix arrives; punches still record these values, while
     * ubicacionObtenida decides whether the zone check runs.
     */
    private var currentLat: Double = 0.0
    private var currentLon: Double = 0.0
    private var ubicacionObtenida = false // sin posición no se comprueba la zona contra 0,0
    
    // Prevenir múltiples lecturas del mismo QR en rápida sucesión (Debounce de 2,5 segundos)
    private val DEBOUNCE_MS = 2500L 

    // Manejador para el ocultamiento automático del overlay de resultado
    private val hideOverlayHandler = Handler(Looper.getMainLooper())
    /**
     * Fades the overlay over 250 ms, then hides it and restores full alpha so the next result
     * appears opaque.
     */
    private val hideOverlayRunnable = Runnable {
        binding.cardResultOverlay.animate().alpha(0f).setDuration(250).withEndAction {
            binding.cardResultOverlay.visibility = View.GONE
            binding.cardResultOverlay.alpha = 1f
        }
    }

    // Callback del Escáner Continuo de ZXing
    private val barcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult?) {
            // Null or blank decodes are dropped; the trimmed text is re-posted to the UI thread
            // because processing updates views and the shared debounce and worker fields.
            if (result != null && !result.text.isNullOrBlank()) {
                val codigoLeido = result.text.trim()
                runOnUiThread {
                    procesarFichajeAutomatico(codigoLeido)
                }
            }
        }

        override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityKioskScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = DatabaseHelper.getInstance(this)
        syncManager = SyncManager.getInstance(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // The session supplies the permitted areas and the fallback company id for punches; when
        // it is null, an empty area list and company 1 are used.
        sesionActual = dbHelper.getSesion()
        listaTrabajadores = dbHelper.getTrabajadoresActivos()

        setupScanner()
        setupListeners()
        obtenerUbicacionActual()
    }

    private fun setupScanner() {
        binding.barcodeScannerView.apply {
            initializeFromIntent(intent)
            // Continuous mode keeps invoking the callback for every decode, so repeated reads of a
            // code held in front of the camera are filtered only by shouldProcess.
            decodeContinuous(barcodeCallback)
            setStatusText("") // Ocultar textos estáticos de ZXing
        }
    }

    private fun setupListeners() {
        binding.btnKioskBack.setOnClickListener {
            finish()
        }

        binding.btnKioskTorch.setOnClickListener {
            // The flag is flipped first; the branch then applies it to the camera torch and the
            // button tint.
            isTorchOn = !isTorchOn
            if (isTorchOn) {
                binding.barcodeScannerView.setTorchOn()
                binding.btnKioskTorch.setColorFilter(Color.parseColor("#FBBF24")) // Ámbar
            } else {
                binding.barcodeScannerView.setTorchOff()
                binding.btnKioskTorch.setColorFilter(Color.WHITE)
            }
        }

        // Entrada de texto manual mediante teclado o lector (IME ACTION DONE, SEARCH o RETURN)
        binding.etKioskManual.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || 
                actionId == EditorInfo.IME_ACTION_SEARCH || 
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                
                val codigo = binding.etKioskManual.text.toString().trim()
                if (codigo.isNotEmpty()) {
                    procesarFichajeAutomatico(codigo)
                    // Clearing the field after a submit means a later handler for the same
                    // keystroke finds it empty and does nothing.
                    binding.etKioskManual.setText("")
                }
                true
            } else {
                false
            }
        }

        // Detección nativa de tecla ENTER en el campo EditText
        binding.etKioskManual.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                val codigo = binding.etKioskManual.text.toString().trim()
                if (codigo.isNotEmpty()) {
                    procesarFichajeAutomatico(codigo)
                    binding.etKioskManual.setText("")
                }
                true
            } else {
                false
            }
        }

        binding.btnKioskManualSubmit.setOnClickListener {
            val codigo = binding.etKioskManual.text.toString().trim()
            if (codigo.isNotEmpty()) {
                procesarFichajeAutomatico(codigo)
                binding.etKioskManual.setText("")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding.barcodeScannerView.resume()
        // Reloading picks up workers added or deactivated while paused, and replaces the cached
        // working flags with the stored ones.
        listaTrabajadores = dbHelper.getTrabajadoresActivos()
    }

    override fun onPause() {
        super.onPause()
        binding.barcodeScannerView.pause()
        // Drops a pending hide so it does not fire while the activity is paused.
        hideOverlayHandler.removeCallbacks(hideOverlayRunnable)
    }

    private var lastScannedCode = ""
    private var lastScannedTimestamp = 0L

    private fun shouldProcess(code: String): Boolean {
        val now = System.currentTimeMillis()
        // Only the same code (case-insensitive) within 2.5 s of the last accepted one is rejected,
        // and rejected reads do not refresh the timestamp. For example, if a code is accepted at
        // 1000 ms, a repeat at 3000 ms (diff 2000) is skipped and one at 3600 ms (diff 2600) is
        // processed. A different code in between replaces the stored one, so A, B, A in quick
        // succession all go through.
        if (code.equals(lastScannedCode, ignoreCase = true) && (now - lastScannedTimestamp) < DEBOUNCE_MS) {
            return false
        }
        lastScannedCode = code
        lastScannedTimestamp = now
        return true
    }

    private fun procesarFichajeAutomatico(codigo: String) {
        val cleanCode = codigo.trim()
        if (cleanCode.isEmpty()) return

        if (!shouldProcess(cleanCode)) return

        // Buscar por código de forma directa en la DB
        var trabajadorEncontrado = dbHelper.buscarTrabajadorPorCodigo(cleanCode)
        
        // Si no lo encuentra, buscar en la lista por NIF (también sin guiones ni espacios) o por ID
        if (trabajadorEncontrado == null) {
            // Fallback match. For example, input "12345678-Z" matches a stored NIF "12345678Z"
            // once hyphens and spaces are stripped, and input "000042" becomes "42" and matches
            // worker id 42. The isNotEmpty check keeps a blank NIF from matching an input such as
            // "-" that strips to nothing.
            trabajadorEncontrado = listaTrabajadores.find { t ->
                val cleanInputNoHyphen = cleanCode.replace("-", "").replace(" ", "")
                val tNifNoHyphen = t.nif.replace("-", "").replace(" ", "")
                val instPadNum = cleanCode.trimStart('0').ifEmpty { "0" }
                
                t.nif.equals(cleanCode, ignoreCase = true) ||
                (tNifNoHyphen.isNotEmpty() && tNifNoHyphen.equals(cleanInputNoHyphen, ignoreCase = true)) ||
                t.id.toString() == cleanCode || 
                t.id.toString() == instPadNum
            }
        }

        if (trabajadorEncontrado != null) {
            val t = trabajadorEncontrado
            // A worker marked as working gets an exit and becomes not working; otherwise the
            // worker gets an entry and becomes working.
            val tipoFichaje = if (t.estaTrabajando) "salida" else "entrada"
            val nuevoEstado = tipoFichaje == "entrada"

            val ahora = Date()
            // Date and time use the device locale and default time zone, and both come from the
            // same Date, so they cannot fall on either side of midnight.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val fechaStr = dateFormat.format(ahora)
            val horaStr = timeFormat.format(ahora)

            // Comprobar si la ubicación actual está dentro de las áreas permitidas
            val permitidos = sesionActual?.areasPermitidas ?: emptyList()
            // Without a position fix, the punch counts as inside the permitted areas instead of
            // judging coordinates 0,0.
            val isInside = !ubicacionObtenida || GeoUtils.isInsidePermittedAreas(currentLat, currentLon, permitidos)
            // The punch below stores this flag as 1 when outside, and uses the worker's company id
            // when positive, else the session's, else 1.
            val fueraDeLimite = if (isInside) 0 else 1

            // Registro local del fichaje
            syncManager.registrarFichajeLocal(
                idt = t.id,
                ide = if (t.ide > 0) t.ide else (sesionActual?.idEmpresa ?: 1),
                trabajadorNombre = t.nombre,
                tipo = tipoFichaje,
                fecha = fechaStr,
                hora = horaStr,
                lat = currentLat,
                lon = currentLon,
                fueraLimite = fueraDeLimite
            )

            // Actualizar estado local del trabajador (estaTrabajando)
            t.estaTrabajando = nuevoEstado
            // The worker object, its database row and the cached list entry are all updated, so
            // the next scan of this worker registers the opposite type.
            dbHelper.updateEstadoTrabajador(t.id, nuevoEstado)
            
            // Actualizar también la lista en memoria
            listaTrabajadores.find { it.id == t.id }?.estaTrabajando = nuevoEstado

            // Mostrar overlay de éxito
            mostrarOverlayResultado(true, tipoFichaje, t.nombre, "Hora: $horaStr | NIF: ${t.nif.ifEmpty { t.id.toString() }}")
            
            // Vibración de confirmación táctil en el terminal
            binding.root.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        } else {
            // No se encontró ningún trabajador con ese código
            mostrarOverlayResultado(false, "error", "Código no reconocido: $cleanCode", "Verifique el código de barras o NIF del empleado")
            // An unknown code still becomes the last accepted code, so scanning it again within
            // 2.5 s shows nothing new.
            binding.root.performHapticFeedback(HapticFeedbackConstants.REJECT)
        }
    }

    private fun mostrarOverlayResultado(esExito: Boolean, tipo: String, nombre: String, meta: String) {
        // Cancelling the pending hide first gives each new result its full 2.2 s on screen instead
        // of letting an earlier timer cut it short.
        hideOverlayHandler.removeCallbacks(hideOverlayRunnable)

        if (esExito) {
            if (tipo == "entrada") {
                binding.cardResultOverlay.setCardBackgroundColor(ContextCompat.getColor(this, R.color.status_green))
                binding.tvResultType.text = "🟢 ENTRADA CORRECTA"
            } else {
                binding.cardResultOverlay.setCardBackgroundColor(ContextCompat.getColor(this, R.color.status_red))
                binding.tvResultType.text = "🔴 SALIDA CORRECTA"
            }
        } else {
            binding.cardResultOverlay.setCardBackgroundColor(ContextCompat.getColor(this, R.color.status_orange))
            binding.tvResultType.text = "⚠️ NO ENCONTRADO"
        }

        binding.tvResultName.text = nombre
        binding.tvResultTime.text = meta
        
        // Alpha is reset in case an earlier fade left the card partly transparent.
        binding.cardResultOverlay.alpha = 1f
        binding.cardResultOverlay.visibility = View.VISIBLE

        // Ocultar automáticamente el overlay después de 2,2 segundos
        hideOverlayHandler.postDelayed(hideOverlayRunnable, 2200)
    }

    @SuppressLint("MissingPermission")
    private fun obtenerUbicacionActual() {
        val fineLoc = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val coarseLoc = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

        // Location is used only if fine or coarse permission is already granted; no permission is
        // requested here, so without one the flag stays false and punches skip the zone check.
        if (fineLoc || coarseLoc) {
            try {
                // A one-shot request at balanced accuracy; a null result leaves the previous
                // values and the flag unchanged, and punches made before the fix arrives record
                // 0,0 with no zone check.
                fusedLocationClient.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)
                    .addOnSuccessListener { loc: Location? ->
                        if (loc != null) {
                            currentLat = loc.latitude
                            currentLon = loc.longitude
                            ubicacionObtenida = true
                        }
                    }
            } catch (e: SecurityException) {
                // The exception is only logged, so the position stays unset.
                e.printStackTrace()
            }
        }
    }
}
