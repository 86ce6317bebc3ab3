package ru.teltera.app

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.Toast

// Реферальная программа: ссылка с копированием, итоги и список приглашённых (referral.php).
class ReferralActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = screen("🤝 Реферальная программа")
        request("referral.php", emptyMap(), { root.addView(Ui.muted(this, it)) }) { r ->
            val link = "https://ads-partner.example/?ref=" + r.optString("code")
            root.addView(Ui.card(this).apply {
                addView(Ui.title(context, "Ваша ссылка"))
                addView(Ui.codeBox(context, link))
                addView(button("📋 Скопировать ссылку") {
                    (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("TelteRa", link))
                    Toast.makeText(this@ReferralActivity, "Скопировано", Toast.LENGTH_SHORT).show()
                })
            })
            root.addView(tiles(
                "${r.optInt("invited")}" to "Приглашено",
                num(r.optDouble("earned", 0.0)) + " ₽" to "Заработано",
                num(r.optDouble("percent", 0.0)) + "%" to "Процент"))
            val refs = r.rows("referrals")
            if (refs.isEmpty()) root.addView(Ui.muted(this, "Приглашённых пока нет"))
            for (x in refs) root.addView(infoCard(x.optString("email"), x.optString("date") + " • Заработано: " + num(x.optDouble("earned", 0.0)) + " ₽"))
        }
    }
}
