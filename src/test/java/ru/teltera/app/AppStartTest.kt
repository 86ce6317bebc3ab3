/*
 * Checks two start-up paths under Robolectric. The first is the splash screen's timed hand-off to
 * the login screen. The second is the crash path: the default uncaught-exception handler stores
 * the trace in the "crash" preferences and starts CrashActivity, which takes that stored trace
 * once, shows it and copies it. The splash test moves the paused main looper forward by hand in
 * two steps, which pins the hand-off time from both sides. The crash test runs the handler under a
 * temporary security manager and removes it in finally, because the handler exits the process.
 */
package ru.teltera.app

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test fun splashShowsTheNameThenOpensLoginAfterOneAndAHalfSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("TelteRa", splash.findViewById<TextView>(R.id.splash_name).text.toString())
        // After 1400 ms no activity may have started yet. The next 100 ms brings the total to 1500
        // ms, when LoginActivity must have started, so a delay outside that window fails one of
        // the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test fun uncaughtExceptionIsStoredAndShownOnceWithCopy() {
        val app = RuntimeEnvironment.getApplication()
        // Read before the security manager is installed; the non-null assertion fails the test if
        // no default handler was set during start-up.
        val handler = Thread.getDefaultUncaughtExceptionHandler()!!
        // the handler ends the process after starting the screen: a security manager turns that into a throw
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            // checkPermission does nothing, so setting and clearing the manager itself is not
            // refused; only checkExit throws.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            // runCatching swallows the SecurityException raised at exit, so the checks below see
            // the state left just before the process would have ended.
            runCatching { handler.uncaughtException(Thread("worker"), IllegalStateException("boom")) }
        } finally { System.setSecurityManager(null) }
        val crash = app.getSharedPreferences("crash", Context.MODE_PRIVATE)
        assertTrue(crash.getString("last", "")!!.contains("IllegalStateException: boom"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CrashActivity::class.java.name, started.component?.className)

        // The screen is built from the very intent the handler sent; once setup returns, "last"
        // must already be gone, so a later launch finds no stored crash.
        val screen = Robolectric.buildActivity(CrashActivity::class.java, started).setup().get()
        assertFalse(crash.contains("last"))
        // Children 2 and 3 of the root layout are cast to the trace's scroll view and to the
        // button row; reordering the screen's children breaks these casts.
        val root = screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        val trace = ((root.getChildAt(2) as ScrollView).getChildAt(0) as TextView).text.toString()
        assertTrue(trace.startsWith("Поток: worker") && trace.contains("boom"))
        (root.getChildAt(3) as LinearLayout).getChildAt(0).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(trace, clip.getItemAt(0).text.toString())
    }
}
