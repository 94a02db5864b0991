/*
 * Stand-in for Google Play services' fused location provider (play-services-location), a host
 * program on the device that these machines lack: lastLocation is the device's last known GPS fix
 * from android.location.LocationManager, or null without one, as a completed Task.
 */
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient(private val context: Context) {
    val lastLocation: Task<Location>
        get() {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
        }
}
