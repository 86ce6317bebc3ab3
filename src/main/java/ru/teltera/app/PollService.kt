/*
 * Polls a server every 15 seconds for new notification items and posts each new one as a system
 * notification, while running as a foreground service with its own quiet, ongoing notification.
 * onCreate moves the service to the foreground, onStartCommand starts a self-reposting main-thread
 * runnable, and onDestroy stops it. Each tick reads the token and last seen id from the "app"
 * preferences, sends the request on a new thread, and then advances last_notif_id and poll_seen.
 * PollWorker reads and writes the same preference keys on a slower schedule.
 */
package ru.teltera.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import kotlin.concurrent.thread

class PollService : Service() {

    /**
     * The runnable and the preference reads in pollOnce run on the main thread. Only the request
     * itself runs on a separate thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Checked after every tick. onStartCommand sets it to true and onDestroy sets it to false,
     * which ends the chain of reposts.
     */
    private var running = false
    private val intervalMs = 15_000L

    /**
     * Each run posts the next one 15 s after pollOnce returns to the main thread, so the time the
     * request takes is not part of that delay.
     */
    private val pollRunnable = object : Runnable {
        override fun run() {
            pollOnce()
            if (running) handler.postDelayed(this, intervalMs)
        }
    }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // onCreate runs once per instance, before the first onStartCommand, so the service is in
        // the foreground before any polling begins.
        startInForeground()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        running = true
        // Clearing the pending copy first stops repeated start calls from stacking up parallel
        // polling chains. Each start restarts the cycle, with the first poll after half a second.
        handler.removeCallbacks(pollRunnable)
        handler.postDelayed(pollRunnable, 500L)
        // After the system kills the service it recreates it and calls this method again with a
        // null intent, which this code ignores.
        return START_STICKY
    }

    override fun onDestroy() {
        running = false
        handler.removeCallbacks(pollRunnable)
        super.onDestroy()
    }

    private fun startInForeground() {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val ch = NotificationChannel("adlink_service", "Служба TelteRa", NotificationManager.IMPORTANCE_MIN)
            ch.description = "Обеспечивает быструю доставку уведомлений"
            ch.setShowBadge(false)
            nm.createNotificationChannel(ch)
        }
        val openPi = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val n = NotificationCompat.Builder(this, "adlink_service")
            .setContentTitle("TelteRa")
            .setContentText("Быстрая доставка уведомлений включена")
            .setSmallIcon(R.drawable.ic_launcher)
            .setOngoing(true)
            .setContentIntent(openPi)
            .build()
        // From Android 14 a foreground service type has to be passed, and it must be a type
        // declared for this service in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceCompat.startForeground(this, 1001, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(1001, n)
        }
    }

    private fun pollOnce() {
        val prefs = getSharedPreferences("app", MODE_PRIVATE)
        // With no saved token there is nothing to poll, so the service stops itself. onDestroy
        // then clears running and removes any tick that is already queued.
        val token = prefs.getString("token", null) ?: run {
            stopSelf(); return
        }
        // The value is read here, before the thread starts, so the request and the filter below
        // both use this snapshot. It is 0 when nothing has been stored yet.
        val lastId = prefs.getInt("last_notif_id", 0)
        thread {
            try {
                val j = Api.post("push_poll.php", mapOf("last_id" to lastId.toString()), token)
                if (!j.optBoolean("ok")) return@thread
                val arr = j.optJSONArray("items") ?: return@thread
                // If the reply has no latest_id, this falls back to lastId, which leaves the
                // stored id unchanged.
                val latestId = j.optInt("latest_id", lastId)
                
                // ЗАЩИТА ОТ СПАМА: Пушим только если зафиксирован флаг poll_seen
                val wasPollSeen = prefs.getBoolean("poll_seen", false)

                if (wasPollSeen) {
                    for (i in 0 until arr.length()) {
                        val o = arr.getJSONObject(i)
                        val nid = o.optInt("id", 0)
                        // The item id is also used as the notification id, so an item shown again
                        // replaces its earlier notification instead of adding a second one.
                        if (nid > lastId) {
                            val title = o.optString("title", "TelteRa")
                            val text = o.optString("text", "")
                            PushHelper.show(this, nid, title, text)
                        }
                    }
                }
                // For example, with lastId 40 and latest_id 45, ids 41 to 45 are shown and 45 is
                // stored. On failure nothing is stored, and the next tick asks for the same range
                // again. A first poll with no backlog still sets the flag, so the next item is shown.
                if (latestId > lastId) {
                    // Both keys are written through one editor in a single apply call.
                    prefs.edit().putInt("last_notif_id", latestId).putBoolean("poll_seen", true).apply()
                } else if (!wasPollSeen) prefs.edit().putBoolean("poll_seen", true).apply()
            } catch (_: Exception) {}
        }
    }
}
