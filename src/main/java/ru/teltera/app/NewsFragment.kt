/*
 * Builds a news screen in code and fills it from the server: a scroll view wraps a vertical column
 * holding a heading, a hidden status line and a list container. onCreateView starts load before
 * returning, so the result arrives later. load fetches on a background thread, then switches to
 * the UI thread to show an error, an empty-state panel, or one card per news item.
 */
package ru.teltera.app

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment

import kotlin.concurrent.thread

class NewsFragment : Fragment() {

    /**
     * Converts dp to pixels by multiplying by screen density and truncating, e.g. 14 at density
     * 2.75 gives 38.5, which becomes 38.
     */
    fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val scroll = ScrollView(ctx).apply { setBackgroundColor(Color.parseColor("#f8fafc")) }
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(14), dp(14), dp(14), dp(24)) }
        scroll.addView(root)

        root.addView(TextView(ctx).apply {
            text = "📰 Новости"; textSize = 18f; setTypeface(null, Typeface.BOLD); setTextColor(Color.parseColor("#1e293b"))
        })

        // Starts GONE and is shown only when load reports an error.
        val status = TextView(ctx).apply { textSize = 13f; setTextColor(Color.parseColor("#64748b")); visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(12) } }
        root.addView(status)

        val listHolder = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        root.addView(listHolder)

        load(listHolder, status)
        return scroll
    }

    /**
     * The title has width 0 and weight 1, so it takes the free row width and pushes the date to
     * the right edge. Empty date or text strings leave those views out.
     */
    fun card(ctx: Context, title: String, text: String, date: String): LinearLayout {
        val card = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = dp(14).toFloat(); setStroke(dp(1), Color.parseColor("#e2e8f0")) }
            setPadding(dp(14), dp(12), dp(14), dp(12))
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(10) }
        }
        val head = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        head.addView(TextView(ctx).apply { this.text = title; textSize = 15f; setTypeface(null, Typeface.BOLD); setTextColor(Color.parseColor("#1e293b"))
            layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f) })
        if (date.isNotEmpty()) head.addView(TextView(ctx).apply { this.text = date; textSize = 11f; setTextColor(Color.parseColor("#64748b")) })
        card.addView(head)
        if (text.isNotEmpty()) card.addView(TextView(ctx).apply { this.text = text; textSize = 13f; setTextColor(Color.parseColor("#334155")); setPadding(0, dp(8), 0, 0) })
        return card
    }

    /**
     * The token is read on the calling thread and may be null when none is stored. It is passed to
     * Api.post unchanged.
     */
    private fun load(listHolder: LinearLayout, status: TextView) {
        val ctx = requireContext()
        val token = ctx.getSharedPreferences("app", Context.MODE_PRIVATE).getString("token", null)
        thread {
            // An empty err means success. Any non-empty value makes the UI show only the error.
            var err = ""; val items = mutableListOf<org.json.JSONObject>()
            // Any exception here shows the no-connection message. That includes getJSONObject
            // throwing on an element that is not an object.
            try {
                val r = Api.post("news.php", emptyMap(), token)
                if (r.optBoolean("ok")) {
                    val arr = r.optJSONArray("items")
                    // A missing "items" array gives zero iterations, so the !! only runs when arr
                    // is non-null. The list then stays empty and the empty state is shown.
                    for (i in 0 until (arr?.length() ?: 0)) items.add(arr!!.getJSONObject(i))
                } else err = r.optString("error", "Ошибка")
            } catch (e: Exception) { err = "Нет связи с сервером" }
            // If the fragment is no longer attached, activity is null and the result is dropped
            // without touching the views.
            activity?.runOnUiThread {
                // Clearing first keeps a later load from stacking on earlier content. On error the
                // list is left empty.
                listHolder.removeAllViews()
                if (err.isNotEmpty()) { status.visibility = View.VISIBLE; status.text = err; return@runOnUiThread }
                status.visibility = View.GONE
                if (items.isEmpty()) {
                    // Красивое пустое состояние
                    val empty = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER
                        background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = dp(14).toFloat(); setStroke(dp(1), Color.parseColor("#e2e8f0")) }
                        setPadding(dp(20), dp(28), dp(20), dp(28))
                        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(12) } }
                    empty.addView(TextView(ctx).apply { text = "📰"; textSize = 36f; gravity = Gravity.CENTER })
                    empty.addView(TextView(ctx).apply { text = "Новостей пока нет"; textSize = 15f; setTypeface(null, Typeface.BOLD); gravity = Gravity.CENTER; setPadding(0, dp(12), 0, dp(6)) })
                    empty.addView(TextView(ctx).apply { text = "Здесь будут появляться новости платформы: обновления, акции и изменения в работе."; textSize = 13f; setTextColor(Color.parseColor("#64748b")); gravity = Gravity.CENTER })
                    listHolder.addView(empty)
                } else {
                    // A missing title falls back to a placeholder. A missing text or date becomes
                    // empty, so card omits that line.
                    for (n in items) listHolder.addView(card(ctx, n.optString("title", "Без заголовка"), n.optString("text", ""), n.optString("date", "")))
                }
            }
        }
    }
}
