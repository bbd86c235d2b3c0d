package com.telrira.controltime

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrira.controltime.data.local.DatabaseHelper
import com.telrira.controltime.databinding.ActivityLoginBinding
import com.telrira.controltime.databinding.ActivityMainBinding
import com.telrira.controltime.sync.SyncManager
import com.telrira.controltime.ui.login.LoginActivity
import com.telrira.controltime.ui.main.MainActivity
import com.telrira.controltime.utils.PreferenceUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiMovilStub
import java.io.File

val app: ControlTimeApp get() = RuntimeEnvironment.getApplication() as ControlTimeApp
val db: DatabaseHelper get() = DatabaseHelper.getInstance(app)

// Los singletons de la app sobreviven entre tests en el mismo sandbox: se sueltan tras cada test
fun resetSingletons() {
    // Sync is stopped before the instance is dropped, so no cycle runs into the next test.
    SyncManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.let { field ->
        (field.get(null) as SyncManager?)?.stop()
        field.set(null, null)
    }
    DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.let { field ->
        (field.get(null) as DatabaseHelper?)?.close()
        field.set(null, null)
    }
}

// Procesa el hilo principal hasta que se cumpla la condición (las peticiones HTTP van en hilos reales)
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // After the timeout, 10 s by default, the test fails with AssertionError.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each round runs work posted to the main thread, where HTTP results land.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("La condición no se cumplió a tiempo")
        // A short sleep lets the real HTTP threads make progress.
        Thread.sleep(20)
    }
}

// Stand-in de la API en un puerto libre, con la URL del servidor de la app apuntando a él
fun startStub(port: Int = 0, data: File = File("stubs/empresa.json")): ApiMovilStub = ApiMovilStub(data).start(port).also {
    // With port 0 the stub takes a free port. The app's server URL is pointed at it so logins
    // reach the stub.
    PreferenceUtils.setServerUrl(app, "http://127.0.0.1:${it.port}")
}

fun <T> bindingOf(activity: Activity, bind: (View) -> T): T =
    bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

fun ActivityLoginBinding.submit(usuario: String, password: String) {
    etUsuario.setText(usuario)
    etPassword.setText(password)
    btnLogin.performClick()
}

// Abre la actividad que la anterior lanzó, como lo haría Android
inline fun <reified T : Activity> nextActivity(from: Activity): T {
    // nextStartedActivity hands out each recorded intent only once.
    val intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == T::class.java.name) { "Se abrió ${intent.component}" }
    // Built from the recorded intent so its extras reach the new activity.
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

fun openLogin(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

// Inicia sesión desde la pantalla de login y devuelve la MainActivity que abre, ya con su primer ciclo de sincronización
// pintado: uno a medias traería después el estado de antes del siguiente fichaje
fun loginAs(usuario: String, password: String): MainActivity {
    val login = openLogin()
    bindingOf(login, ActivityLoginBinding::bind).submit(usuario, password)
    waitUntil { login.isFinishing }
    // Waits for "Conectado" so the first sync cycle has finished before the caller acts.
    return nextActivity<MainActivity>(login).also { main -> waitUntil { mainBinding(main).tvConnectionStatus.text == "Conectado" } }
}

fun mainBinding(activity: MainActivity): ActivityMainBinding = bindingOf(activity, ActivityMainBinding::bind)

// Filas del historial tal como las pinta FichajesAdapter: nombre, estado, tiempo y si se ve "fuera de zona"
fun historyRows(b: ActivityMainBinding): List<List<String>> {
    val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
    // A fixed 1000x3000 measure and layout makes the RecyclerView bind its rows. Without layout,
    // findViewHolderForAdapterPosition returns null.
    b.rvFichajes.measure(spec(1000), spec(3000))
    b.rvFichajes.layout(0, 0, 1000, 3000)
    return (0 until b.rvFichajes.adapter!!.itemCount).map { i ->
        val row = b.rvFichajes.findViewHolderForAdapterPosition(i)!!.itemView
        listOf(R.id.tvItemNombre, R.id.tvItemSyncStatus, R.id.tvItemTiempo).map { row.findViewById<TextView>(it).text.toString() } +
            (if (row.findViewById<View>(R.id.tvItemFueraZona).visibility == View.VISIBLE) listOf("fuera de zona") else emptyList())
    }
}

// Permiso de ubicación concedido y última posición GPS del LocationManager de Robolectric
fun setLocation(lat: Double, lon: Double) {
    // Permission is granted first. Without it the app reads no position.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(
        LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon })
}
