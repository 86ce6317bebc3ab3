/*
 * Robolectric UI tests for the wallet screens, each starting from a fresh sign-up through
 * PanelTest helpers. Each test opens the screen with `open`, which only returns once the balance
 * line has loaded. It then enters values through the views and checks the status texts, the
 * history lists and, for deposits, the launched payment intent.
 */
package ru.teltera.app

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletFragmentTest : PanelTest() {

    /**
     * Builds and resumes MainActivity, then taps the bottom tab. If `row` is given, it waits until
     * that row exists and its click is handled.
     */
    private fun open(tab: Int, row: Int? = null): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.findViewById<View>(tab).performClick()
        if (row != null) await { a.findViewById<View>(row)?.performClick() == true }
        // The screen counts as loaded only when the balance text starts with "Баланс". Without
        // this wait, the assertions would read views that are still empty.
        await { a.findViewById<TextView>(R.id.tv_wallet_balances)?.text?.startsWith("Баланс") == true }
        return a
    }

    /**
     * Reads a TextView's text as a String. It throws if the id is missing from the layout.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun depositWithMethodsGatewayOpensPayPage() {
        signUp()
        val a = open(R.id.nav_wallet)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.lay_fk_method).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.lay_fk_manual).visibility)
        // Index 1 picks the second payment method, which the status line shows as "Банковская
        // карта".
        a.findViewById<Spinner>(R.id.sp_fk_method).setSelection(1)
        a.findViewById<EditText>(R.id.et_dep_amount).setText("300")
        a.findViewById<View>(R.id.btn_deposit).performClick()
        await { texts(a.findViewById(R.id.dep_list)).contains("300 ₽ • Онлайн-оплата • ⏳ В обработке") }
        assertEquals("Заявка №1 на 300 ₽ создана. Оплатите её (Банковская карта) на странице платёжной системы", a.text(R.id.tv_dep_status))
        val pay = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pay.action)
        assertEquals("https://pay.example/fk/1?method=card&amount=300", pay.dataString)
    }

    /**
     * Before the wallet opens, the three calls add a site, approve it and record 5000 impressions,
     * which gives the 250 ₽ balance.
     */
    @Test fun withdrawalMovesAmountFromBalanceToHold() {
        val t = signUp()
        call("sites.php", mapOf("action" to "add", "url" to "https://blog.ru", "name" to "Блог", "category" to "Прочее"), t)
        call("moderate.php", mapOf("action" to "site", "id" to "1", "decision" to "approve"))
        call("moderate.php", mapOf("action" to "traffic", "site_id" to "1", "imp" to "5000"))
        val a = open(R.id.nav_more, R.id.row_withdraw)
        assertEquals("Вывод средств", a.text(R.id.tv_wallet_title))
        assertEquals("Баланс: 250 ₽ • В холде: 0 ₽", a.text(R.id.tv_wallet_balances))
        assertEquals("Банк получателя", a.text(R.id.lbl_wd_details))
        a.findViewById<EditText>(R.id.et_wd_amount).setText("100")
        // The summary updates as the amount is typed. A fee of 2 ₽ on 100 ₽ leaves 100 − 2 = 98 ₽.
        assertEquals("Комиссия: 2 ₽ • К получению: 98 ₽", a.text(R.id.tv_wd_summary))
        a.findViewById<EditText>(R.id.et_wd_details).setText("Сбербанк")
        a.findViewById<EditText>(R.id.et_wd_phone).setText("+79990001122")
        a.findViewById<View>(R.id.btn_withdraw).performClick()
        // After the request, the balance drops 250 → 150 and the hold rises 0 → 100 by the same
        // amount.
        await { a.text(R.id.tv_wallet_balances) == "Баланс: 150 ₽ • В холде: 100 ₽" }
        assertEquals("Заявка №1 на вывод 100 ₽ принята. Комиссия 2 ₽, к получению 98 ₽", a.text(R.id.tv_wd_status))
        assertEquals(1, a.findViewById<LinearLayout>(R.id.wd_list).childCount)
    }

    @Test fun amountUnderMinimumIsRefusedWithoutRequest() {
        val t = signUp()
        val a = open(R.id.nav_wallet)
        a.findViewById<EditText>(R.id.et_dep_amount).setText("50")
        a.findViewById<View>(R.id.btn_deposit).performClick()
        // The status is checked without `await`. The refusal is shown at once, before any network
        // call.
        assertEquals("Минимальная сумма пополнения — 100 ₽", a.text(R.id.tv_dep_status))
        // An empty deposit list confirms that no deposit request was sent.
        assertEquals(0, call("wallet.php", mapOf("action" to "info"), t).getJSONArray("deposits").length())
    }
}
