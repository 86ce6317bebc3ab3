/*
 * Builds a password-reset screen entirely in code, sends the entered email to auth.php with action
 * forgot, and reports the outcome in a status line. onCreate assembles a scrolling vertical layout
 * from the label, input and button helpers and keeps the email field, button and status view in
 * fields that submit reads later. On a tap, submit validates the address on the main thread,
 * disables the button, posts the request on a background thread, then returns to the UI thread to
 * show the result.
 */
package ru.teltera.app

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import kotlin.concurrent.thread

/**
 * Экран восстановления пароля. Пользователь вводит email, и через
 * auth.php (action=forgot) ему отправляется одноразовая ссылка.
 */
class ForgotPasswordActivity : Activity() {

    private lateinit var inEmail: EditText
    private lateinit var btn: TextView
    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scroll = ScrollView(this).apply { setBackgroundColor(Color.parseColor("#f8fafc")) }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(28), dp(20), dp(28))
        }
        scroll.addView(root)

        root.addView(ImageView(this).apply {
            setImageResource(R.drawable.logo)
            layoutParams = LinearLayout.LayoutParams(dp(84), dp(84)).apply { gravity = Gravity.CENTER_HORIZONTAL }
        })
        root.addView(TextView(this).apply {
            text = "Восстановление пароля"
            textSize = 20f; setTypeface(null, Typeface.BOLD); setTextColor(Color.parseColor("#1e293b"))
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(16) }
        })
        root.addView(TextView(this).apply {
            text = "Введите email — отправим одноразовую ссылку для смены пароля"
            textSize = 13f; setTextColor(Color.parseColor("#64748b")); gravity = Gravity.CENTER
        })

        root.addView(label("Email"))
        inEmail = input("name@example.com")
        root.addView(inEmail)

        btn = button("Отправить ссылку").apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(18) }
            setOnClickListener { submit() }
        }
        root.addView(btn)

        status = TextView(this).apply {
            textSize = 13f; setTextColor(Color.parseColor("#334155")); visibility = View.GONE
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(14) }
        }
        root.addView(status)
        setContentView(scroll)
    }

    /**
     * Converts density-independent units to pixels by truncation; at density 2.75, dp(20) gives 55
     * and dp(1) gives 2.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
    private fun label(text: String) = TextView(this).apply {
        this.text = text; textSize = 13f; setTypeface(null, Typeface.BOLD)
        setTextColor(Color.parseColor("#475569"))
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(14); bottomMargin = dp(6) }
    }
    private fun input(hint: String) = EditText(this).apply {
        this.hint = hint; textSize = 14f; setTextColor(Color.parseColor("#1e293b"))
        setHintTextColor(Color.parseColor("#94a3b8"))
        background = GradientDrawable().apply { setColor(Color.parseColor("#f1f5f9")); cornerRadius = dp(10).toFloat(); setStroke(dp(1), Color.parseColor("#e2e8f0")) }
        setPadding(dp(12), dp(11), dp(12), dp(11)); isSingleLine = true
        inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }
    /**
     * A styled TextView serves as the button, so submit can swap its text, alpha and enabled state
     * directly.
     */
    private fun button(text: String) = TextView(this).apply {
        this.text = text; textSize = 15f; setTypeface(null, Typeface.BOLD); setTextColor(Color.WHITE); gravity = Gravity.CENTER
        background = GradientDrawable().apply { setColor(Color.parseColor("#3498db")); cornerRadius = dp(12).toFloat() }
        setPadding(0, dp(13), 0, dp(13))
    }

    private fun submit() {
        val email = inEmail.text.toString().trim().lowercase()
        // An invalid address shows a red message and returns without touching the button or
        // starting a request.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            status.visibility = View.VISIBLE; status.setTextColor(Color.parseColor("#b91c1c"))
            status.text = "Введите корректный email"; return
        }
        // The button is disabled and dimmed before the thread starts so repeated taps do not start
        // a second request.
        btn.isEnabled = false; btn.text = "Отправляем..."; btn.alpha = 0.6f
        thread {
            // The outcome is carried in two strings; a non-empty err means failure, otherwise
            // okMsg is shown.
            var err = ""
            var okMsg = ""
            try {
                // When ok is true the server message is shown, falling back to a default;
                // otherwise the error field is shown, also with a default, and any exception from
                // the call becomes the no-connection message.
                val r = Api.post("auth.php", mapOf("action" to "forgot", "email" to email), null)
                if (r.optBoolean("ok")) okMsg = r.optString("message", "Письмо отправлено")
                else err = r.optString("error", "Ошибка")
            } catch (e: Exception) { err = "Нет связи с сервером" }
            // Views may only be changed on the UI thread, so the result is applied through
            // runOnUiThread.
            runOnUiThread {
                btn.alpha = 1f
                // Alpha is restored in both cases, but only an error re-enables the button and
                // restores its label; after success it stays disabled with the sending text, which
                // blocks a repeat request.
                if (err.isNotEmpty()) {
                    btn.isEnabled = true; btn.text = "Отправить ссылку"
                    status.visibility = View.VISIBLE; status.setTextColor(Color.parseColor("#b91c1c"))
                    status.text = err
                } else {
                    status.visibility = View.VISIBLE; status.setTextColor(Color.parseColor("#065f46"))
                    status.text = okMsg
                }
            }
        }
    }
}
