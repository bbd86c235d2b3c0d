/*
 * Watches the device's default network and passes its gain and loss to the two lambdas given at
 * construction. start registers one shared callback and stop removes it, so events arrive only
 * between those calls. isOnline asks the system directly each time and does not depend on the
 * callback.
 */
package com.telrira.controltime.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Vigila la red por defecto: avisa al recuperarla (onAvailable) y al perderla (onLost).
 */
class NetworkStateMonitor(
    context: Context,
    private val onAvailable: () -> Unit,
    private val onLost: () -> Unit
) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Makes start and stop no-ops when repeated, so the callback is never registered or
     * unregistered twice.
     */
    private var registered = false

    @Suppress("DEPRECATION")
    val isOnline: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnected == true

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = onAvailable()
        override fun onLost(network: Network) = onLost()
    }

    fun start() {
        if (registered) return
        connectivityManager.registerDefaultNetworkCallback(callback)
        registered = true
    }

    fun stop() {
        if (!registered) return
        connectivityManager.unregisterNetworkCallback(callback)
        registered = false
    }
}
