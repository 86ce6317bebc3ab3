/*
 * Shows the user's ad campaigns and a form for creating a new one, either as a 468×60 image banner
 * or as a text link. onViewCreated wires the form: it reads the stored token, fetches price, day
 * limits and balance in the background, reprices as days or promo code change, builds the category
 * checklist and validates before createCampaign sends everything. Pricing, promo, picked-file and
 * category state live in fields that worker-thread callbacks update and the form handlers read.
 * Each network call runs on its own thread and reports back through activity?.runOnUiThread, which
 * is skipped when the fragment has no activity. load fills the campaign list and runs again after
 * a create, pause or resume.
 */
package ru.teltera.app

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import kotlin.concurrent.thread

import org.json.JSONObject

// «Мои кампании» + создание (баннер-файлом / ссылкой).
class CampaignsFragment : Fragment() {
    /**
     * Read once in onViewCreated and passed to every Api.post call; stays null when no token was
     * saved.
     */
    private var token: String? = null
    /**
     * The order here is the order of the checklist rows; the code half is what goes to the server,
     * and the text half is only shown.
     */
    private val catItems = listOf(
        CatItem("earn", "Инвестиции, заработок и фермы"),
        CatItem("promo", "Реклама и партнерские программы"),
        CatItem("faucets", "Раздача бонусов (краны)"),
        CatItem("info", "Информационные сайты и сервисы"),
        CatItem("auto", "Авто, мото и другой транспорт"),
        CatItem("nature", "Животные и растения"),
        CatItem("games", "Игры для компьютеров и консолей"),
        CatItem("health", "Медицина, фитнес и здоровье"),
        CatItem("gadgets", "Мобильные телефоны и гаджеты"),
        CatItem("movies", "Музыка, искусство и кино"),
        CatItem("tech", "Наука и техника"),
        CatItem("realestate", "Недвижимость и строительство"),
        CatItem("news", "Новости и СМИ"),
        CatItem("travel", "Путешествия и туризм"),
        CatItem("files", "Софт, операционные системы и торренты"),
        CatItem("social", "Социальные сети, форумы и порталы"),
        CatItem("sport", "Спорт и ставки"),
        CatItem("business", "Товары, услуги и бизнес"),
        CatItem("seo", "SEO и создание сайтов"),
        CatItem("shop", "Интернет-магазины"),
        CatItem("crypto", "Крипта"),
        CatItem("casino", "Казино / лотереи"),
        CatItem("dating", "Дейтинг / знакомства"),
        CatItem("finance", "Финансы / кредиты"),
        CatItem("other", "Прочее"),
    )
    /**
     * Codes toggled by the checklist rows. buildCats clears it on every rebuild, so the set and
     * the drawn check marks always start out empty together.
     */
    private val selectedCats = mutableSetOf<String>()
    /**
     * These defaults hold until the config call succeeds, and validation uses minDays and maxDays
     * even if that call never does.
     */
    private var pricePerDay = 50.0
    private var minDays = 1
    private var maxDays = 365
    /**
     * balanceMain is the main balance. createCampaign refreshes only this value after a successful
     * create.
     */
    private var balanceMain = 0.0
    private var balanceAd = 0.0
    /**
     * Zero means no promo code has been accepted. Together with promoBonus it decides whether
     * updateFinal shows the cost breakdown at all.
     */
    private var promoId = 0
    private var promoBonus = 0.0
    private var promoDiscount = 0.0
    /**
     * True for spinner position 0. It picks the validation rules, the "type" form value and
     * whether the request goes out as a multipart upload.
     */
    private var isBanner = true
    /**
     * Stays null until handlePicked accepts a file. A later rejected pick sets it back to null,
     * which drops any earlier choice.
     */
    private var pickBytes: ByteArray? = null
    private var pickName = ""
    private var pickMime = ""
    /**
     * At most one animator exists at a time, because updatePreview and onDestroyView cancel it
     * before dropping the reference.
     */
    private var blinkAnim: ValueAnimator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_campaigns, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The "token" key in the private "app" preferences; null when it is absent.
        token = requireContext().getSharedPreferences("app", Context.MODE_PRIVATE).getString("token", null)
        view.findViewById<TextView>(R.id.tv_camp_back).setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        val etName = view.findViewById<EditText>(R.id.et_camp_title)
        val etText = view.findViewById<EditText>(R.id.et_camp_text)
        val etLink = view.findViewById<EditText>(R.id.et_camp_link)
        val etColor = view.findViewById<EditText>(R.id.et_camp_color)
        val cbColor = view.findViewById<CheckBox>(R.id.cb_camp_usecolor)
        val cbBlink = view.findViewById<CheckBox>(R.id.cb_camp_blink)
        val tvPreview = view.findViewById<TextView>(R.id.tv_link_preview)
        val etHtml = view.findViewById<EditText>(R.id.et_html_code)
        val etDays = view.findViewById<EditText>(R.id.et_camp_days)
        val tvNote = view.findViewById<TextView>(R.id.tv_days_note)
        val tvPromoInfo = view.findViewById<TextView>(R.id.tv_promo_info)
        val tvFinal = view.findViewById<TextView>(R.id.tv_final_calc)
        val tvBalance = view.findViewById<TextView>(R.id.tv_balance)
        val cbTerms = view.findViewById<CheckBox>(R.id.cb_agree_terms)
        val tvStatus = view.findViewById<TextView>(R.id.tv_camp_status)

        // Every edit to the text or the color, and every checkbox toggle, rebuilds the whole link
        // preview.
        fun upd() = updatePreview(tvPreview, etText, etColor, cbColor, cbBlink)
        etText.addTextChangedListener(simpleWatcher { upd() })
        etColor.addTextChangedListener(simpleWatcher { upd() })
        cbColor.setOnCheckedChangeListener { _, _ -> upd() }
        cbBlink.setOnCheckedChangeListener { _, _ -> upd() }

        // spinner типа кампании
        val sp = view.findViewById<Spinner>(R.id.sp_camp_type)
        val typeLabels = listOf("Баннер (изображение)", "Текстовая ссылка")
        sp.adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, typeLabels)
            .apply { setDropDownViewResource(R.layout.spinner_dropdown_item) }
        val boxText = view.findViewById<LinearLayout>(R.id.lay_text_fields)
        val boxBanner = view.findViewById<LinearLayout>(R.id.lay_banner_fields)
        // Position 0 matches the first entry of typeLabels. Only one of the two field groups is
        // visible at a time.
        sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                isBanner = pos == 0
                boxText.visibility = if (isBanner) View.GONE else View.VISIBLE
                boxBanner.visibility = if (isBanner) View.VISIBLE else View.GONE
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }

        // выбор баннера
        view.findViewById<Button>(R.id.btn_pick_banner).setOnClickListener { pickBanner.launch("image/*") }

        // config: цена, лимиты, баланс
        thread {
            // A failure, or a reply without ok, is ignored silently, so the note and balance keep
            // their layout text and prices stay at the defaults.
            try {
                val c = Api.post("campaigns.php", mapOf("action" to "config"), token)
                if (c.optBoolean("ok")) {
                    pricePerDay = c.optDouble("price_per_day", 50.0)
                    minDays = c.optInt("min_days", 1)
                    maxDays = c.optInt("max_days", 365)
                    balanceMain = c.optDouble("balance", 0.0)
                    balanceAd = c.optDouble("ad_balance", 0.0)
                    activity?.runOnUiThread {
                        tvNote.text = "Цена дня — ${trimNum(pricePerDay)} ₽. Итог = срок × цена дня. " +
                            "Оплата за весь период: остаток не возвращается. " +
                            "Если модерация отклонит кампанию до запуска — деньги вернутся на баланс."
                        tvBalance.text = balanceLine()
                        // Reprices days that were typed before the config arrived, now using the
                        // server's day price.
                        updateFinal(tvFinal, etDays.text.toString())
                    }
                }
            } catch (_: Exception) {}
        }

        // Recomputes the breakdown on every change to the days field; text that is not a number
        // counts as zero days and hides it.
        etDays.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { updateFinal(tvFinal, s?.toString() ?: "") }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // чек-лист категорий
        buildCats(view)

        // промокод
        val etPromo = view.findViewById<EditText>(R.id.et_promo)
        view.findViewById<Button>(R.id.btn_check_promo).setOnClickListener {
            // The code is trimmed and upper-cased before it is sent. An empty field clears any
            // accepted promo locally, with no network call.
            val code = etPromo.text.toString().trim().uppercase()
            if (code.isEmpty()) {
                promoId = 0; promoDiscount = 0.0; promoBonus = 0.0
                tvPromoInfo.text = ""
                updateFinal(tvFinal, etDays.text.toString()); return@setOnClickListener
            }
            tvPromoInfo.text = "⏳ Проверяем промокод..."
            thread {
                try {
                    val r = Api.post("campaigns.php", mapOf("action" to "check_promo", "code" to code), token)
                    activity?.runOnUiThread {
                        if (r.optBoolean("ok")) {
                            promoId = r.optInt("id", 0)
                            val parts = mutableListOf<String>()
                            // A discount or bonus is stored only when it is above zero; for
                            // example, discount_percent 10 with bonus_rubles 0 shows "✅ скидка
                            // 10%".
                            if (r.optDouble("discount_percent", 0.0) > 0) {
                                promoDiscount = r.optDouble("discount_percent")
                                parts += "скидка ${trimNum(promoDiscount)}%"
                            }
                            if (r.optDouble("bonus_rubles", 0.0) > 0) {
                                promoBonus = r.optDouble("bonus_rubles")
                                parts += "бонус ${trimNum(promoBonus)} ₽"
                            }
                            tvPromoInfo.text = "✅ ${parts.joinToString(", ")}"
                        } else {
                            // A rejected code clears all three promo fields, so the breakdown
                            // hides unless a bonus is somehow left over.
                            promoId = 0; promoDiscount = 0.0; promoBonus = 0.0
                            tvPromoInfo.text = "❌ " + r.optString("error", "Промокод недоступен")
                        }
                        updateFinal(tvFinal, etDays.text.toString())
                    }
                } catch (_: Exception) {
                    activity?.runOnUiThread {
                        promoId = 0; promoDiscount = 0.0; promoBonus = 0.0
                        tvPromoInfo.text = "❌ Нет связи с сервером"
                        updateFinal(tvFinal, etDays.text.toString())
                    }
                }
            }
        }

        // создать
        view.findViewById<Button>(R.id.btn_camp_create).setOnClickListener {
            // Text that is not a number becomes 0 days. With minDays at 1, "abc" or an empty field
            // fails the first check.
            val days = etDays.text.toString().toIntOrNull() ?: 0
            val cats = selectedCats.toList()
            // The checks run in order and only the first failure is shown. A banner given as HTML
            // code with no file needs no target link, because that branch needs pickBytes to be
            // set.
            when {
                days < minDays || days > maxDays ->
                    tvStatus.text = "Срок размещения должен быть от $minDays до $maxDays дней"
                cats.isEmpty() -> tvStatus.text = "Выберите хотя бы одну категорию площадок"
                etName.text.toString().trim().isEmpty() -> tvStatus.text = "Введите название кампании"
                !isBanner && etText.text.toString().trim().length < 3 -> tvStatus.text = "Укажите текст ссылки (минимум 3 символа)"
                !isBanner && etLink.text.toString().trim().isEmpty() -> tvStatus.text = "Укажите ссылку, куда ведёт реклама"
                isBanner && pickBytes == null && etHtml.text.toString().trim().isEmpty() ->
                    tvStatus.text = "Загрузите файл баннера или укажите HTML-код"
                isBanner && pickBytes != null && etLink.text.toString().trim().isEmpty() -> {
                    tvStatus.text = "Укажите ссылку, куда ведёт баннер"
                }
                // Terms come last, so createCampaign only runs with the box ticked; that is why it
                // can always send agree_terms as "1".
                !cbTerms.isChecked -> tvStatus.text = "Необходимо согласиться с условиями размещения рекламы"
                else -> {
                    tvStatus.text = "Создаём…"
                    createCampaign(view, etName, etLink, etText, etColor, cbColor, cbBlink, etHtml, etPromo, days, cats, tvStatus)
                }
            }
        }

        // Fills the campaign list as soon as the view exists, while the config request is still
        // running.
        load(view)
    }

    override fun onDestroyView() {
        // The infinite blink would go on driving the preview of a view that is gone.
        blinkAnim?.cancel(); blinkAnim = null
        super.onDestroyView()
    }

    // ---------- баннер: размер 468x60, PNG/GIF/JPEG/WebP до 2 МБ ----------
    private val pickBanner: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? -> uri?.let { handlePicked(it) } }

    /**
     * Works off the main thread in two passes over the content: a bounds-only decode checks the
     * dimensions, then a second stream reads the raw bytes. The results stay in locals and are
     * committed together on the UI thread, so a failure anywhere leaves pickBytes null and a
     * matching message.
     */
    private fun handlePicked(uri: Uri) {
        thread {
            var bytes: ByteArray? = null
            var name = "banner"
            var mime = ""
            var error = ""
            try {
                val cr = requireContext().contentResolver
                // An unknown type gives an empty mime, which later finds no extension and rejects
                // the file.
                mime = cr.getType(uri) ?: ""
                // проверка размера через границы без декодинга
                val opt = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // inJustDecodeBounds fills only outWidth and outHeight and allocates no pixels. If
                // the stream cannot be decoded they stay at -1, so such a file fails the size
                // check as -1×-1.
                cr.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opt) }
                // Only exactly 468 wide by 60 high passes; for example, 728×90 is refused with its
                // actual size in the message.
                if (opt.outWidth != 468 || opt.outHeight != 60) {
                    error = "Размер баннера должен быть ровно 468×60 (сейчас ${opt.outWidth}×${opt.outHeight})"
                } else {
                    cr.openInputStream(uri)?.use { bytes = it.readBytes() }
                    // The limit is 2 × 1024 × 1024 = 2,097,152 bytes; anything larger is dropped.
                    if (bytes != null && bytes!!.size > 2 * 1024 * 1024) {
                        error = "Файл больше 2 МБ"
                        bytes = null
                    } else {
                        val ext = when (mime) {
                            "image/png" -> "png"; "image/gif" -> "gif"
                            "image/webp" -> "webp"; "image/jpeg" -> "jpg"
                            else -> ""
                        }
                        // Only these four MIME types give an extension. Any other type clears the
                        // bytes, so the "banner." name set on the next line is never used.
                        if (ext.isEmpty()) { error = "Разрешены только PNG, JPEG, GIF и WebP"; bytes = null }
                        name = "banner.$ext"
                    }
                }
            } catch (_: Exception) { error = "Не удалось прочитать файл" }
            // pickName and pickMime are written even on failure, but the upload path uses them
            // only when pickBytes is not null.
            activity?.runOnUiThread {
                pickBytes = bytes
                pickName = name
                pickMime = mime
                view?.findViewById<TextView>(R.id.tv_banner_file)?.text =
                    if (bytes != null) "Выбран: $name, ${bytes!!.size / 1024} КБ, 468×60 ✓"
                    else "Файл не выбран. $error"
            }
        }
    }

    /**
     * Builds the form on the UI thread from the current field values before the worker starts.
     * Fields of both campaign types are always sent, and link_url and banner_url both take the
     * link field.
     */
    private fun createCampaign(
        root: View, etName: EditText, etLink: EditText, etText: EditText,
        etColor: EditText, cbColor: CheckBox, cbBlink: CheckBox, etHtml: EditText,
        etPromo: EditText, days: Int, cats: List<String>, tvStatus: TextView
    ) {
        val form = mapOf(
            "action" to "create",
            "type" to (if (isBanner) "banner" else "link"),
            "name" to etName.text.toString().trim(),
            "days" to days.toString(),
            "categories" to cats.joinToString(","),
            "agree_terms" to "1",
            "promo_code" to etPromo.text.toString().trim(),
            "link_text" to etText.text.toString().trim(),
            "link_url" to etLink.text.toString().trim(),
            "link_color" to etColor.text.toString().trim(),
            "use_color" to if (cbColor.isChecked) "1" else "0",
            "link_blink" to if (cbBlink.isChecked) "1" else "0",
            "html_code" to etHtml.text.toString().trim(),
            "banner_url" to etLink.text.toString().trim(),
        )
        thread {
            try {
                // Goes out as a multipart upload only for a banner with a picked file. A banner
                // given by HTML code, or a text link, uses the plain form post with the token.
                val r = if (isBanner && pickBytes != null)
                    ApiUpload.post(requireContext(), "campaigns.php", form, "banner_file", pickName, pickMime, pickBytes)
                else
                    Api.post("campaigns.php", form, token)
                activity?.runOnUiThread {
                    // The reply may arrive after the fragment has been detached, and the reset
                    // below touches its views and context.
                    if (!isAdded) return@runOnUiThread
                    if (r.optBoolean("ok")) {
                        // After a success the form is cleared and all promo state is reset, so the
                        // next campaign starts without the old code.
                        etName.setText(""); etText.setText(""); etColor.setText(""); cbColor.isChecked = false
                        cbBlink.isChecked = false; etHtml.setText(""); etPromo.setText("")
                        pickBytes = null; pickName = ""
                        promoId = 0; promoDiscount = 0.0; promoBonus = 0.0
                        root.findViewById<TextView>(R.id.tv_promo_info).text = ""
                        // Hidden directly because the promo state was just cleared, which is the
                        // same case in which updateFinal would hide it.
                        root.findViewById<TextView>(R.id.tv_final_calc).visibility = View.GONE
                        // Rebuilding the checklist also empties selectedCats, so no categories
                        // carry over.
                        buildCats(root)
                        root.findViewById<TextView>(R.id.tv_banner_file).text = "Файл не выбран"
                        // Discount and bonus are read as strings and parsed; a missing or
                        // non-numeric value counts as 0 and is left out of the message.
                        val disc = r.optString("discount", "0").toDoubleOrNull() ?: 0.0
                        val bonus = r.optString("bonus", "0").toDoubleOrNull() ?: 0.0
                        var msg = "✅ Кампания создана и отправлена на модерацию! К списанию: ${r.optString("total", "")} ₽"
                        if (disc > 0) msg += " • Скидка ${trimNum(disc)} ₽"
                        if (bonus > 0) msg += " • Бонус ${trimNum(bonus)} ₽"
                        tvStatus.text = msg
                        // перезагрузим баланс
                        thread { try {
                            val c = Api.post("campaigns.php", mapOf("action" to "config"), token)
                            if (c.optBoolean("ok")) balanceMain = c.optDouble("balance", 0.0)
                            activity?.runOnUiThread { root.findViewById<TextView>(R.id.tv_balance).text = balanceLine() }
                        } catch (_: Exception) {} }
                        // Reloads the list so the new campaign appears in its pending state.
                        load(root)
                    } else tvStatus.text = r.optString("error", "Ошибка")
                }
            } catch (_: Exception) {
                activity?.runOnUiThread { tvStatus.text = "Нет связи с сервером" }
            }
        }
    }

    // ---------- чек-лист категорий ----------
    private fun buildCats(root: View) {
        // Each call throws away the old rows and the old selection, then adds one row per entry in
        // catItems.
        val box = root.findViewById<LinearLayout>(R.id.cats_box)
        box.removeAllViews()
        selectedCats.clear()
        for (item in catItems) {
            val row = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                setGravity(Gravity.CENTER_VERTICAL)
                // Padding values are raw pixels, not density-independent units.
                setPadding(8, 20, 8, 20)
                // The row keeps its category code in its tag, and the click handler reads it from
                // there.
                tag = item.code
            }
            val sq = TextView(requireContext()).apply {
                text = "☐"; textSize = 20f
                setTextColor(Color.parseColor("#2563eb"))
                setPadding(0, 0, 24, 0)
            }
            val nameTv = TextView(requireContext()).apply {
                text = item.name; textSize = 14f
                setTextColor(Color.parseColor("#1E293B"))
            }
            row.addView(sq)
            row.addView(nameTv)
            row.setOnClickListener {
                val code = row.tag as String
                // Toggles membership in selectedCats, then sets the mark and the bold weight to
                // match the new state.
                val checked = !selectedCats.contains(code)
                if (checked) selectedCats.add(code) else selectedCats.remove(code)
                sq.text = if (checked) "☑" else "☐"
                nameTv.setTypeface(nameTv.typeface, if (checked) Typeface.BOLD else Typeface.NORMAL)
            }
            box.addView(row)
        }
    }

    private fun updatePreview(tvPreview: TextView, etText: EditText, etColor: EditText, cbColor: CheckBox, cbBlink: CheckBox) {
        // Cancels any running blink first, so repeated edits never leave more than one animator
        // changing the alpha.
        blinkAnim?.cancel(); blinkAnim = null
        val raw = etText.text.toString().trim()
        tvPreview.text = if (raw.isNotEmpty()) raw else "Ваш текст ссылки"
        tvPreview.paintFlags = tvPreview.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvPreview.setTextColor(
            if (cbColor.isChecked && etColor.text.toString().matches(Regex("#[0-9a-fA-F]{6}"))) Color.parseColor(etColor.text.toString())
            else Color.parseColor("#2563eb")
        )
        if (cbBlink.isChecked) {
            // Alpha runs from 1 to 0.3 over 500 ms and back again, forever, so one full blink
            // takes one second.
            blinkAnim = ValueAnimator.ofFloat(1f, 0.3f).apply {
                duration = 500; repeatCount = ValueAnimator.INFINITE; repeatMode = ValueAnimator.REVERSE
                addUpdateListener { tvPreview.alpha = (it.animatedValue as Float) }
            }
            blinkAnim?.start()
        } else tvPreview.alpha = 1f
    }

    /**
     * Shows a breakdown only when days is positive and a promo is active. For example, 10 days ×
     * 50 = 500, a 10% discount removes 50, and the total is 450. The bonus is listed but does not
     * lower the total.
     */
    private fun updateFinal(tvFinal: TextView, raw: String) {
        val days = raw.toIntOrNull() ?: 0
        if (days <= 0 || (promoId == 0 && promoBonus <= 0)) {
            tvFinal.visibility = View.GONE; return
        }
        val gross = days * pricePerDay
        val discRub = gross * promoDiscount / 100.0
        val total = gross - discRub
        var t = "Срок: $days дн.\nСтоимость: ${trimNum(gross)} ₽"
        if (discRub > 0) t += "\nСкидка: -${trimNum(discRub)} ₽"
        if (promoBonus > 0) t += "\nБонус: +${trimNum(promoBonus)} ₽"
        t += "\nК списанию: ${trimNum(total)} ₽"
        tvFinal.text = t
        tvFinal.visibility = View.VISIBLE
    }

    /**
     * The ad balance is added to the line only when it is positive.
     */
    private fun balanceLine(): String {
        var s = "Ваш баланс: ${trimNum(balanceMain)} ₽"
        if (balanceAd > 0) s += " + рекламный баланс: ${trimNum(balanceAd)} ₽"
        return s
    }

    /**
     * Adapts a no-argument callback to TextWatcher, running it after each change.
     */
    private fun simpleWatcher(f: () -> Unit) = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = f()
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Whole amounts print without decimals, and others print with two decimals in the default
     * locale. For example, 500.0 gives "500" and 12.5 gives "12.50".
     */
    private fun trimNum(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString() else "%.2f".format(v)

    // ---------- список ----------
    private fun load(root: View) {
        // The box is looked up from the root passed in, so the later UI callback still refers to
        // the same list container.
        val box = root.findViewById<LinearLayout>(R.id.campaigns_list)
        thread {
            var list = listOf<JSONObject>()
            var err = ""
            try {
                val r = Api.post("campaigns.php", mapOf("action" to "list"), token)
                if (r.optBoolean("ok")) {
                    val a = r.optJSONArray("campaigns")
                    // The !! cannot fail, because a null array gives a loop range of zero.
                    for (i in 0 until (a?.length() ?: 0)) list = list + a!!.getJSONObject(i)
                } else err = r.optString("error", "Ошибка")
            } catch (e: Exception) { err = "Нет связи с сервером" }
            activity?.runOnUiThread {
                // The cards need the context, which is gone once the fragment has left.
                if (!isAdded) return@runOnUiThread
                // Replaces the whole list, showing either an error, an empty hint or one card per
                // campaign.
                box.removeAllViews()
                if (err.isNotEmpty()) box.addView(label(err, Color.parseColor("#EF4444")))
                else if (list.isEmpty()) box.addView(label("Кампаний пока нет. Создайте первую выше.", Color.parseColor("#64748B")))
                else list.forEach { box.addView(card(it)) }
            }
        }
    }

    /**
     * A plain text line for the list's error and empty states.
     */
    private fun label(t: String, color: Int) = TextView(requireContext()).apply {
        text = t; textSize = 14f; setTextColor(color)
    }

    /**
     * Builds one card from a campaign object. Missing keys fall back to optString's empty string,
     * optInt's 0 or the given defaults, so sparse data still shows up.
     */
    private fun card(c: JSONObject): View {
        val ctx = requireContext()
        val card = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = 40f }
            setPadding(40, 36, 40, 36)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = 20 }
        }
        val title = TextView(ctx).apply {
            // The icon prefix depends only on whether type equals "banner"; any other type gets
            // the link icon.
            text = (if (c.optString("type") == "banner") "🖼 " else "🔗 ") + c.optString("name")
            textSize = 16f; setTextColor(Color.parseColor("#1E293B")); setTypeface(typeface, Typeface.BOLD)
        }
        // ссылка кампании
        val link = TextView(ctx).apply { text = c.optString("link"); textSize = 13f; setTextColor(Color.parseColor("#64748B")) }
        // This banner line is added straight to the card, so it appears above the title, which is
        // added later.
        if (c.optString("type") == "banner" && c.optString("image").isNotEmpty())
            card.addView(TextView(ctx).apply { text = "Баннер: ${c.optString("image")}"; textSize = 13f; setTextColor(Color.parseColor("#64748B")) })
        // The "—" default applies only when the cats key is missing, not when it is empty.
        val cats = TextView(ctx).apply { text = "Категории: ${c.optString("cats", "—")}"; textSize = 13f; setTextColor(Color.parseColor("#64748B")) }
        val line = TextView(ctx).apply {
            text = "Срок: ${c.optInt("days")} дн. • Оплачено: ${c.optString("paid")} ₽"
            // Dates are appended only when a start is present; the end value is then printed as
            // given.
            if (c.optString("start").isNotEmpty()) text = "$text • ${c.optString("start")} → ${c.optString("end")}"
            textSize = 13f; setTextColor(Color.parseColor("#64748B"))
        }
        val stats = TextView(ctx).apply {
            text = "👁 ${c.optInt("impr")} • 🖱 ${c.optInt("clicks")} • CTR: ${trimNum(c.optDouble("ctr", 0.0))}%"
            textSize = 13f; setTextColor(Color.parseColor("#334155"))
        }
        // статус
        val status = TextView(ctx).apply {
            textSize = 13f
            val st = c.optString("status")
            // Known statuses get a label and color, and rejected ones also include the reason when
            // one is present. An unknown status is shown as is, in the default text color.
            val (t, cl) = when (st) {
                "active" -> "✅ Активна" to Color.parseColor("#10B981")
                "pending" -> "⏳ На модерации" to Color.parseColor("#F59E0B")
                "paused" -> "⏸ На паузе" to Color.parseColor("#64748B")
                "rejected" -> "❌ Отклонена" + (if (c.optString("reason").isNotEmpty()) ": ${c.optString("reason")}" else "") + " • Деньги возвращены" to Color.parseColor("#EF4444")
                "expired" -> "🏁 Завершена" to Color.parseColor("#64748B")
                else -> st to null
            }
            // A null color keeps the TextView's default text color.
            text = t; cl?.let { setTextColor(it) }
        }
        card.addView(title)
        // текст ссылки — только для текстовых кампаний
        if (c.optString("ad_text").isNotEmpty() && c.optString("type") == "link")
            card.addView(TextView(ctx).apply { text = c.optString("ad_text"); textSize = 13f; setTextColor(Color.parseColor("#334155")) })
        card.addView(link)
        card.addView(cats)
        card.addView(line)
        card.addView(stats)
        card.addView(status)
        // пауза / возобновление
        if (c.optString("status") == "active")
            card.addView(Button(ctx).apply {
                text = "Пауза"; textSize = 13f
                setOnClickListener { thread {
                    try {
                        // The server reply is not checked. Any call that does not throw reloads
                        // the list, and the reload is skipped if the view is gone.
                        Api.post("campaigns.php", mapOf("action" to "pause", "id" to c.optInt("id").toString()), token)
                        activity?.runOnUiThread { load(view ?: return@runOnUiThread) }
                    } catch (_: Exception) {}
                } }
            })
        if (c.optString("status") == "paused")
            card.addView(Button(ctx).apply {
                text = "Возобновить"; textSize = 13f
                setOnClickListener { thread {
                    try {
                        // Works like the pause button with the "resume" action: the list reloads
                        // whether or not the server accepted the request.
                        Api.post("campaigns.php", mapOf("action" to "resume", "id" to c.optInt("id").toString()), token)
                        activity?.runOnUiThread { load(view ?: return@runOnUiThread) }
                    } catch (_: Exception) {}
                } }
            })
        return card
    }

    /**
     * Pairs the category code sent to the server with the text shown in its checklist row.
     */
    private data class CatItem(val code: String, val name: String)
}
