package ru.teltera.app

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import org.json.JSONObject
import kotlin.concurrent.thread

// Общие куски экранов, собранных в коде: статистика, рефералы, поддержка, отзыв, CPM, объявления, баннеры.

fun Activity.screen(title: String): LinearLayout {
    val p = Ui.dp(this, 14)
    val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(p, p, p, p) }
    setContentView(ScrollView(this).apply { setBackgroundColor(Ui.BG); addView(root) })
    root.addView(Ui.title(this, title, 18f))
    return root
}

fun Activity.request(script: String, params: Map<String, String>, onError: (String) -> Unit, onOk: (JSONObject) -> Unit) {
    val token = getSharedPreferences("app", Context.MODE_PRIVATE).getString("token", null)
    thread {
        val r = try { Api.post(script, params, token) } catch (e: Exception) { null }
        runOnUiThread {
            if (r == null) onError("Нет связи с сервером")
            else if (r.optBoolean("ok")) onOk(r) else onError(r.optString("error", "Ошибка"))
        }
    }
}

fun Activity.loadList(list: LinearLayout, script: String, action: String, key: String, empty: String, card: (JSONObject) -> View) =
    request(script, mapOf("action" to action), { list.removeAllViews(); list.addView(Ui.muted(this, it)) }) { r ->
        list.removeAllViews()
        val rows = r.rows(key)
        if (rows.isEmpty()) list.addView(Ui.muted(this, empty))
        for (row in rows) list.addView(card(row))
    }

fun JSONObject.rows(key: String): List<JSONObject> = optJSONArray(key).let { a -> List(a?.length() ?: 0) { a!!.getJSONObject(it) } }

fun Activity.vbox() = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }

fun Activity.input(hint: String) = EditText(this).apply { this.hint = hint; textSize = 14f }

fun Activity.button(text: String, onClick: () -> Unit) = Ui.btnPrimary(this, text, onClick).apply {
    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = Ui.dp(context, 10) }
}

// A null line (a value the row doesn't have) is left out of the card.
fun Activity.infoCard(title: String, vararg lines: String?) = Ui.card(this).apply {
    addView(Ui.title(context, title))
    for (l in lines.filterNotNull()) addView(TextView(context).apply { text = l; textSize = 13f; setTextColor(Ui.MUTED) })
}

fun Activity.tiles(vararg t: Pair<String, String>) = LinearLayout(this).apply {
    val m = Ui.dp(context, 4)
    setPadding(0, 0, 0, Ui.dp(context, 14))
    for ((value, label) in t) addView(Ui.statTile(context, value, label).apply {
        layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply { setMargins(m, 0, m, 0) }
    })
}

// An HTML banner has no file, so its card has no file line.
fun fileLine(row: JSONObject) = row.optString("image").let { if (it.isNotEmpty()) "Файл: $it" else null }

fun num(v: Double) = if (v == v.toLong().toDouble()) v.toLong().toString() else "%.2f".format(v)

fun ctr(imp: Int, clicks: Int) = (if (imp > 0) num(clicks * 100.0 / imp) else "0") + "%"

fun statusText(s: String) = when (s) {
    "pending" -> "⏳ На модерации"
    "active" -> "✅ Активно"
    "paused" -> "⏸ На паузе"
    "rejected" -> "❌ Отклонено"
    "expired", "done" -> "🏁 Завершено"
    "open" -> "🟢 Открыт"
    else -> s
}
