/*
 * Shared notification helpers. ensureChannel creates the high-importance channel for content
 * notifications. show posts one notification that opens MainActivity when tapped, and
 * scheduleFallback registers PollWorker as a unique periodic job. show calls ensureChannel every
 * time, so the channel exists whichever caller runs first. show and scheduleFallback swallow every
 * exception, so their callers never see a failure.
 */
package ru.teltera.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object PushHelper {
    const val CHANNEL_ID = "adlink_push"

    fun ensureChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // High importance allows heads-up display. Creating a channel that already exists does
            // not reset the importance the user has chosen for it.
            val ch = NotificationChannel(CHANNEL_ID, "Уведомления TelteRa", NotificationManager.IMPORTANCE_HIGH)
            ch.description = "Модерация, выплаты, ответы поддержки и другие события"
            nm.createNotificationChannel(ch)
        }
    }

    fun show(context: Context, id: Int, title: String, text: String) {
        try {
            ensureChannel(context)
            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Extra flag that marks the launch as coming from a notification.
                putExtra("open_notifications", true)
            }
            // Using the notification id as the request code gives each notification its own
            // PendingIntent. With one shared code, FLAG_UPDATE_CURRENT would make them all share a
            // single PendingIntent.
            val pi = PendingIntent.getActivity(
                context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val n = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build()
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posting with an id that is already showing replaces that notification.
            nm.notify(id, n)
        } catch (_: Exception) {}
    }

    fun scheduleFallback(context: Context) {
        try {
            // 15 minutes is the shortest interval WorkManager allows for periodic work.
            val req = PeriodicWorkRequest.Builder(PollWorker::class.java, 15, TimeUnit.MINUTES).build()
            // KEEP drops the new request if work with this name is already enqueued, so calling
            // this on every launch does not reset the schedule.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "adlink_poll_fallback",
                ExistingPeriodicWorkPolicy.KEEP,
                req
            )
        } catch (_: Exception) {}
    }
}
