package ru.teltera.app

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.teltera.stub.PanelServer

/** Base of the tests that talk to the panel: a fresh stand-in per test, the app pointed at it. */
abstract class PanelTest {
    lateinit var panel: PanelServer
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = app.getSharedPreferences("app", Context.MODE_PRIVATE)

    @Before fun startPanel() {
        panel = PanelServer().start()
        System.setProperty("teltera.api", panel.url)
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After fun stopPanel() {
        panel.stop()
        WorkManagerTestInitHelper.closeWorkDatabase()
        System.clearProperty("teltera.api")
        // App installs a handler that ends the process; a late background failure must not end the test run
        Thread.setDefaultUncaughtExceptionHandler(null)
    }

    fun call(script: String, params: Map<String, String>, token: String? = null): JSONObject = Api.post(script, params, token)

    fun signUp(email: String = "user@mail.ru", password: String = "secret1"): String {
        val token = call("auth.php", mapOf("action" to "register", "email" to email, "password" to password)).getString("token")
        prefs.edit().putString("token", token).commit()
        return token
    }

    /** Lets the background threads answer and their runOnUiThread posts run, until cond holds. */
    fun await(timeoutMs: Long = 5000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
            Thread.sleep(10)
        }
    }

    fun texts(v: View): String = when (v) {
        is ViewGroup -> (0 until v.childCount).joinToString("\n") { texts(v.getChildAt(it)) }
        is TextView -> v.text.toString()
        else -> ""
    }

    fun findText(v: View, text: String): TextView? = when (v) {
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        is TextView -> v.takeIf { it.text.contains(text) }
        else -> null
    }
}
