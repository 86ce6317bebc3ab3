package ru.teltera.app

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout

// Поддержка: новое обращение и список своих обращений (support.php).
class SupportListActivity : Activity() {
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = screen("💬 Поддержка")
        val subject = input("Тема")
        val message = input("Сообщение").apply { minLines = 3 }
        val status = Ui.muted(this, "", 6)
        root.addView(Ui.card(this).apply {
            addView(Ui.title(context, "Новое обращение"))
            addView(subject); addView(message)
            addView(button("Отправить") {
                val s = subject.text.toString().trim()
                val m = message.text.toString().trim()
                if (s.isEmpty() || m.isEmpty()) { status.text = "Заполните тему и сообщение"; return@button }
                status.text = "Отправляем…"
                request("support.php", mapOf("action" to "create", "subject" to s, "message" to m), { status.text = it }) {
                    subject.setText(""); message.setText("")
                    status.text = "Обращение отправлено"
                    load()
                }
            })
            addView(status)
        })
        root.addView(Ui.title(this, "Мои обращения"))
        list = vbox()
        root.addView(list)
        load()
    }

    private fun load() = loadList(list, "support.php", "list", "tickets", "Обращений пока нет") {
        infoCard(it.optString("subject"), statusText(it.optString("status")) + " • " + it.optString("date"))
    }
}
