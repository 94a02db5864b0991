/*
 * Stand-in for Google Play services' fused location provider (play-services-location), a host
 * program on the device that these machines lack. It hands on the device's last known GPS fix
 * from android.location.LocationManager, with only the members MainActivity calls.
 */
package com.google.android.gms.location

import android.app.Activity

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient =
        FusedLocationProviderClient(activity)
}
