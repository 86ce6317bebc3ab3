/*
 * Builds a multipart/form-data POST by hand and returns the server's JSON reply, or an ok=false
 * object with an error message. The token is read from the app preferences and is always sent as
 * the first part. The text fields follow, then one file part if both a field name and bytes are
 * given. Unlike Api, this never throws: network and parse errors become ok=false results.
 */
package ru.teltera.app

import android.content.Context
import org.json.JSONObject
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL

// Отправка multipart/form-data (для загрузки фото баннера).
object ApiUpload {

    private val BASE get() = System.getProperty("teltera.api") ?: "https://panel.example/mobapi/"

    /**
     * fields — текстовые поля, fileField/fileName/fileMime/fileBytes — опциональный файл.
     * Возвращает JSONObject с ok=true/false и сообщением.
     */
    fun post(
        ctx: Context,
        script: String,
        fields: Map<String, String>,
        fileField: String? = null,
        fileName: String? = null,
        fileMime: String? = null,
        fileBytes: ByteArray? = null
    ): JSONObject {
        val prefs = ctx.getSharedPreferences("app", Context.MODE_PRIVATE)
        // With no stored token, the token part is still written, with an empty value.
        val token = prefs.getString("token", "") ?: ""

        return try {
            // The millisecond time makes the boundary differ between calls. Each part ends with
            // CRLF before the next boundary line.
            val boundary = "----AlpBoundary" + System.currentTimeMillis()
            val conn = URL(BASE + script).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 20000
            // Timeouts are in milliseconds: 20 s to connect and 60 s between reads of the reply.
            conn.readTimeout = 60000
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary)

            val out = DataOutputStream(conn.outputStream)

            // Header lines and text values go out as UTF-8 bytes, while the file bytes are written
            // raw.
            fun write(s: String) = out.write(s.toByteArray(Charsets.UTF_8))

            // поле token
            write("--" + boundary + "\r\n")
            write("Content-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n")

            // текстовые поля
            for ((k, v) in fields) {
                write("--" + boundary + "\r\n")
                write("Content-Disposition: form-data; name=\"$k\"\r\n\r\n")
                write("$v\r\n")
            }

            // файл (опционально)
            if (fileField != null && fileBytes != null) {
                // Quotes and CR/LF are removed so the name cannot close the quoted filename or end
                // the header line early. For example, a"b plus a newline plus .png becomes ab.png.
                // A missing name defaults to banner.png.
                val fname = (fileName ?: "banner.png").replace("\"", "").replace("\r", "").replace("\n", "")
                write("--" + boundary + "\r\n")
                write("Content-Disposition: form-data; name=\"$fileField\"; filename=\"$fname\"\r\n")
                write("Content-Type: " + (fileMime ?: "application/octet-stream") + "\r\n\r\n")
                out.write(fileBytes)
                write("\r\n")
            }

            // The closing boundary carries two trailing dashes. Closing the stream before reading
            // responseCode completes the request body.
            write("--" + boundary + "--\r\n")
            out.flush()
            out.close()

            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val raw = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            // Only a body that starts with { after leading whitespace is parsed. An HTML or empty
            // reply instead yields ok=false with the HTTP code in the message.
            if (raw.trimStart().startsWith("{")) {
                JSONObject(raw)
            } else {
                JSONObject().put("ok", false).put("error", "Сервер вернул ошибку (HTTP " + code + ")")
            }
        } catch (e: Exception) {
            JSONObject().put("ok", false).put("error", "Сеть недоступна: " + e.message)
        }
    }
}
