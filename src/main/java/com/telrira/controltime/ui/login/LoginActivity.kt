/*
 * Shows a login screen that checks credentials against a configurable server, falls back to
 * offline access, and sends a location fix with each attempt. onCreate restores the last username
 * and goes straight to MainActivity when a stored session and the logged-in flag both exist.
 * Otherwise it starts the permission and location flow that fills currentLat and currentLon.
 * ejecutarLogin sends those coordinates with the credentials; a successful reply goes to
 * procesarLoginExitoso, which stores the session, credentials and worker list before navigating. A
 * failed reply can still grant access from the cached credentials and local session, and the
 * server URL comes from preferences that a dialog can edit.
 */
package com.telrira.controltime.ui.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.telrira.controltime.R
import com.telrira.controltime.data.local.DatabaseHelper
import com.telrira.controltime.data.model.AreaPermitida
import com.telrira.controltime.data.model.DbCreds
import com.telrira.controltime.data.model.SesionUsuario
import com.telrira.controltime.data.model.Trabajador
import com.telrira.controltime.data.remote.ApiClient
import com.telrira.controltime.databinding.ActivityLoginBinding
import com.telrira.controltime.ui.main.MainActivity
import com.telrira.controltime.utils.PreferenceUtils
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Priority
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var dbHelper: DatabaseHelper
    private lateinit var apiClient: ApiClient
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * These stay at 0.0 until a fix succeeds, so a login made before a fix, or after a null or
     * failed one, sends 0.0, 0.0 as its coordinates.
     */
    private var currentLat: Double = 0.0
    private var currentLon: Double = 0.0

    /**
     * This is registered as a property initializer because the Activity Result API requires
     * registration before the activity is started; registering later from a click handler would
     * throw.
     */
    private val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val fineLocationGranted = permissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
        // A missing key in the result map counts as denied, and either precision is enough to try
        // for a fix.
        val coarseLocationGranted = permissions[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false
        if (fineLocationGranted || coarseLocationGranted) {
            obtenerUbicacionActual()
        } else {
            binding.tvGpsStatus.text = "GPS no disponible (Sin permisos)"
            binding.layoutGpsStatus.setBackgroundResource(R.drawable.bg_badge_yellow)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = DatabaseHelper.getInstance(this)
        apiClient = ApiClient()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // 1. Cargar último usuario guardado
        val lastUser = PreferenceUtils.getLastUser(this)
        // Only the username is prefilled; the password field is never restored.
        if (lastUser.isNotEmpty()) {
            binding.etUsuario.setText(lastUser)
        }

        // 2. Comprobar si ya hay una sesión local activa para autologin
        if (PreferenceUtils.isLoggedIn(this) && dbHelper.getSesion() != null) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
            // Returning here skips the permission request and listener setup for an activity that
            // is already finishing.
            return
        }

        // 3. Solicitar permisos de ubicación
        solicitarPermisosUbicacion()

        // Listeners
        binding.btnActivarGps.setOnClickListener {
            solicitarPermisosUbicacion()
        }

        binding.btnLogin.setOnClickListener {
            ejecutarLogin()
        }

        binding.tvConfigServer.setOnClickListener {
            mostrarDialogoConfiguracionServidor()
        }
    }

    /**
     * This asks for permission only when neither precision is held; if one is already granted it
     * goes straight to a fix, so pressing the GPS button again just retries the fix.
     */
    private fun solicitarPermisosUbicacion() {
        val isFineLocationGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val isCoarseLocationGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (isFineLocationGranted || isCoarseLocationGranted) {
            obtenerUbicacionActual()
        } else {
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    /**
     * This requests a single fix at balanced-power priority with no cancellation token. Results
     * arrive asynchronously on the listeners, so the coordinates may still be 0.0 when the user
     * taps login.
     */
    private fun obtenerUbicacionActual() {
        try {
            binding.tvGpsStatus.text = "Obteniendo coordenadas GPS..."
            
            // Solicitar ubicación actual
            fusedLocationClient.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)
                .addOnSuccessListener { location ->
                    if (location != null) {
                        currentLat = location.latitude
                        currentLon = location.longitude
                        binding.tvGpsStatus.text = getString(R.string.ubicacion_verificada)
                        binding.layoutGpsStatus.setBackgroundResource(R.drawable.bg_badge_green)
                        binding.tvGpsStatus.setTextColor(ContextCompat.getColor(this, R.color.status_green_text))
                        // The retry button is hidden only after a real fix; null or failed results
                        // leave it visible.
                        binding.btnActivarGps.visibility = View.GONE
                    } else {
                        // A null location leaves the previous coordinates untouched and keeps the
                        // badge colour as it was.
                        binding.tvGpsStatus.text = "Ubicación lista (Aproximada)"
                    }
                }
                .addOnFailureListener {
                    binding.tvGpsStatus.text = "Ubicación por defecto"
                }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    private fun ejecutarLogin() {
        val usuario = binding.etUsuario.text.toString().trim()
        // The password is trimmed too, so leading or trailing spaces never reach the server or the
        // offline comparison.
        val password = binding.etPassword.text.toString().trim()

        // The username is validated first, so when both fields are empty only the username error
        // is shown.
        if (usuario.isEmpty()) {
            binding.tilUsuario.error = "Introduce tu usuario"
            return
        }
        binding.tilUsuario.error = null

        if (password.isEmpty()) {
            binding.tilPassword.error = "Introduce tu contraseña"
            return
        }
        binding.tilPassword.error = null

        // Estado de carga
        mostrarCargando(true)
        binding.tvErrorLogin.visibility = View.GONE

        val serverUrl = PreferenceUtils.getServerUrl(this)

        // This runs in lifecycleScope, so the request is cancelled if the activity is destroyed.
        // The coordinates sent are whatever the location callbacks had written by this moment.
        lifecycleScope.launch {
            val (isSuccess, resultJson) = apiClient.login(serverUrl, usuario, password, currentLat, currentLon)

            // The loading state is cleared before branching, so both the success and failure paths
            // re-enable the button.
            mostrarCargando(false)

            if (isSuccess) {
                procesarLoginExitoso(resultJson, usuario, password)
            } else {
                // Sin respuesta del servidor: intentar acceso offline con las credenciales cacheadas y la sesión local
                val lastUser = PreferenceUtils.getLastUser(this@LoginActivity)
                val sesionLocal = dbHelper.getSesion()

                // Offline access needs all of these: the reply flagged with sin_respuesta, a saved
                // last user equal to the typed one, a password matching the cached one, and a
                // stored session. For example, user "ana" who logged in online before can get in
                // while the server is unreachable; a wrong password or a different user falls
                // through to the error message.
                if (resultJson.optBoolean("sin_respuesta") && lastUser.isNotEmpty() && lastUser == usuario &&
                    PreferenceUtils.isLastPass(this@LoginActivity, password) && sesionLocal != null) {
                    Toast.makeText(this@LoginActivity, "Acceso Offline concedido con credenciales cacheadas", Toast.LENGTH_SHORT).show()
                    PreferenceUtils.setLoggedIn(this@LoginActivity, true)
                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    // The server's "message" is used when present, and the generic text otherwise.
                    val msg = resultJson.optString("message", "Error de inicio de sesión o servidor no disponible.")
                    binding.tvErrorLogin.text = msg
                    binding.tvErrorLogin.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * This parses the server reply into a local session; any parsing or storage exception is
     * caught and shown instead of navigating.
     */
    private fun procesarLoginExitoso(json: JSONObject, usuario: String, pass: String) {
        try {
            // getJSONObject throws when "session_data" is absent, which lands in the catch below.
            val sessionObj = json.getJSONObject("session_data")
            // The role comes from the top-level reply, not from session_data, and defaults to
            // "user".
            val rol = json.optString("rol", "user")

            val areasList = ArrayList<AreaPermitida>()
            val areasArray = sessionObj.optJSONArray("areas_permitidas")
            if (areasArray != null) {
                for (i in 0 until areasArray.length()) {
                    val areaJson = areasArray.getJSONObject(i)
                    areasList.add(AreaPermitida.fromJson(areaJson))
                }
            }

            val dbCredsJson = sessionObj.optJSONObject("db_creds")
            val dbCreds = DbCreds.fromJson(dbCredsJson)

            // Missing numeric ids become 0 through optInt, and the login and full name fall back
            // to the typed username.
            val sesion = SesionUsuario(
                idUsuario = sessionObj.optInt("id_usuario"),
                idTrabajador = sessionObj.optInt("id_trabajador"),
                idEmpresa = sessionObj.optInt("id_empresa"),
                login = sessionObj.optString("login", usuario),
                nombreCompleto = sessionObj.optString("nombre_completo", usuario),
                firma = sessionObj.optString("firma", ""),
                rol = rol,
                estaTrabajando = sessionObj.optBoolean("esta_trabajando", false),
                dbCreds = dbCreds,
                areasPermitidas = areasList
            )

            // 1. Guardar sesión local
            dbHelper.saveSesion(sesion)

            // 2. Guardar credenciales y estado de sesión
            PreferenceUtils.saveLastCredentials(this, usuario, pass)
            // The session is saved before the flag is set, matching the autologin check in
            // onCreate, which needs both.
            PreferenceUtils.setLoggedIn(this, true)

            // 3. Cachear trabajadores activos
            val trabajadoresArray = json.optJSONArray("trabajadores_activos")
            // Workers are cached after the session and flag are stored, so an exception here
            // leaves the user logged in locally but still on this screen with an error.
            if (trabajadoresArray != null) {
                val listaTrabs = ArrayList<Trabajador>()
                for (i in 0 until trabajadoresArray.length()) {
                    val tObj = trabajadoresArray.getJSONObject(i)
                    listaTrabs.add(Trabajador.fromJson(tObj))
                }
                dbHelper.insertOrUpdateTrabajadores(listaTrabs)
            }

            // 4. Navegar al MainActivity
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            // finish removes the login screen, so pressing Back from MainActivity does not return
            // here.
            finish()

        } catch (e: Exception) {
            e.printStackTrace()
            binding.tvErrorLogin.text = "Error al procesar la respuesta del servidor: ${e.message}"
            binding.tvErrorLogin.visibility = View.VISIBLE
        }
    }

    private fun mostrarCargando(cargando: Boolean) {
        binding.btnLogin.isEnabled = !cargando
        // The button text switches between a progress label and the string resource.
        binding.btnLogin.text = if (cargando) "Verificando..." else getString(R.string.btn_iniciar_sesion)
        binding.pbLogin.visibility = if (cargando) View.VISIBLE else View.GONE
    }

    private fun mostrarDialogoConfiguracionServidor() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_server_config, null)
        val etUrl = dialogView.findViewById<EditText>(R.id.etServerUrl)
        etUrl.setText(PreferenceUtils.getServerUrl(this))

        AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton("Guardar") { _, _ ->
                val newUrl = etUrl.text.toString().trim()
                // An empty entry keeps the previous URL. A new one takes effect on the next login
                // attempt, because ejecutarLogin reads it each time.
                if (newUrl.isNotEmpty()) {
                    PreferenceUtils.setServerUrl(this, newUrl)
                    Toast.makeText(this, "URL del servidor guardada", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }
}
