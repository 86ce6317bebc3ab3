/*
 * The start of the app here, where Robolectric is its host (no device): starts the panel stand-in,
 * points `teltera.api` at it, starts the manifest's launcher activity and, after its 1.5 s, the screen
 * it hands on to, and prints each screen's texts. Run it with `mvn -q test -Dtest=Start`.
 */
package ru.teltera.stub

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test fun start() {
        val panel = PanelServer().start()
        System.setProperty("teltera.api", panel.url)
        println("Panel stand-in: ${panel.url}")
        // Android creates the manifest's providers when the process starts; Robolectric does not
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ru.teltera.app.androidx-startup")
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        for (step in 1..2) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName((intent ?: break).component!!.className) as Class<Activity>
            val screen = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            println("== ${cls.simpleName}\n" + texts(screen.window.decorView).joinToString("\n"))
            intent = shadowOf(screen).nextStartedActivity
        }
        panel.stop()
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOfNotNull(v.text.toString().ifEmpty { v.hint?.toString() })
        else -> emptyList()
    }
}
