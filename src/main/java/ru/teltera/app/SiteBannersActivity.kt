package ru.teltera.app

import android.app.Activity
import android.os.Bundle

// Баннеры на моих сайтах: что показывается на одобренных площадках и с каким результатом (banners.php action=sites).
class SiteBannersActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = vbox()
        screen("🌐 Баннеры на моих сайтах").addView(list)
        loadList(list, "banners.php", "sites", "banners", "На ваших сайтах пока нет баннеров") {
            infoCard(it.optString("name"), "Сайт: " + it.optString("site"), fileLine(it),
                "👁 ${it.optInt("impr")} • 🖱 ${it.optInt("clicks")}")
        }
    }
}
