/*
 * Obtains the DatabaseHelper instance and then the SyncManager instance, both with the application
 * context, when Android creates the app process.
 */
package com.telrira.controltime

import android.app.Application

import com.telrira.controltime.data.local.DatabaseHelper
import com.telrira.controltime.sync.SyncManager

class ControlTimeApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Initialize the database helper
        DatabaseHelper.getInstance(this)
        // Initialize SyncManager
        SyncManager.getInstance(this)
    }
}
