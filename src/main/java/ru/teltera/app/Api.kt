/*
 * Sends form-encoded POST requests to one fixed base URL and turns each response body into a
 * JSONObject. When a token is given, it goes both into a Bearer Authorization header and into a
 * token form field. Every key and value is percent-encoded as UTF-8. Each call opens its own
 * connection and disconnects it.
 */
package ru.teltera.app

import android.util.Log
import org.json.JSONObject
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

// Простой HTTP-клиент поверх HttpURLConnection (без внешних библиотек).
object Api {

    private val BASE_URL get() = System.getProperty("teltera.api") ?: "https://panel.example/mobapi/"

    fun post(path: String, params: Map<String, String>, token: String?): JSONObject {
        val url = URL(BASE_URL + path)
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        token?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")

        // Later map entries win, so a token key already in params is replaced. Example: params
        // a="x y" with token t becomes a=x+y&token=t.
        val body = (if (token != null) params + mapOf("token" to token) else params)
            .entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }

        return try {
            OutputStreamWriter(conn.outputStream, "UTF-8").use { it.write(body) }
            val code = conn.responseCode
            // Non-2xx replies read the error stream, so the server's JSON error is still parsed. A
            // missing stream gives an empty string.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val raw = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            // тело ответа не пишем в лог: в нём могут быть токены
            Log.d("Api", "HTTP $code")
            // An empty body becomes a fixed ok=false object. A non-JSON body throws JSONException
            // to the caller, because only a finally surrounds this block.
            JSONObject(raw.ifEmpty { """{"ok":false,"error":"Пустой ответ сервера"}""" })
        } finally {
            conn.disconnect()
        }
    }
}
