package ru.teltera.app

import android.app.Activity
import android.os.Bundle

// Мои баннеры: баннерные кампании пользователя со статистикой и статусом (banners.php action=mine).
class MyBannersActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = vbox()
        screen("🖼 Мои баннеры").addView(list)
        loadList(list, "banners.php", "mine", "banners", "Баннеров пока нет") {
            val imp = it.optInt("impr"); val clicks = it.optInt("clicks")
            // An HTML banner has no file, so its card has no file line.
            val file = it.optString("image").let { f -> if (f.isNotEmpty()) "Файл: $f" else null }
            infoCard(it.optString("name"), *listOfNotNull(file,
                "👁 $imp • 🖱 $clicks • CTR: ${ctr(imp, clicks)}", statusText(it.optString("status"))).toTypedArray())
        }
    }
}
