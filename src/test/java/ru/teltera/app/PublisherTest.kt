/*
 * Tests the publisher screens reached from More. The sites screen covers the category dialog,
 * adding, statuses, deletion, connection loss and a refusal without any request. The showcase
 * covers placement codes, copying and the public catalog. Two tests provoke races: a relay HTTP
 * server holds one reply until the user has picked another site, and holding PanelServer's lock
 * delays the replies until the user has left the screen.
 */
package ru.teltera.app

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PublisherTest : PanelTest() {
    /**
     * Adds a site for the token's owner, then approves or rejects it with the given reason.
     */
    private fun site(token: String, name: String, decision: String, reason: String = "") {
        val id = call("sites.php", mapOf("action" to "add", "url" to "https://$name.ru", "name" to name, "category" to "Игры"), token).getInt("id")
        call("moderate.php", mapOf("action" to "site", "id" to "$id", "decision" to decision, "reason" to reason))
    }

    @Test fun sitesPickCategoriesAddListStatusesAndDelete() {
        val token = signUp()
        site(token, "good", "approve"); site(token, "spam", "reject", "Спам")
        val a = startMain()
        a.tap(R.id.nav_more, R.id.row_sites)
        val v = a.screen().requireView()
        await { texts(v).contains("✅ Одобрен") && texts(v).contains("❌ Отклонён: Спам") }
        val cat = v.findViewById<TextView>(R.id.tv_site_cat)
        // The click is repeated inside await, because the dialog may only open once the categories
        // have loaded.
        await { cat.performClick(); ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Categories are picked by label, found through the adapter, not by fixed position.
        for (c in listOf("Игры", "Софт")) dialog.listView.performItemClick(null, (0 until dialog.listView.count).first { dialog.listView.adapter.getItem(it) == c }, 0)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idleMain()
        assertEquals("Категории: Игры, Софт", cat.text)
        v.findViewById<EditText>(R.id.et_site_url).setText("https://new.ru")
        v.findViewById<EditText>(R.id.et_site_name).setText("new")
        a.tap(R.id.btn_site_add)
        await { texts(v).contains("new\nhttps://new.ru\nКатегории: Игры, Софт\n⏳ На проверке") }
        // The rejected row is the parent of its status text, and its delete button is found inside
        // it.
        findText(findText(v, "Отклонён")!!.parent as android.view.View, "Удалить")!!.performClick()
        await { !texts(v).contains("spam") && texts(v).contains("good") }
    }

    @Test fun siteDeleteWithoutConnectionShowsTheErrorLine() {
        site(signUp(), "spam", "reject")
        val a = startMain()
        a.tap(R.id.nav_more, R.id.row_sites)
        val v = a.screen().requireView()
        await { texts(v).contains("Удалить") }
        Thread.setDefaultUncaughtExceptionHandler(null) // App's handler would end the test run
        panel.stop()
        findText(v, "Удалить")!!.performClick()
        await { texts(v).contains("Нет связи с сервером") }
    }

    @Test fun siteAddWithNoCategoryIsRefusedWithoutARequest() {
        signUp()
        val a = startMain()
        a.tap(R.id.nav_more, R.id.row_sites)
        val v = a.screen().requireView()
        await { texts(v).contains("Сайтов пока нет") }
        v.findViewById<EditText>(R.id.et_site_url).setText("https://new.ru")
        v.findViewById<EditText>(R.id.et_site_name).setText("new")
        v.findViewById<TextView>(R.id.btn_site_add).performClick()
        // Checked without await: the refusal is set by the click itself.
        assertEquals("Выберите хотя бы одну категорию", v.findViewById<TextView>(R.id.tv_site_status).text)
    }

    @Test fun showcaseGivesMyApprovedSitesCodesWithCopyAndThePublicCatalog() {
        site(signUp("other@mail.ru"), "other", "approve")
        val token = signUp()
        site(token, "mine", "approve"); site(token, "wait", "reject")
        // Site ids count across users (other 1, mine 2, wait 3), so the traffic goes to "mine".
        call("moderate.php", mapOf("action" to "traffic", "site_id" to "2", "imp" to "300", "clicks" to "6"))
        val a = startMain()
        a.tap(R.id.nav_more, R.id.row_showcase)
        val v = a.screen().requireView()
        val banner = v.findViewById<TextView>(R.id.tv_code_banner)
        await { banner.text.contains("tt-banner-2") && texts(v).contains("🌐 other") }
        // The spinner holds only the user's own approved sites: one.
        assertEquals(1, v.findViewById<Spinner>(R.id.sp_show_site).count)
        assertTrue(v.findViewById<TextView>(R.id.tv_code_text).text.contains("tt-text-2"))
        assertTrue(texts(v).contains("Показы 30 дн.: 300 • Клики: 6"))
        assertTrue(texts(v).contains("🌐 mine\nmine.ru • Игры"))
        assertFalse(texts(v).contains("🌐 wait"))
        a.tap(R.id.btn_copy_banner)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(banner.text.toString(), clip.getItemAt(0).text.toString())
    }

    @Test fun showcaseKeepsTheChosenSitesCodeWhenTheFirstSitesReplyComesLate() {
        val token = signUp()
        site(token, "first", "approve"); site(token, "second", "approve")
        // a relay in front of the stand-in holds the first site's code reply until it is let go
        val letGo = CountDownLatch(1); val relayed = CountDownLatch(1)
        val relay = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
            createContext("/") { ex ->
                val body = ex.requestBody.readBytes()
                // The first site's code request is recognised by "site_id=1&" in the form body;
                // the trailing & keeps ids such as 10 from matching.
                val held = String(body).contains("site_id=1&")
                // Waits at most 5 seconds, so the relay thread never blocks for good.
                if (held) letGo.await(5, TimeUnit.SECONDS)
                // Forwards the body to the panel URL plus the script name, the last path segment.
                val c = URL(panel.url + ex.requestURI.path.substringAfterLast('/')).openConnection() as HttpURLConnection
                c.doOutput = true; c.outputStream.use { it.write(body) }
                val reply = c.inputStream.readBytes()
                ex.sendResponseHeaders(200, reply.size.toLong()); ex.responseBody.use { it.write(reply) }
                // Signalled after the reply is written, so the test knows the late answer has
                // reached the app.
                if (held) relayed.countDown()
            }
            start()
        }
        // Points the app at the relay; PanelTest's teardown clears the property.
        System.setProperty("teltera.api", "http://127.0.0.1:${relay.address.port}/mobapi/")
        val a = startMain()
        a.tap(R.id.nav_more, R.id.row_showcase)
        val v = a.screen().requireView()
        val banner = v.findViewById<TextView>(R.id.tv_code_banner)
        await { v.findViewById<Spinner>(R.id.sp_show_site).count == 2 }
        v.findViewById<Spinner>(R.id.sp_show_site).setSelection(1)
        await { banner.text.contains("tt-banner-2") }
        // Thirty rounds of a 10 ms sleep and an idle give background threads time to post and
        // their posts time to run.
        val settle = { repeat(30) { Thread.sleep(10); idleMain() } }
        // The held site-1 reply is released only after site 2's code is shown, and the banner must
        // still show site 2 once it lands.
        settle(); letGo.countDown(); relayed.await(5, TimeUnit.SECONDS); settle()
        relay.stop(0)
        assertTrue(banner.text.contains("tt-banner-2"))
    }

    @Test fun showcaseLeftForATabWhileItsRepliesArePostedDoesNotCrash() {
        signUp()
        val a = startMain()
        a.tap(R.id.nav_more)
        // Badge 1 is the welcome notification; the code TT1001 shows that More has loaded.
        await { a.findViewById<TextView>(R.id.nav_more_badge).text == "1" && texts(a.screen().requireView()).contains("TT1001") }
        // the stand-in answers under its own lock: both replies wait until the screen is open
        synchronized(panel) { a.tap(R.id.row_showcase) }
        // Spins until a reply is posted to the main looper, then leaves before it runs.
        while (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(5)
        a.findViewById<View>(R.id.nav_home).performClick()
        // The transaction runs before idleMain, so the showcase's posted replies run after its
        // fragment is gone.
        a.supportFragmentManager.executePendingTransactions()
        idleMain()
        assertTrue(a.screen() is DashboardFragment)
    }
}
