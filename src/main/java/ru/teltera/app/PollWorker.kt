/*
 * Runs the same poll as PollService under WorkManager, as a slower fallback. doWork runs on a
 * background thread, so here the request is made inline. A missing token or a reply without ok is
 * reported as success. An exception returns retry, which makes WorkManager run the work again
 * after a backoff, and because nothing was stored the same range is requested again.
 */
package ru.teltera.app

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class PollWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val context = applicationContext
        val prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE)
        // With no token the work ends as success, so no retry is scheduled.
        val token = prefs.getString("token", null) ?: return Result.success()
        val lastId = prefs.getInt("last_notif_id", 0)

        return try {
            val json = Api.post("push_poll.php", mapOf("last_id" to lastId.toString()), token)
            if (!json.optBoolean("ok")) return Result.success()
            
            val items = json.optJSONArray("items")
            val latestId = json.optInt("latest_id", lastId)
            
            // ЗАЩИТА ОТ СПАМА: Пушим только если зафиксирован флаг poll_seen
            val wasPollSeen = prefs.getBoolean("poll_seen", false)

            // Unlike the service, a missing items array does not end the run, so the id and flag
            // bookkeeping below still happens.
            if (items != null && wasPollSeen) {
                for (i in 0 until items.length()) {
                    val o = items.getJSONObject(i)
                    val nid = o.optInt("id", 0)
                    if (nid > lastId) {
                        val title = o.optString("title", "TelteRa")
                        val text = o.optString("text", "")
                        PushHelper.show(context, nid, title, text)
                    }
                }
            }
            if (latestId > lastId) {
                prefs.edit().putInt("last_notif_id", latestId).putBoolean("poll_seen", true).apply()
            } else if (!wasPollSeen) prefs.edit().putBoolean("poll_seen", true).apply()
            Result.success()
        } catch (_: Exception) {
            Result.retry()
        }
    }
}
