package ru.teltera.app

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

// Текстовые объявления: список со статистикой и удалением, форма добавления (textads.php).
class TextAdsActivity : Activity() {
    private lateinit var list: LinearLayout
    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = screen("📝 Текстовые объявления")
        val adText = input("Текст объявления")
        val url = input("Ссылка (https://…)")
        status = Ui.muted(this, "", 6)
        root.addView(Ui.card(this).apply {
            addView(Ui.title(context, "Новое объявление"))
            addView(adText); addView(url)
            addView(button("Добавить") {
                status.text = "Отправляем…"
                request("textads.php", mapOf("action" to "add", "text" to adText.text.toString().trim(), "url" to url.text.toString().trim()), { status.text = it }) {
                    adText.setText(""); url.setText("")
                    status.text = "Объявление добавлено"
                    load()
                }
            })
            addView(status)
        })
        root.addView(Ui.title(this, "Мои объявления"))
        list = vbox()
        root.addView(list)
        load()
    }

    private fun load() {
        loadList(list, "textads.php", "list", "ads", "Объявлений пока нет") { a ->
            infoCard(a.optString("text"), a.optString("url"),
                "👁 ${a.optInt("impr")} • 🖱 ${a.optInt("clicks")}", statusText(a.optString("status"))).apply {
                addView(Ui.btnGhost(context, "Удалить") {
                    request("textads.php", mapOf("action" to "delete", "id" to a.optString("id")), { status.text = it }) { load() }
                })
            }
        }
    }
}
