package com.telrira.controltime

import android.app.Application
import android.content.Context

import com.telrira.controltime.data.local.DatabaseHelper
import com.telrira.controltime.sync.SyncManager

class ControlTimeApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Initialize the database helper
        DatabaseHelper.getInstance(this as Context)
        // Initialize SyncManager
        SyncManager.getInstance(this as Context)
    }
}
