/*
 * Defines top-level helpers shared with other test classes: idling the main looper, starting
 * MainActivity, reading the container's fragment, tapping views one by one and taking the next
 * started activity. The tests here cover the bottom tabs, news, the More menu and notifications. A
 * tab replaces the container's fragment, while More's rows either start separate activities or
 * push fragments that are popped again. Every background reply is waited for with await before
 * texts are checked.
 */
package ru.teltera.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs only the tasks that are already due; delayed posts stay queued.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()
fun startMain(intent: Intent? = null): MainActivity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
/**
 * The non-null assertion fails fast when the container holds no fragment.
 */
fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.container)!!
/**
 * Idling after each click lets one tap's transaction finish before the next id is looked up, since
 * that view may belong to the screen the tap just opened.
 */
fun MainActivity.tap(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick(); idleMain() }
/**
 * Robolectric hands out each started intent once, so each call returns the next intent or null.
 */
fun MainActivity.started() = shadowOf(this).nextStartedActivity

@RunWith(RobolectricTestRunner::class)
class MainScreensTest : PanelTest() {
    private fun MainActivity.shows(text: String) = texts(screen().requireView()).contains(text)

    @Test fun fourTabsSwitchScreensBadgeCountsUnreadAndDeepLinkOpensNotifications() {
        call("sites.php", mapOf("action" to "add", "url" to "https://a.ru", "name" to "A", "category" to "Игры"), signUp())
        val a = startMain()
        val badge = a.findViewById<TextView>(R.id.nav_more_badge)
        // The welcome notification plus the one for the added site make 2 unread on the More
        // badge.
        await { badge.visibility == View.VISIBLE && badge.text == "2" }
        assertTrue(a.screen() is DashboardFragment)
        a.tap(R.id.nav_news); await { a.screen() is NewsFragment && a.shows("Вывод через СБП") }
        a.tap(R.id.nav_wallet); await { a.screen() is WalletFragment && a.shows("Баланс: 0 ₽") }
        a.tap(R.id.nav_more); assertTrue(a.screen() is MoreFragment)
        a.tap(R.id.row_sites); await { a.screen() is SitesFragment && a.shows("https://a.ru") }
        // a tab drops the screens opened over the last one: nothing for Back to bring over it
        a.tap(R.id.nav_home); assertTrue(a.screen() is DashboardFragment)
        // An empty back stack and a single child in the container mean no earlier screen is left
        // underneath.
        assertEquals(0, a.supportFragmentManager.backStackEntryCount)
        assertEquals(1, a.findViewById<ViewGroup>(R.id.container).childCount)
        // With open_notifications set, a fresh MainActivity shows NotificationsFragment as soon as
        // setup returns, without await.
        val deep = startMain(Intent(app, MainActivity::class.java).putExtra("open_notifications", true))
        assertTrue(deep.screen() is NotificationsFragment)
    }

    @Test fun newsTabListsThePanelNews() {
        signUp()
        val a = startMain()
        a.tap(R.id.nav_news)
        await { a.shows("Запуск мобильного приложения") }
        // Each news item is joined as title, date and text.
        assertTrue(a.shows("Вывод через СБП\n2025-03-12\nТеперь вывести заработок"))
    }

    @Test fun newsWithoutConnectionShowsTheErrorLine() {
        signUp()
        val a = startMain()
        // The server is stopped before the tap, so the news request fails and the screen must show
        // the connection error line.
        panel.stop()
        a.tap(R.id.nav_news)
        await { a.screen() is NewsFragment && a.shows("Нет связи с сервером") }
    }

    @Test fun moreShowsReferralCodeSharesItOpensEachRowAndLogsOut() {
        signUp()
        val a = startMain()
        a.tap(R.id.nav_more)
        await { a.findViewById<TextView>(R.id.tv_referral).text == "TT1001" }
        a.tap(R.id.btn_share)
        // Sharing starts a chooser, and the shared intent sits inside its EXTRA_INTENT.
        val share = a.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://ads-partner.example/?ref=TT1001"))
        // These rows start separate activities; each tap is checked against the next started
        // intent.
        mapOf(R.id.row_cpm_order to CpmOrderActivity::class, R.id.row_site_banners to SiteBannersActivity::class,
            R.id.row_text_ads to TextAdsActivity::class, R.id.row_my_banners to MyBannersActivity::class,
            R.id.row_support to SupportListActivity::class, R.id.row_ref to ReferralActivity::class,
            R.id.row_stats to StatsActivity::class, R.id.row_about to ReviewActivity::class).forEach { (row, cls) ->
            a.tap(row); assertEquals(cls.java.name, a.started().component!!.className)
        }
        // These rows push fragments, and every "|"-separated text must appear on the pushed
        // screen.
        mapOf(R.id.row_notif to "Добро пожаловать!", R.id.row_sites to "Сайтов пока нет", R.id.row_campaigns to "Кампаний пока нет",
            R.id.row_showcase to "Добавьте и одобрите|Пока нет одобренных площадок.",
            R.id.row_deposit to "Пополнение баланса|Баланс: 0 ₽", R.id.row_withdraw to "Вывод средств|Баланс: 0 ₽").forEach { (row, t) ->
            a.tap(row); await { t.split("|").all { a.shows(it) } }
            // Popping returns to More before the next row, because the row views belong to the
            // More screen.
            a.supportFragmentManager.popBackStackImmediate()
        }
        // Logout must clear the token, start LoginActivity and finish MainActivity, all within the
        // tap.
        a.tap(R.id.btn_logout)
        assertNull(prefs.getString("token", null))
        assertEquals(LoginActivity::class.java.name, a.started().component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test fun notificationsMarkOneAndAllReadOpenLinkAndDelete() {
        val token = signUp()
        // Two added sites plus the welcome notification make 3 unread.
        for (s in listOf("A", "B")) call("sites.php", mapOf("action" to "add", "url" to "https://$s.ru", "name" to s, "category" to "Игры"), token)
        val a = startMain()
        a.tap(R.id.nav_more, R.id.row_notif)
        val v = a.screen().requireView()
        val status = v.findViewById<TextView>(R.id.tv_notif_status)
        await { status.text == "Непрочитанных: 3" }
        // findText returns the first match in tree order, so this marks the top notification as
        // read.
        findText(v, "✓ Прочитано")!!.performClick()
        await { status.text == "Непрочитанных: 2" }
        // Following a link opens its URL and counts the notification as read, taking unread from 2
        // to 1.
        findText(v, "Перейти →")!!.performClick()
        assertEquals("https://ads-partner.example/?ref=TT1001", a.started().dataString)
        await { status.text == "Непрочитанных: 1" }
        a.tap(R.id.btn_mark_all)
        // After mark-all, the status line is empty, no item is flagged new and the More badge is
        // hidden.
        await { status.text == "" && !texts(v).contains("НОВОЕ") && a.findViewById<View>(R.id.nav_more_badge).visibility == View.GONE }
        // The first delete button removes the notification about site B, which is therefore listed
        // first.
        findText(v, "🗑 Удалить")!!.performClick()
        await { !texts(v).contains("«B»") }
        assertTrue(texts(v).contains("«A»") && texts(v).contains("Добро пожаловать!"))
    }
}
