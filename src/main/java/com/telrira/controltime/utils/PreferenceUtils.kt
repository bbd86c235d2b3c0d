/*
 * Stores app settings in one private SharedPreferences file: the server URL, the last user name
 * with a salted PBKDF2 hash of its password, and a logged-in flag. Each accessor opens the file
 * through prefs. Writes use apply, so later reads in the same process see them at once. isLastPass
 * can only return true after saveLastCredentials has stored a salt. setServerUrl passes the URL
 * through normalizeUrl, so getServerUrl returns the normalized form.
 */
package com.telrira.controltime.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

// Preferencias de la app: URL del servidor, últimas credenciales y estado de sesión
object PreferenceUtils {
    private const val PREFS_NAME = "controltime_prefs"
    private const val KEY_SERVER_URL = "server_url"
    private const val KEY_LAST_USER = "last_user"
    private const val KEY_LAST_PASS = "last_pass"
    private const val KEY_LOGGED_IN = "logged_in"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // Sin servidor conocido: vacía hasta que se guarda una en el diálogo de servidor
    fun getServerUrl(context: Context): String = prefs(context).getString(KEY_SERVER_URL, "") ?: ""

    fun setServerUrl(context: Context, url: String) {
        prefs(context).edit().putString(KEY_SERVER_URL, normalizeUrl(url)).apply()
    }

    fun getLastUser(context: Context): String = prefs(context).getString(KEY_LAST_USER, "") ?: ""

    // De la contraseña solo se guarda "sal:hash" (PBKDF2), para comprobar el acceso offline
    fun isLastPass(context: Context, password: String): Boolean {
        val stored = prefs(context).getString(KEY_LAST_PASS, "") ?: ""
        val salt = stored.substringBefore(":", "")
        // A missing value or one without a colon gives an empty salt. In that case no password
        // matches until credentials have been saved.
        if (salt.isEmpty()) return false
        val hash = hashPassword(password, Base64.decode(salt, Base64.NO_WRAP))
        // The hash is recomputed with the stored salt, and the whole salt:hash string is compared
        // with MessageDigest.isEqual, so a different password gives a different string and false.
        return MessageDigest.isEqual(stored.toByteArray(), "$salt:$hash".toByteArray())
    }

    fun saveLastCredentials(context: Context, usuario: String, password: String) {
        // A fresh 16-byte random salt is made on each save, so two saves of the same password
        // store different strings.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val stored = "${Base64.encodeToString(salt, Base64.NO_WRAP)}:${hashPassword(password, salt)}"
        prefs(context).edit().putString(KEY_LAST_USER, usuario).putString(KEY_LAST_PASS, stored).apply()
    }

    private fun hashPassword(password: String, salt: ByteArray): String {
        // PBKDF2 runs 10000 iterations and yields a 256-bit key, which is 32 bytes before Base64.
        val spec = PBEKeySpec(password.toCharArray(), salt, 10000, 256)
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        return Base64.encodeToString(key, Base64.NO_WRAP)
    }

    fun isLoggedIn(context: Context): Boolean = prefs(context).getBoolean(KEY_LOGGED_IN, false)

    fun setLoggedIn(context: Context, loggedIn: Boolean) {
        prefs(context).edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply()
    }

    // Quita espacios y barras finales; añade https:// si no trae esquema
    fun normalizeUrl(url: String): String {
        val clean = url.trim().trimEnd('/')
        if (clean.isEmpty() || clean.contains("://")) return clean
        return "https://$clean"
    }
}
