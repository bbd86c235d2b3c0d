package com.telrira.controltime

import android.os.Looper
import com.telrira.controltime.data.local.DatabaseHelper
import com.telrira.controltime.sync.SyncManager
import org.robolectric.Shadows.shadowOf

// Los singletons de la app sobreviven entre tests en el mismo sandbox: se sueltan tras cada test
fun resetSingletons() {
    SyncManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.let { field ->
        (field.get(null) as SyncManager?)?.stop()
        field.set(null, null)
    }
    DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

// Procesa el hilo principal hasta que se cumpla la condición (las peticiones HTTP van en hilos reales)
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("La condición no se cumplió a tiempo")
        Thread.sleep(20)
    }
}
