/*
 * Checks the GPS status line on the login screen. With the permission granted and a last known
 * position, it reports the location as verified and hides the activate-GPS button. With the
 * permission refused, it shows the no-permission message. No ApiMovilStub is started in these
 * tests.
 */
package com.telrira.controltime

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.telrira.controltime.databinding.ActivityLoginBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    @After fun tearDown() = resetSingletons()

    @Test
    fun loginScreenVerifiesTheCurrentLocation() {
        setLocation(40.4168, -3.7038)
        val b = bindingOf(openLogin(), ActivityLoginBinding::bind)
        // The status text is set asynchronously, so the test polls with waitUntil.
        waitUntil { b.tvGpsStatus.text == "Ubicación verificada" }
        assertEquals(View.GONE, b.btnActivarGps.visibility)
    }

    @Test
    fun withoutPermissionTheLoginScreenAsksAndShowsARefusal() {
        val login = openLogin()
        val request = shadowOf(login).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        // Every requested permission is answered as denied, with an array sized to match the
        // request.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("GPS no disponible (Sin permisos)", bindingOf(login, ActivityLoginBinding::bind).tvGpsStatus.text.toString())
    }
}
