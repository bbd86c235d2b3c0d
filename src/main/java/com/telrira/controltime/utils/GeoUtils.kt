package com.telrira.controltime.utils

import com.telrira.controltime.data.model.AreaPermitida
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object GeoUtils {
    private const val EARTH_RADIUS_M = 6371000.0

    // Distancia de círculo máximo (haversine) en metros
    private fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * EARTH_RADIUS_M * asin(sqrt(a))
    }

    // Dentro si está a menos de "radio" metros de alguna área; sin áreas configuradas, dentro
    fun isInsidePermittedAreas(lat: Double, lon: Double, areas: List<AreaPermitida>): Boolean {
        if (areas.isEmpty()) return true
        return areas.any { distanceMeters(lat, lon, it.latitud, it.longitud) <= it.radio }
    }
}
