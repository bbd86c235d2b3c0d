// Stand-in de la ubicación fusionada de Google Play services, que aquí no tiene servicio: una sombra de
// Robolectric (registrada en robolectric.properties) cuyo cliente responde getCurrentLocation con la
// última ubicación GPS que guarda el LocationManager de Robolectric (ninguna: null).
package stubs

import android.app.Activity
import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient {
            val locationManager = activity.getSystemService(LocationManager::class.java)
            return Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java)
            ) { _, method, _ ->
                check(method.name == "getCurrentLocation") { "No disponible en el stand-in: ${method.name}" }
                Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
            } as FusedLocationProviderClient
        }
    }
}
