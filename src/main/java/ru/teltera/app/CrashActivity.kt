/*
 * Shows a crash report built entirely in code: a title, a hint, a scrollable selectable trace, and
 * a bar with copy and restart buttons. The trace comes from the intent extra set by the crash
 * handler in App, or else from the crash preferences. Both preference keys are cleared once read,
 * so a stored report is shown only once.
 */
package ru.teltera.app

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

// Показывает стектрейс последнего краша приложения и кнопки «скопировать текст» и «перезапустить».
// Все View создаются программно, без атрибутов из темы.
class CrashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.parseColor("#7f1d1d")

        val text = intent.getStringExtra("crash_text")
            ?: getSharedPreferences("crash", MODE_PRIVATE).getString("last", "") ?: ""
        // сохранённый текст краша больше не нужен
        getSharedPreferences("crash", MODE_PRIVATE).edit().remove("last").remove("has").apply()

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#450a0a"))
            setPadding(dp(20), dp(24), dp(20), dp(24))
        }
        setContentView(root)

        root.addView(TextView(this).apply {
            setText("💥 Приложение упало с ошибкой")
            textSize = 18f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.WHITE)
            setPadding(0, 0, 0, dp(4))
        })

        root.addView(TextView(this).apply {
            setText("Сделай скриншот этого экрана и пришли его — по этому тексту ошибка чинится за один шаг.")
            textSize = 13f
            setTextColor(Color.parseColor("#fecaca"))
            setPadding(0, 0, 0, dp(12))
        })

        val scroll = ScrollView(this).apply {
            // MATCH_PARENT width, zero height and weight 1 let the trace take all the height left
            // between the header texts and the button bar.
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f)
        }
        val tv = TextView(this).apply {
            setTextIsSelectable(true)
            textSize = 11f
            setTextColor(Color.WHITE)
            typeface = Typeface.MONOSPACE
            setText(if (text.isBlank()) "Текст ошибки не сохранился." else text)
        }
        scroll.addView(tv)
        root.addView(scroll)

        // нижняя панель: кнопки скопировать / перезапустить
        val bar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, dp(12), 0, 0)
        }
        bar.addView(TextView(this).apply {
            setText("📋 Скопировать текст")
            textSize = 13f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.WHITE)
            gravity = android.view.Gravity.CENTER
            background = GradientDrawable().apply {
                cornerRadius = dp(6).toFloat()
                setColor(Color.parseColor("#b91c1c"))
            }
            setPadding(dp(14), dp(10), dp(14), dp(10))
            // Zero width with weight 1 on both buttons splits the bar in half. The right margin
            // leaves a gap before the restart button.
            layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply { setMargins(0, 0, dp(6), 0) }
            setOnClickListener {
                try {
                    val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the text as shown, so a blank trace copies the placeholder message.
                    // Any failure is swallowed and no toast appears.
                    cm.setPrimaryClip(ClipData.newPlainText("crash", tv.text.toString()))
                    Toast.makeText(this@CrashActivity, "Скопировано", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) { }
            }
        })
        bar.addView(TextView(this).apply {
            setText("↻ Перезапустить")
            textSize = 13f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.WHITE)
            gravity = android.view.Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
            background = GradientDrawable().apply {
                cornerRadius = dp(6).toFloat()
                setColor(Color.parseColor("#b91c1c"))
            }
            setPadding(dp(14), dp(10), dp(14), dp(10))
            setOnClickListener {
                // Restarts through the package's launcher intent in a fresh, cleared task, then
                // finishes this screen.
                val i = packageManager.getLaunchIntentForPackage(packageName)
                i?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
                finish()
            }
        })
        root.addView(bar)
    }

    /**
     * Converts dp to pixels by screen density and truncates the result. For example, 20 at density
     * 2.75 gives 55, and 6 at density 1.5 gives 9.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
}
