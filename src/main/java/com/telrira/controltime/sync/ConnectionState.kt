/*
 * Three connection states, which listeners receive together with a pending count.
 */
package com.telrira.controltime.sync

enum class ConnectionState {
    CONNECTED,
    SYNCING,
    OFFLINE
}
