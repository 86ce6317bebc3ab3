package ru.teltera.app

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView

// Заставка: тёмный градиент и крупное имя; через 1,5 с — переход на вход.
class SplashActivity : Activity() {
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.activity_splash)
        // The gradient goes on the name's parent container, which is assumed to be a ViewGroup.
        (findViewById<TextView>(R.id.splash_name).parent as ViewGroup).background = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(Color.parseColor("#0f172a"), Color.parseColor("#1e3a8a")))
        findViewById<TextView>(R.id.splash_name).setTypeface(null, android.graphics.Typeface.BOLD)
        // The main looper runs the switch on the UI thread.
        handler.postDelayed({
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing keeps Back from returning to the splash.
            finish()
        }, 1500)
    }

    // Closed during the delay (Back): the login screen is not opened after all.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
