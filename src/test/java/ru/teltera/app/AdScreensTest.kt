package ru.teltera.app

import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdScreensTest : ScreensBase() {

    @Test fun cpmOrderShowsPriceFollowsTotalAndLists() {
        site(signUp(), 10000) // 500 ₽
        val v = show(CpmOrderActivity::class.java)
        await { findText(v, "Баланс: 500 ₽") != null }
        assertNotNull(findText(v, "Цена: 40 ₽ за 1000 показов"))
        fill(v, "https://shop.ru", "Распродажа", "5")
        assertNotNull(findText(v, "Итого: 200 ₽"))
        click(v, "Заказать")
        await { findText(v, "Баланс: 300 ₽") != null && findText(v, "Заказано") != null }
        assertTrue(texts(v).contains("Заказ создан. Списано: 200 ₽"))
        assertTrue(texts(v).contains("Распродажа\nhttps://shop.ru\nЗаказано: 5000 • Показано: 0\n⏳ На модерации"))
    }

    @Test fun textAdsListAddAndDelete() {
        val t = signUp()
        val ad = call("textads.php", mapOf("action" to "add", "text" to "Лучшие цены", "url" to "https://shop.ru"), t).getString("id")
        traffic(site(t, 0), 50, 2, ad)
        val v = show(TextAdsActivity::class.java)
        await { findText(v, "Лучшие цены") != null }
        assertTrue(texts(v).contains("Лучшие цены\nhttps://shop.ru\n👁 50 • 🖱 2\n⏳ На модерации\nУдалить"))
        fill(v, "Скидки", "https://sale.ru")
        click(v, "Добавить")
        await { texts(v).contains("Скидки\nhttps://sale.ru\n👁 0") } // the card, not the form
        click(v, "Удалить") // the newest card comes first
        await { !texts(v).contains("sale.ru") }
        assertNotNull(findText(v, "Лучшие цены"))
    }

    /** The user's approved banner campaign "Весна" (file spring.png) with 100 impressions and 4 clicks on the user's site "Блог". */
    private fun banner() {
        val s = site(signUp(), 3000) // 150 ₽ for 3 days
        val id = ApiUpload.post(app, "campaigns.php", mapOf("action" to "create", "type" to "banner", "days" to "3", "categories" to "Игры",
            "name" to "Весна", "banner_url" to "https://shop.ru", "agree_terms" to "1"), "banner_file", "spring.png", "image/png", byteArrayOf(1, 2)).getString("id")
        call("moderate.php", mapOf("action" to "campaign", "id" to id, "decision" to "approve"))
        traffic(s, 100, 4, id)
    }

    @Test fun myBannersShowStatsAndStatus() {
        banner()
        val v = show(MyBannersActivity::class.java)
        await { findText(v, "Весна") != null }
        assertTrue(texts(v).contains("Весна\nФайл: spring.png\n👁 100 • 🖱 4 • CTR: 4%\n✅ Активно"))
    }

    @Test fun siteBannersShowBannersOnMySites() {
        banner()
        val v = show(SiteBannersActivity::class.java)
        await { findText(v, "Весна") != null }
        assertTrue(texts(v).contains("Весна\nСайт: Блог\nФайл: spring.png\n👁 100 • 🖱 4"))
    }
}
