package ru.teltera.app

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

// О приложении: название и версия, оценка 1–5 и отзыв (review.php action=add).
class ReviewActivity : Activity() {
    private var rating = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = screen("ℹ️ О приложении")
        root.addView(infoCard(applicationInfo.loadLabel(packageManager).toString(),
            "Версия " + packageManager.getPackageInfo(packageName, 0).versionName))
        val stars = LinearLayout(this)
        for (i in 1..5) stars.addView(TextView(this).apply {
            text = "☆"; textSize = 30f; setTextColor(Ui.WARNING); setPadding(0, 0, Ui.dp(context, 8), 0)
            setOnClickListener {
                rating = i
                for (j in 0 until 5) (stars.getChildAt(j) as TextView).text = if (j < i) "★" else "☆"
            }
        })
        val review = input("Ваш отзыв").apply { minLines = 3 }
        val status = Ui.muted(this, "", 6)
        root.addView(Ui.card(this).apply {
            addView(Ui.title(context, "Оцените приложение"))
            addView(stars); addView(review)
            addView(button("Отправить отзыв") {
                if (rating == 0) { status.text = "Отметьте оценку звёздами"; return@button }
                status.text = "Отправляем…"
                request("review.php", mapOf("action" to "add", "rating" to "$rating", "text" to review.text.toString().trim()), { status.text = it }) {
                    review.setText("")
                    status.text = "Спасибо за отзыв!"
                }
            })
            addView(status)
        })
    }
}
