/*
 * Holds four connection settings and converts them to and from a flat JSON object under the same
 * key names, so toJson output read back through fromJson gives an equal value.
 */
package com.telrira.controltime.data.model

import org.json.JSONObject

data class DbCreds(
    val servername: String,
    val username: String,
    val password: String,
    val dbname: String
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("servername", servername)
        put("username", username)
        put("password", password)
        put("dbname", dbname)
    }

    companion object {
        /**
         * A null object or any absent key yields empty strings instead of an error, so a missing
         * section still produces a record.
         */
        fun fromJson(json: JSONObject?) = if (json == null) DbCreds("", "", "", "")
        else DbCreds(
            servername = json.optString("servername", ""),
            username   = json.optString("username", ""),
            password   = json.optString("password", ""),
            dbname     = json.optString("dbname", "")
        )
    }
}
