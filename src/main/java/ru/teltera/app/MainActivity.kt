/*
 * Hosts one fragment container switched by a four-button bottom nav panel. Each tap goes through
 * openTab, which clears the back stack, swaps in a new fragment and restyles the buttons through
 * highlight. On first creation the home tab opens, and a deep-link extra can then push the
 * notifications screen on top of it. The activity also asks for notification permission, starts
 * PollService and schedules a fallback through PushHelper, while refreshNotifBadge reads the saved
 * token and updates the unread badge from a worker thread.
 */
package ru.teltera.app

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlin.concurrent.thread

class MainActivity : AppCompatActivity() {

    /**
     * highlight uses these to colour the selected and unselected tab icons.
     */
    private val activeColor = Color.parseColor("#3498db")
    private val idleColor = Color.parseColor("#94a3b8")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setupNavPanel()

        findViewById<View>(R.id.nav_home).setOnClickListener {
            openTab(R.id.nav_home) { DashboardFragment() }
        }
        findViewById<View>(R.id.nav_news).setOnClickListener {
            openTab(R.id.nav_news) { NewsFragment() }
        }
        findViewById<View>(R.id.nav_wallet).setOnClickListener {
            openTab(R.id.nav_wallet) {
                WalletFragment().apply { arguments = Bundle().apply { putString("section", "deposit") } }
            }
        }
        findViewById<View>(R.id.nav_more).setOnClickListener {
            openTab(R.id.nav_more) { MoreFragment() }
        }

        // Only on first creation; after a restore the FragmentManager brings back the fragment it
        // already held.
        if (savedInstanceState == null) {
            openTab(R.id.nav_home) { DashboardFragment() }
        }
        refreshNotifBadge()

        // Канал уведомлений, разрешение и фоновый опрос
        requestNotifPermission()
        PushHelper.ensureChannel(this)
        // Any exception from starting the service is swallowed, so onCreate still goes on to
        // schedule the fallback.
        try { ContextCompat.startForegroundService(this, Intent(this, PollService::class.java)) } catch (_: Exception) {}
        PushHelper.scheduleFallback(this)

        // Deep-link: открыть сразу «Уведомления»
        if (savedInstanceState == null && intent?.getBooleanExtra("open_notifications", false) == true) {
            // This goes on the back stack, so Back pops it and shows the home tab opened above; a
            // later tab tap clears it through openTab.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, NotificationsFragment())
                .addToBackStack(null).commit()
        }
    }

    private fun requestNotifPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 7001)
        }
    }

    /**
     * Converts dp to pixels and truncates; at density 2.75, dp(34) gives 93.5, which becomes 93.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private fun setupNavPanel() {
        findViewById<LinearLayout>(R.id.nav_panel).apply {
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#0f172a")); cornerRadius = dp(34).toFloat()
            }
            setPadding(dp(6), dp(8), dp(6), dp(8))
        }
        // The wallet button gets a diagonal two-colour gradient with a 2dp lighter stroke.
        findViewById<FrameLayout>(R.id.nav_wallet_btn).background = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(Color.parseColor("#38bdf8"), Color.parseColor("#0284c7"))
        ).apply { cornerRadius = dp(23).toFloat(); setStroke(dp(2), Color.parseColor("#7dd3fc")) }
    }

    private fun openTab(tabId: Int, factory: () -> Fragment) {
        // No back stack entry, so switching tabs never stacks; each tap builds a fresh fragment
        // from the factory. Screens opened from a tab are dropped first, so Back can't bring them
        // over the new tab.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.container, factory()).commit()
        highlight(tabId)
    }

    private fun highlight(tabId: Int) {
        val ids = intArrayOf(R.id.nav_home, R.id.nav_news, R.id.nav_wallet, R.id.nav_more)
        ids.forEach { id ->
            val btn = findViewById<LinearLayout>(id) ?: return@forEach
            // Expects the label as child 0 and the icon as child 1; a missing or non-TextView
            // icon is skipped, and only the icon is restyled.
            val ico = btn.getChildAt(1) as? TextView
            // The tapped button gets a rounded dark background, and every other button has its
            // background cleared to null.
            val active = id == tabId
            val c = if (active) activeColor else idleColor
            btn.background = if (active) GradientDrawable().apply {
                setColor(Color.parseColor("#243450")); cornerRadius = dp(14).toFloat()
            } else null
            ico?.setTextColor(c)
            ico?.setTypeface(null, if (active) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    // Тихо опрашивает unread и кладёт на вкладку «Ещё»
    fun refreshNotifBadge() {
        // Without a saved token no request is made, and the badge keeps whatever visibility it
        // had.
        val token = getSharedPreferences("app", MODE_PRIVATE).getString("token", null) ?: return
        // The badge is looked up on the UI thread before the worker starts, and it is touched only
        // inside runOnUiThread.
        val badge = findViewById<TextView>(R.id.nav_more_badge)
        thread {
            try {
                val r = Api.post("notifications.php", mapOf("action" to "count"), token)
                // A failed response, or any exception caught below, leaves the badge as it was.
                if (!r.optBoolean("ok")) return@thread
                val n = r.optInt("unread", 0)
                runOnUiThread {
                    if (n > 0) {
                        badge.visibility = View.VISIBLE
                        // Counts above 99 collapse, so 150 shows "99+" and 7 shows "7"; zero or a
                        // negative count hides the badge with GONE.
                        badge.text = if (n > 99) "99+" else n.toString()
                    } else badge.visibility = View.GONE
                }
            } catch (_: Exception) {}
        }
    }
}
