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
            infoCard(it.optString("name"), fileLine(it),
                "👁 $imp • 🖱 $clicks • CTR: ${ctr(imp, clicks)}", statusText(it.optString("status")))
        }
    }
}
