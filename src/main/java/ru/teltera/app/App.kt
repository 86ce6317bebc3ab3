/*
 * Installs a process-wide handler for uncaught exceptions when the application starts. On a crash,
 * it formats the thread name and stack trace and stores them under the keys last and has in the
 * crash preferences. It then launches CrashActivity with the same text as an extra and kills the
 * process.
 */
package ru.teltera.app

import android.app.Application
import android.content.Intent
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.system.exitProcess

// Глобальный обработчик краша: ловит любое необработанное исключение,
// сохраняет стектрейс и показывает его на экране CrashActivity,
// где его можно скопировать одной кнопкой.
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        val app = this
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                val sw = StringWriter()
                throwable.printStackTrace(PrintWriter(sw))
                val trace = "Поток: ${thread.name}\n\n$sw"
                // Saving has its own try so that a preference failure still lets the screen open.
                // The activity falls back to this stored copy when the extra is missing. commit
                // writes at once: the process is killed right after.
                try {
                    app.getSharedPreferences("crash", MODE_PRIVATE)
                        .edit().putString("last", trace).putBoolean("has", true).commit()
                } catch (_: Exception) {}
                val intent = Intent(app, CrashActivity::class.java).apply {
                    // Starting an activity from the application context needs NEW_TASK. CLEAR_TASK
                    // drops the crashed task's activities.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    putExtra("crash_text", trace)
                }
                app.startActivity(intent)
            } catch (_: Exception) {}
            // Гасим процесс после запуска CrashActivity.
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(10)
        }
    }
}
