/*
 * Tracks the default network through a callback and notifies listeners only on a transition from
 * disconnected to connected, not on every network event.
 */
package com.ixtenix.felis.core.networking.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The device's connection, and listeners told when it comes back after a loss.
 */
class ConnectivityObserver(context: Context) {

    interface ConnectivityListener {
        fun onConnectivityRestored()
    }

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
    /**
     * Copy-on-write, so listeners can be added or removed from any thread, even during a
     * notification; adding the same listener twice keeps it once.
     */
    private val listeners = CopyOnWriteArraySet<ConnectivityListener>()
    /**
     * Seeded from the current state before the callback is registered, so the first onAvailable
     * while already online notifies nobody.
     */
    private var wasConnected = isConnected()

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = onChange(true)
            override fun onLost(network: Network) = onChange(false)
        })
    }

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    fun isWifi(): Boolean = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    fun addListener(listener: ConnectivityListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ConnectivityListener) {
        listeners.remove(listener)
    }

    /**
     * Example: online, then onLost, then onAvailable notifies once; a second onAvailable in a row
     * does not notify again.
     */
    private fun onChange(connected: Boolean) {
        val restored = connected && !wasConnected
        wasConnected = connected
        if (restored) listeners.forEach { it.onConnectivityRestored() }
    }
}
