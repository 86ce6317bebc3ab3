/*
 * Shows the signed-in user's approved sites with their widget embed code and stats, plus a public
 * catalog of approved sites, all fetched from showcase.php. onViewCreated reads the stored token,
 * wires the spinner and copy buttons, then starts two independent loads. loadMine fills the
 * spinner and price line and shows codes for the first site, while loadCatalog builds one card per
 * catalog entry. Each request runs on its own thread and posts its result back through
 * runOnUiThread. showCodes records shownSite so that a late code reply for a previously selected
 * site is ignored.
 */
package ru.teltera.app

import android.content.ClipData
import android.content.ClipboardManager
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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import kotlin.concurrent.thread

import org.json.JSONObject

/**
 * Витрина: код виджета и статистика для каждой своей одобренной площадки,
 * цена показа и каталог одобренных площадок (showcase.php).
 */
class ShowcaseFragment : Fragment() {

    /**
     * Read once in onViewCreated and null when nothing is stored; it is sent with the mine and
     * code requests, while the catalog request sends an empty string instead.
     */
    private var savedToken: String? = null
    /**
     * Replaced only on the UI thread, so its indices match spinner positions; when it is empty the
     * spinner holds a single placeholder item that has no site behind it.
     */
    private var mySites: List<MySite> = emptyList()
    /**
     * Written on the background thread before the UI post, and only on an ok reply; it falls back
     * to 0.1 when the reply lacks price_per_impression.
     */
    private var priceImp = 0.0
    /** The site whose codes are on screen; a code reply for another site came too late. */
    private var shownSite: MySite? = null

    /**
     * Fields missing from the reply become 0 through optInt; label joins name and host for the
     * spinner.
     */
    private data class MySite(val id: Int, val label: String, val level: Int, val imp7: Int, val imp: Int, val clicks: Int, val hosts: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_showcase, container, false)

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        savedToken = requireContext().getSharedPreferences("app", Context.MODE_PRIVATE).getString("token", null)
        v.findViewById<TextView>(R.id.tv_show_back).setOnClickListener { parentFragmentManager.popBackStack() }

        v.findViewById<Spinner>(R.id.sp_show_site).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, vv: View?, pos: Int, l: Long) {
                // Covers selections made before loadMine finishes and the placeholder item, which
                // has no entry in mySites.
                if (mySites.isEmpty() || pos >= mySites.size) return
                showCodes(v, mySites[pos])
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
        v.findViewById<Button>(R.id.btn_copy_banner).setOnClickListener {
            copy(v.findViewById<TextView>(R.id.tv_code_banner).text.toString())
        }
        v.findViewById<Button>(R.id.btn_copy_text).setOnClickListener {
            copy(v.findViewById<TextView>(R.id.tv_code_text).text.toString())
        }

        loadMine(v)
        loadCatalog(v)
    }

    /**
     * Blank text is ignored, such as text_code after it is cleared on error; non-blank status text
     * like "Загружаем…" is still copied as shown.
     */
    private fun copy(text: String) {
        if (text.isBlank()) return
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("TelteRa", text))
        Toast.makeText(requireContext(), "Скопировано", Toast.LENGTH_SHORT).show()
    }

    private fun loadMine(v: View) {
        val tvStats = v.findViewById<TextView>(R.id.tv_show_stats)
        val tvPrice = v.findViewById<TextView>(R.id.tv_show_price)
        val spinner = v.findViewById<Spinner>(R.id.sp_show_site)
        // Results are gathered in locals and assigned to fragment state only inside the UI block,
        // except priceImp.
        thread {
            var error = ""
            var sites = listOf<MySite>()
            try {
                val json = Api.post("showcase.php", mapOf("action" to "mine"), savedToken)
                if (json.optBoolean("ok")) {
                    priceImp = json.optDouble("price_per_impression", 0.1)
                    val arr = json.optJSONArray("sites")
                    // A missing array counts as zero sites, and arr!! is reached only when n > 0,
                    // which requires arr to be non-null.
                    val n = arr?.length() ?: 0
                    sites = (0 until n).map { i ->
                        val s = arr!!.getJSONObject(i)
                        // For example, name "Blog" and host "blog.ru" give the label "Blog —
                        // blog.ru".
                        MySite(s.optInt("id"), "${s.optString("name")} — ${s.optString("host")}",
                            s.optInt("level"), s.optInt("imp7"), s.optInt("imp"), s.optInt("clicks"), s.optInt("hosts"))
                    }
                } else error = json.optString("error", "Ошибка")
            } catch (_: Exception) { error = "Нет связи с сервером" }

            // If the fragment is no longer attached to an activity, the result is silently
            // dropped, and so it is when the fragment left before this block runs.
            activity?.runOnUiThread {
                if (!isAdded) return@runOnUiThread
                mySites = sites
                // The error text is never put in the spinner; any empty result, failed or not,
                // shows one placeholder item.
                val items = if (sites.isEmpty()) listOf("Нет одобренных площадок") else sites.map { it.label }
                val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, items)
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
                spinner.adapter = adapter
                // A failure always leaves sites empty, so the error lands in tvStats; an ok reply
                // with no sites writes an empty string there.
                if (sites.isNotEmpty()) {
                    // trimNum turns 0.1 into "0.10" and 2.0 into "2".
                    tvPrice.text = "Цена показа сейчас — ${trimNum(priceImp)} ₽. Код меняется от выбранной площадки."
                    showCodes(v, sites[0])
                } else {
                    tvPrice.text = "Добавьте и одобрите площадку — тогда появится код витрины."
                    tvStats.text = error
                }
            }
        }
    }

    private fun showCodes(v: View, s: MySite) {
        val tvBanner = v.findViewById<TextView>(R.id.tv_code_banner)
        val tvText = v.findViewById<TextView>(R.id.tv_code_text)
        val tvStats = v.findViewById<TextView>(R.id.tv_show_stats)
        // Set before the request starts; the comparisons in the reply use data-class equality, so
        // two sites with identical fields count as the same.
        shownSite = s
        tvBanner.text = "Загружаем…"
        tvText.text = "Загружаем…"
        // Any imp7 above zero selects the green line with the 7-day count.
        val activity7 = if (s.imp7 > 0) "🟢 Код работает: ${s.imp7} показов за 7 дней" else "⚪ Показов с этого домена не было за 7 дней"
        tvStats.text = "Уровень: ⭐ ${s.level} • Показы 30 дн.: ${s.imp} • Клики: ${s.clicks} • Хосты: ${s.hosts}\n$activity7"

        thread {
            try {
                val json = Api.post("showcase.php", mapOf("action" to "code", "site_id" to s.id.toString()), savedToken)
                activity?.runOnUiThread {
                    // Drops the reply if another site was selected while this request was in
                    // flight.
                    if (shownSite != s) return@runOnUiThread
                    if (json.optBoolean("ok")) {
                        tvBanner.text = json.optString("banner_code")
                        tvText.text = json.optString("text_code")
                    } else {
                        tvBanner.text = json.optString("error", "Ошибка")
                        tvText.text = ""
                    }
                }
            } catch (_: Exception) {
                // A connection failure gets the same staleness check before it replaces the codes.
                activity?.runOnUiThread { if (shownSite == s) { tvBanner.text = "Нет связи с сервером"; tvText.text = "" } }
            }
        }
    }

    private fun loadCatalog(v: View) {
        val box = v.findViewById<LinearLayout>(R.id.showcase_catalog)
        thread {
            var sites = listOf<JSONObject>()
            var err = ""
            try {
                // No token is sent for the catalog, only an empty string.
                val json = Api.post("showcase.php", mapOf("action" to "catalog"), "")
                if (json.optBoolean("ok")) {
                    val arr = json.optJSONArray("sites")
                    val n = arr?.length() ?: 0
                    sites = (0 until n).map { arr!!.getJSONObject(it) }
                } else err = json.optString("error", "Ошибка")
            } catch (_: Exception) { err = "Нет связи с сервером" }
            activity?.runOnUiThread {
                if (!isAdded) return@runOnUiThread
                // Clearing first means the box holds exactly one outcome: an error, the empty
                // notice, or the cards.
                box.removeAllViews()
                // An error takes precedence, and nothing else is added after it.
                if (err.isNotEmpty()) { box.addView(label(err, Color.parseColor("#EF4444"))); return@runOnUiThread }
                if (sites.isEmpty()) { box.addView(label("Пока нет одобренных площадок.", Color.parseColor("#64748B"))); return@runOnUiThread }
                for (s in sites) box.addView(catalogCard(s))
            }
        }
    }

    /**
     * Builds one catalog card; missing string fields render as empty and missing numbers as 0.
     */
    private fun catalogCard(s: JSONObject): View {
        val ctx = requireContext()
        val card = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = 40f }
            setPadding(40, 36, 40, 36)
            // Padding and margin are raw pixels, not dp.
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { bottomMargin = 20 }
        }
        card.addView(TextView(ctx).apply { text = "🌐 ${s.optString("name")}"; setTextSize(15f); setTextColor(Color.parseColor("#1E293B")); setTypeface(typeface, Typeface.BOLD) })
        card.addView(TextView(ctx).apply { text = "${s.optString("host")} • ${s.optString("cat")}"; setTextSize(12f); setTextColor(Color.parseColor("#64748B")) })
        val desc = s.optString("desc")
        // The description row is added only for a non-empty desc, so cards have three or four
        // rows.
        if (desc.isNotEmpty()) card.addView(TextView(ctx).apply { text = desc; setTextSize(12f); setTextColor(Color.parseColor("#64748B")) })
        // ctr defaults to 0.0, and trimNum formats it, so 3.0 shows as "3%" and 1.5 as "1.50%".
        val stats = "⭐ ${s.optInt("level")} • Стаж: ${s.optInt("days")} дн. • 👁 ${s.optInt("imp")} • 🖱 ${s.optInt("clicks")} • CTR: ${trimNum(s.optDouble("ctr", 0.0))}% • Хосты: ${s.optInt("hosts")}"
        card.addView(TextView(ctx).apply { text = stats; setTextSize(12f); setTextColor(Color.parseColor("#334155")) })
        return card
    }

    /**
     * Used only for the catalog's error and empty-state messages.
     */
    private fun label(t: String, color: Int) = TextView(requireContext()).apply { text = t; setTextSize(14f); setTextColor(color) }
    /**
     * Whole values print without decimals, for example 5.0 gives "5"; other values use two
     * decimals in the default locale, so 2.5 gives "2.50" or "2,50".
     */
    private fun trimNum(v: Double) = if (v == v.toLong().toDouble()) v.toLong().toString() else String.format("%.2f", v)
}
