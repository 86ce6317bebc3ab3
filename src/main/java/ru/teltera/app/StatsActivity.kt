package ru.teltera.app

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout

// Статистика: итоги показов, кликов и CTR плитками и график по дням (stats.php).
class StatsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = screen("📊 Статистика")
        request("stats.php", emptyMap(), { root.addView(Ui.muted(this, it)) }) { r ->
            val days = r.rows("days")
            val imp = days.sumOf { it.optInt("imp") }
            val clicks = days.sumOf { it.optInt("clicks") }
            root.addView(tiles("$imp" to "Показы", "$clicks" to "Клики", ctr(imp, clicks) to "CTR"))
            root.addView(Ui.card(this).apply {
                addView(Ui.title(context, "По дням"))
                if (imp == 0) addView(Ui.muted(context, "Данных пока нет"))
                else addView(MiniChartView(context).apply {
                    data = days.map { Triple(it.optString("date").takeLast(5), it.optInt("imp").toFloat(), it.optInt("clicks").toFloat()) }
                    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, Ui.dp(context, 200))
                })
            })
        }
    }
}
