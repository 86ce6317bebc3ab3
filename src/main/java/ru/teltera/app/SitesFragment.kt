/*
 * Lets the signed-in user submit a site under one or more categories and lists their submitted
 * sites with review status. Every server call is an Api.post to sites.php on a plain background
 * thread, using the token read from the "app" preferences, and results come back to the UI through
 * the activity's runOnUiThread. The category list and the selection set are fields shared by the
 * loading thread, the multi-choice dialog, the add button and the label. load rebuilds the list
 * container from scratch and runs when the view is created, after a successful add and after each
 * delete.
 */
package ru.teltera.app

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import org.json.JSONObject

class SitesFragment : Fragment() {
    // Сайт добавляется в несколько категорий. LinkedHashSet — чтобы в подписи
    // и в отправляемой строке категории шли в порядке выбора.
    private val selected = mutableSetOf<String>()
    /**
     * Read once in onViewCreated and passed unchanged to every Api.post, so it is null when no
     * "token" preference exists.
     */
    private var savedToken: String? = null
    /**
     * Stays empty until the background fetch assigns it, and while it is empty a tap on the
     * category field does nothing.
     */
    private var cats: List<String> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sites, container, false)

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        val prefs = requireContext().getSharedPreferences("app", Context.MODE_PRIVATE)
        savedToken = prefs.getString("token", null)

        v.findViewById<TextView>(R.id.tv_sites_back).setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        val tvCat = v.findViewById<TextView>(R.id.tv_site_cat)
        val etUrl = v.findViewById<EditText>(R.id.et_site_url)
        val etName = v.findViewById<EditText>(R.id.et_site_name)
        val tvStatus = v.findViewById<TextView>(R.id.tv_site_status)

        // Справочник категорий загружаем с сервера в фоне.
        Thread {
            var list = emptyList<String>()
            try {
                val r = Api.post("sites.php", mapOf("action" to "categories"), savedToken)
                if (r.optBoolean("ok")) {
                    val arr = r.optJSONArray("categories")
                    // When "categories" is absent, arr is null, the range is 0 until 0, and the
                    // body with its !! never runs.
                    for (i in 0 until (arr?.length() ?: 0)) list = list + arr!!.getString(i)
                }
            } catch (e: Exception) { /* останется запасной список */ }
            // A failed request, an ok of false or an empty array all leave one fallback category,
            // so a site can still be added.
            if (list.isEmpty()) list = listOf("Прочее")
            cats = list
            // activity is null once the fragment is detached, so the label refresh is skipped.
            activity?.runOnUiThread { updateCatLabel(tvCat) }
        }.start()

        // «Категория» — окно с галочками (множественный выбор).
        tvCat.setOnClickListener {
            if (cats.isEmpty()) return@setOnClickListener
            // Built from selected on every tap, so reopening the dialog shows the earlier ticks,
            // and its indexes match cats for the listener below.
            val checked = cats.map { it in selected }.toBooleanArray()
            AlertDialog.Builder(requireContext())
                .setTitle("Выберите категории")
                .setMultiChoiceItems(cats.toTypedArray(), checked) { _, i, isChecked ->
                    val c = cats[i]
                    if (isChecked) selected.add(c) else selected.remove(c)
                }
                .setPositiveButton("Выбрать") { dlg, _ ->
                    updateCatLabel(tvCat); dlg.dismiss()
                }
                .setNegativeButton("Отмена") { dlg, _ -> dlg.dismiss() }
                .show()
        }

        v.findViewById<Button>(R.id.btn_site_add).setOnClickListener {
            if (selected.isEmpty()) { tvStatus.text = "Выберите хотя бы одну категорию"; return@setOnClickListener }
            // For example, picking "News" and then "Blogs" sends "News, Blogs", because the set
            // keeps insertion order.
            val cat = selected.joinToString(", ")  // отправляем строкой через запятую
            tvStatus.text = "Отправляем…"
            Thread {
                try {
                    val r = Api.post("sites.php", mapOf(
                        "action" to "add",
                        "url" to etUrl.text.toString().trim(),
                        "name" to etName.text.toString().trim(),
                        "category" to cat,
                    ), savedToken)
                    // On ok the form, the selection and its label are reset and the list is
                    // reloaded. Otherwise the server's "error" text is shown, or "Ошибка" when it
                    // has none.
                    activity?.runOnUiThread {
                        if (r.optBoolean("ok")) {
                            etUrl.setText(""); etName.setText("")
                            selected.clear(); updateCatLabel(tvCat)
                            tvStatus.text = ""
                            load(v)
                        } else tvStatus.text = r.optString("error", "Ошибка")
                    }
                } catch (e: Exception) { activity?.runOnUiThread { tvStatus.text = "Нет связи с сервером" } }
            }.start()
        }

        // Initial fill of the list. It runs in parallel with the category fetch above, and the two
        // do not depend on each other.
        load(v)
    }

    // Показывает выбранное: список через запятую или подсказку, если пусто.
    private fun updateCatLabel(tv: TextView) {
        tv.text = if (selected.isEmpty()) "Категории: не выбраны"
                  else "Категории: " + selected.joinToString(", ")
    }

    /**
     * Fetches the "list" action and collects either the site objects or an error message. On the
     * UI thread it then replaces the container's children with exactly one of three things: an
     * error label, an empty-list hint, or one card per site.
     */
    private fun load(v: View) {
        val list = v.findViewById<LinearLayout>(R.id.sites_list)
        Thread {
            var sites = emptyList<JSONObject>(); var err = ""
            try {
                val r = Api.post("sites.php", mapOf("action" to "list"), savedToken)
                if (r.optBoolean("ok")) {
                    val arr = r.optJSONArray("sites")
                    for (i in 0 until (arr?.length() ?: 0)) sites = sites + arr!!.getJSONObject(i)
                } else err = r.optString("error", "Ошибка")
            } catch (e: Exception) { err = "Нет связи с сервером" }
            activity?.runOnUiThread {
                // The cards need the context, which is gone once the fragment has left.
                if (!isAdded) return@runOnUiThread
                list.removeAllViews()
                // The error case wins over the empty case because sites stays empty whenever err
                // is set.
                if (err.isNotEmpty()) { list.addView(label(err, Color.parseColor("#EF4444"))); return@runOnUiThread }
                if (sites.isEmpty()) { list.addView(label("Сайтов пока нет. Добавьте первый выше.", Color.parseColor("#64748B"))); return@runOnUiThread }
                for (s in sites) list.addView(card(s))
            }
        }.start()
    }

    /**
     * Plain text row used for the error and empty-list messages in load.
     */
    private fun label(t: String, color: Int) = TextView(requireContext()).apply {
        text = t; textSize = 14f; setTextColor(color)
    }

    /**
     * Builds one white rounded card showing name, url, categories and status, plus a delete button
     * for entries that are not approved. Missing JSON fields show as empty text through optString.
     */
    private fun card(s: JSONObject): View {
        val ctx = requireContext()
        val box = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = 40f }
            setPadding(40, 36, 40, 36)
            // Padding and margin are raw pixels.
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { bottomMargin = 20 }
        }
        val name = TextView(ctx).apply {
            text = s.optString("name"); textSize = 16f
            setTextColor(Color.parseColor("#1E293B")); setTypeface(typeface, Typeface.BOLD)
        }
        val url = TextView(ctx).apply {
            text = s.optString("url"); textSize = 13f; setTextColor(Color.parseColor("#64748B"))
        }
        val cat = TextView(ctx).apply {
            text = "Категории: " + s.optString("category")
            textSize = 13f; setTextColor(Color.parseColor("#64748B"))
        }
        // Статус: одобрен / на проверке / отклонён с причиной, иначе — как есть.
        val status = TextView(ctx).apply {
            textSize = 13f
            // Known statuses get a label and colour. Any other value is shown as sent, in the
            // default text colour, and a missing status shows as empty text.
            when (s.optString("status")) {
                "approved" -> { text = "✅ Одобрен"; setTextColor(Color.parseColor("#10B981")) }
                "rejected" -> {
                    val reason = s.optString("reason")
                    // A reason of "spam" gives "❌ Отклонён: spam", and an empty reason gives just
                    // "❌ Отклонён".
                    text = "❌ Отклонён" + (if (reason.isNotEmpty()) ": $reason" else "")
                    setTextColor(Color.parseColor("#EF4444"))
                }
                "pending" -> { text = "⏳ На проверке"; setTextColor(Color.parseColor("#F59E0B")) }
                else -> text = s.optString("status")
            }
        }
        box.addView(name); box.addView(url); box.addView(cat); box.addView(status)

        // Удалить можно только то, что ещё не одобрено.
        if (s.optString("status") != "approved") {
            box.addView(Button(ctx).apply {
                text = "Удалить"; textSize = 13f
                setOnClickListener {
                    Thread {
                        // A missing id is sent as "0" by optInt. The response is not checked, and
                        // the list reloads either way; without a connection the reload shows the error.
                        try { Api.post("sites.php", mapOf("action" to "delete", "id" to s.optInt("id").toString()), savedToken) } catch (_: Exception) {}
                        // Reloads through the fragment's current view, and only while one exists,
                        // so a press after the view is gone does nothing further.
                        activity?.runOnUiThread { view?.let { load(it) } }
                    }.start()
                }
            })
        }
        return box
    }
}
