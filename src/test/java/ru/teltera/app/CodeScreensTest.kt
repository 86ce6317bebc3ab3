/*
 * Tests the screens that build their views in code — statistics, referral, support tickets and
 * review — each against the panel server. ScreensBase adds helpers that flatten a view tree, fill
 * its edit texts in tree order and click by text, plus helpers that create sites and traffic
 * through the moderation script. Each test starts an activity with Robolectric, waits for its
 * background load, then checks the joined texts.
 */
package ru.teltera.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** Helpers of the code-built screens' tests. */
abstract class ScreensBase : PanelTest() {
    /**
     * Returns the content frame rather than the activity, so tests work only with the view tree.
     */
    fun <T : Activity> show(c: Class<T>): View = Robolectric.buildActivity(c).setup().get().findViewById(android.R.id.content)

    /**
     * Depth-first, each parent before its children; fill relies on this order to match values to
     * fields.
     */
    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * zip stops at the shorter list, so fewer strings than fields leaves the later fields as they
     * are.
     */
    fun fill(v: View, vararg s: String) = views(v).filterIsInstance<EditText>().zip(s).forEach { (e, t) -> e.setText(t) }

    fun click(v: View, text: String) = findText(v, text)!!.performClick()

    /**
     * An empty campaign_id is still sent as a parameter.
     */
    fun traffic(site: String, imp: Int, clicks: Int, ad: String = "") =
        call("moderate.php", mapOf("action" to "traffic", "site_id" to site, "imp" to "$imp", "clicks" to "$clicks", "campaign_id" to ad))

    /** An approved site of the token's user, with today's traffic; every impression earns its owner 0.05 ₽. */
    fun site(token: String, imp: Int, clicks: Int = 0): String {
        // The id is kept as a string because it is passed straight back as a request parameter.
        val id = call("sites.php", mapOf("action" to "add", "url" to "https://blog.ru", "name" to "Блог", "category" to "Игры"), token).getString("id")
        call("moderate.php", mapOf("action" to "site", "id" to id, "decision" to "approve"))
        traffic(id, imp, clicks)
        return id
    }
}

@RunWith(RobolectricTestRunner::class)
class CodeScreensTest : ScreensBase() {

    @Test fun statsShowTotalsAndDailyChart() {
        // 200 impressions and 10 clicks give a CTR of 10 / 200 = 5 %.
        site(signUp(), 200, 10)
        val v = show(StatsActivity::class.java)
        await { findText(v, "CTR") != null }
        assertTrue(texts(v).contains("200\nПоказы\n10\nКлики\n5%\nCTR"))
        val chart = views(v).filterIsInstance<MiniChartView>().single()
        // The last point is labelled with the month and day, the last five characters of today's
        // ISO date, and carries impressions and clicks as floats.
        assertEquals(Triple(LocalDate.now().toString().takeLast(5), 200f, 10f), chart.data.last())
    }

    @Test fun referralShowsLinkCountsReferralsAndCopies() {
        val code = call("data.php", emptyMap(), signUp()).getString("referral_code")
        // Registering with the inviter's referral code links the friend to the signed-up user.
        val friend = call("auth.php", mapOf("action" to "register", "email" to "friend@mail.ru", "password" to "secret1", "ref" to code)).getString("token")
        site(friend, 1000) // 50 ₽ to the friend, 10 % of it to the inviter
        val v = show(ReferralActivity::class.java)
        await { findText(v, "friend@mail.ru") != null }
        val link = "https://ads-partner.example/?ref=$code"
        // The card is matched as one joined text, so the order of link, copy button, counters and
        // labels is fixed.
        assertTrue(texts(v).contains("$link\n📋 Скопировать ссылку\n1\nПриглашено\n5 ₽\nЗаработано\n10%\nПроцент"))
        click(v, "Скопировать")
        assertEquals(link, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("Скопировано", ShadowToast.getTextOfLatestToast())
    }

    @Test fun supportRefusesEmptyFieldThenCreatesTicket() {
        signUp()
        val v = show(SupportListActivity::class.java)
        await { findText(v, "Обращений пока нет") != null }
        // Only the subject is filled; the refusal is checked at once, without await.
        fill(v, "Нет выплаты")
        click(v, "Отправить")
        assertNotNull(findText(v, "Заполните тему и сообщение")) // a request would have shown "Отправляем…"
        fill(v, "Нет выплаты", "Заявка висит третий день")
        click(v, "Отправить")
        await { findText(v, "🟢 Открыт") != null }
        assertTrue(texts(v).contains("Обращение отправлено"))
        // The ticket row shows today's date in ISO form after the status.
        assertTrue(texts(v).contains("Нет выплаты\n🟢 Открыт • " + LocalDate.now()))
    }

    @Test fun reviewShowsAppRefusesNoRatingThenSends() {
        signUp()
        val v = show(ReviewActivity::class.java)
        assertTrue(texts(v).contains("TelteRa\nВерсия 1.0"))
        click(v, "Отправить отзыв")
        assertNotNull(findText(v, "Отметьте оценку звёздами"))
        val stars = findText(v, "☆")!!.parent as ViewGroup
        // Child 3 is the fourth star; tapping it fills every star up to it, giving four filled and
        // one empty.
        stars.getChildAt(3).performClick()
        assertEquals("★\n★\n★\n★\n☆", texts(stars))
        // With one string, only the first edit text, the review comment, is filled.
        fill(v, "Удобно")
        click(v, "Отправить отзыв")
        await { findText(v, "Спасибо за отзыв!") != null }
    }
}
