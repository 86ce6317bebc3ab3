/*
 * Drives the campaigns screen inside MainActivity against the panel server: pricing with a promo
 * code, creating text-link, HTML and file-banner campaigns, then pausing and resuming one. open()
 * reaches the screen through the More tab and waits for both the empty list and the day-price note
 * before typing 3 days, so every price summary below is based on 3 days. create() ticks the first
 * category and waits for the new row in the list. The file banner comes through a content provider
 * registered with Robolectric's resolver and an answered activity result.
 */
package ru.teltera.app

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CampaignsTest : PanelTest() {
    private lateinit var a: MainActivity
    /**
     * Read again on each use, because the fragment in the container changes when screens are
     * switched.
     */
    private val v get() = a.screen().requireView()
    private fun tv(id: Int) = v.findViewById<TextView>(id)
    private fun type(id: Int, s: String) = tv(id).setText(s)
    private fun shown(s: String) = texts(v).contains(s)

    private fun open() {
        a = startMain()
        a.tap(R.id.nav_more, R.id.row_campaigns)
        // The day-price note loads apart from the list, so waiting on both makes sure the price is
        // known before anything is typed.
        await { shown("Кампаний пока нет") && tv(R.id.tv_days_note).text.isNotEmpty() }
        type(R.id.et_camp_days, "3")
    }

    private fun promo(code: String) { type(R.id.et_promo, code); a.tap(R.id.btn_check_promo) }

    private fun create(title: String) {
        type(R.id.et_camp_title, title)
        v.findViewById<ViewGroup>(R.id.cats_box).getChildAt(0).performClick()
        a.tap(R.id.btn_camp_create)
        // New rows start with one of two type signs; waiting for either one covers every campaign
        // type created here.
        await { shown("🖼 $title") || shown("🔗 $title") }
    }

    @Test fun campaignsConfigPromoTextLinkHtmlAndFileBannersListPauseResume() {
        val token = signUp()
        call("sites.php", mapOf("action" to "add", "url" to "https://s.ru", "name" to "S", "category" to "Игры"), token)
        call("moderate.php", mapOf("action" to "site", "id" to "1", "decision" to "approve"))
        // At 0.05 ₽ an impression, 20000 impressions earn 1000 ₽, the balance checked right after
        // open().
        call("moderate.php", mapOf("action" to "traffic", "site_id" to "1", "imp" to "20000"))
        open()
        assertEquals("Ваш баланс: 1000 ₽", tv(R.id.tv_balance).text)
        assertTrue(tv(R.id.tv_days_note).text.startsWith("Цена дня — 50 ₽"))

        // Position 1 of the type spinner is the text-link form; idleMain lets the selection swap
        // the form's fields before they are typed into.
        v.findViewById<Spinner>(R.id.sp_camp_type).setSelection(1); idleMain()
        type(R.id.et_camp_text, "Купить слона"); type(R.id.et_camp_link, "https://shop.ru")
        v.findViewById<CheckBox>(R.id.cb_agree_terms).isChecked = true
        // 3 days at 50 ₽ cost 150 ₽, and a 20 % discount takes off 30 ₽, which leaves the 120 ₽
        // charge checked below.
        promo("spring20")
        await { tv(R.id.tv_promo_info).text == "✅ скидка 20%, бонус 50 ₽" }
        // the bonus goes to the ad balance, so the charge is the price less the discount
        assertTrue(tv(R.id.tv_final_calc).text.endsWith("Скидка: -30 ₽\nБонус: +50 ₽\nК списанию: 120 ₽"))
        create("Слон")
        assertEquals("✅ Кампания создана и отправлена на модерацию! К списанию: 120 ₽ • Скидка 30 ₽ • Бонус 50 ₽", tv(R.id.tv_camp_status).text)
        assertTrue(shown("🔗 Слон\nКупить слона\nhttps://shop.ru"))
        // the form starts afresh: balance reloaded, promo line, summary and category ticks cleared
        await { tv(R.id.tv_balance).text == "Ваш баланс: 930 ₽" }
        assertEquals("", tv(R.id.tv_promo_info).text.toString())
        assertEquals(View.GONE, tv(R.id.tv_final_calc).visibility)
        assertEquals("☐", ((v.findViewById<ViewGroup>(R.id.cats_box).getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text)
        // The text-link campaign is approved through moderation, so its status changes when the
        // list next loads.
        call("moderate.php", mapOf("action" to "campaign", "id" to "1", "decision" to "approve"))

        // Position 0 of the type spinner is the HTML form.
        v.findViewById<Spinner>(R.id.sp_camp_type).setSelection(0); idleMain()
        type(R.id.et_html_code, "<b>ad</b>")
        create("Html")
        assertTrue(shown("✅ Активна"))

        // Encodes a blank 468×60 PNG in memory; its byte length is later compared with the file
        // size the panel stored.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(468, 60, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val uri = Uri.parse("content://banners/b")
        // The registered provider answers getType with image/png, while the bytes themselves come
        // from the stream supplier on the next line.
        ShadowContentResolver.registerProviderInternal("banners", object : ContentProvider() {
            override fun onCreate() = true
            override fun getType(u: Uri) = "image/png"
            override fun query(u: Uri, p: Array<String>?, s: String?, sa: Array<String>?, o: String?) = null
            override fun insert(u: Uri, c: ContentValues?) = null
            override fun delete(u: Uri, s: String?, sa: Array<String>?) = 0
            override fun update(u: Uri, c: ContentValues?, s: String?, sa: Array<String>?) = 0
        })
        shadowOf(a.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        a.tap(R.id.btn_pick_banner)
        // The picker's intent is answered with RESULT_OK and the content URI, the way a file
        // chooser returns a pick.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        await { tv(R.id.tv_banner_file).text.startsWith("Выбран: banner.png") }
        create("Файл")
        assertTrue(shown("Баннер: banner.png\n🖼 Файл"))
        val file = call("campaigns.php", mapOf("action" to "list"), token).getJSONArray("campaigns").getJSONObject(0)
        // Entry 0 of the list reply must be the file campaign just created; its stored name and
        // byte count must match the picked PNG.
        assertEquals("banner.png ${png.size}", "${file.getString("image")} ${file.getInt("file_size")}")

        // Each step waits on the status text, because the pause and resume replies arrive from
        // background requests.
        findText(v, "Пауза")!!.performClick()
        await { shown("⏸ На паузе") }
        findText(v, "Возобновить")!!.performClick()
        await { shown("✅ Активна") && !shown("⏸ На паузе") }
    }

    @Test fun emptyPromoCodeClearsThePromoWithoutARequest() {
        signUp()
        open()
        promo("START10")
        await { tv(R.id.tv_final_calc).visibility == View.VISIBLE }
        // Checked without await: a request would answer later from a background thread, so the
        // click itself must clear the promo line and hide the summary.
        promo(" ")
        assertEquals("", tv(R.id.tv_promo_info).text.toString())
        assertEquals(View.GONE, tv(R.id.tv_final_calc).visibility)
    }

    @Test fun rejectedPromoCodeShowsThePanelsError() {
        signUp()
        open()
        promo("NOPE")
        // The panel's own rejection text is shown, and the price summary stays hidden.
        await { tv(R.id.tv_promo_info).text == "❌ Промокод не найден" }
        assertEquals(View.GONE, tv(R.id.tv_final_calc).visibility)
    }
}
