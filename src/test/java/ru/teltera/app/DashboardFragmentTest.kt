/*
 * Checks the dashboard's balance, hold and unread bell, and that the bell opens the notifications
 * list. 5000 impressions at 0.05 ₽ earn 250 ₽, and withdrawing 100 ₽ leaves 150 ₽ with 100 ₽ on
 * hold. Because all notifications are marked read before the second site is added and rejected,
 * the notifications from those two steps are the 2 unread ones the badge shows.
 */
package ru.teltera.app

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest : PanelTest() {

    @Test fun showsBalanceHoldAndUnreadBellThatOpensNotifications() {
        val t = signUp()
        call("sites.php", mapOf("action" to "add", "url" to "https://blog.ru", "name" to "Блог", "category" to "Прочее"), t)
        call("moderate.php", mapOf("action" to "site", "id" to "1", "decision" to "approve"))
        call("moderate.php", mapOf("action" to "traffic", "site_id" to "1", "imp" to "5000"))
        call("wallet.php", mapOf("action" to "withdraw", "gateway" to "sbp", "amount" to "100", "details" to "Сбербанк", "phone" to "+79990001122"), t)
        call("notifications.php", mapOf("action" to "read_all"), t)
        call("sites.php", mapOf("action" to "add", "url" to "https://shop.ru", "name" to "Магазин", "category" to "Прочее"), t)
        call("moderate.php", mapOf("action" to "site", "id" to "2", "decision" to "reject", "reason" to "спам"))

        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A missing view gives the string "null", so await keeps polling until the dashboard has
        // been inflated.
        fun text(id: Int) = a.findViewById<TextView>(id)?.text.toString()
        await { text(R.id.tv_info) == "user@mail.ru" && text(R.id.bell_badge) == "2" }
        assertTrue(text(R.id.tv_balance) == "150 ₽" && text(R.id.tv_hold) == "100 ₽")
        assertTrue(a.findViewById<View>(R.id.bell_badge).visibility == View.VISIBLE)

        a.findViewById<View>(R.id.bell_container).performClick()
        // Waits until the notifications list exists and lists the rejection of the second site.
        await { a.findViewById<View>(R.id.notif_list)?.let { texts(it).contains("Сайт отклонён") } == true }
    }
}
