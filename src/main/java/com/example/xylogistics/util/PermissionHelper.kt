/*
 * Runs an action once every permission in an array is granted, asking the user only for what is
 * missing. request checks each permission and calls the action at once when all are held;
 * otherwise it adds a view-less RequestFragment to the activity, which asks in onCreate and, on
 * the answer, removes itself and calls the action only if every result is granted. A refusal runs
 * nothing and reports nothing.
 */
package com.example.xylogistics.util

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for a set of runtime permissions and runs [request]'s action once all of them are granted.
 */
object PermissionHelper {

    val amapLocationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    val locatioPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    val locationAndRWPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    val callPermissions = arrayOf(Manifest.permission.CALL_PHONE)

    fun request(activity: FragmentActivity, permissions: Array<String>, granted: () -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            granted()
            return
        }
        activity.supportFragmentManager.beginTransaction()
            .add(RequestFragment(permissions, granted), "permission_request")
            .commitAllowingStateLoss()
    }

    /** A fragment without a view that asks for the permissions and hears the answer. */
    class RequestFragment(
        private val permissions: Array<String> = emptyArray(),
        private val granted: () -> Unit = {}
    ) : Fragment() {

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            // Keeps this instance, with its permissions and action, across a configuration change
            // while the dialog is up.
            @Suppress("DEPRECATION")
            retainInstance = true
            @Suppress("DEPRECATION")
            requestPermissions(permissions, 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, perms: Array<out String>, results: IntArray) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            // An empty results array, as after an interrupted request, counts as refused.
            if (results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED }) {
                granted()
            }
        }
    }
}
