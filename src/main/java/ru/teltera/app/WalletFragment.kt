package ru.teltera.app

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.json.JSONObject
import ru.teltera.app.databinding.FragmentWalletBinding
import kotlin.concurrent.thread

// Кошелёк: пополнение и вывод, с историей заявок. Бэкенд: wallet.php.
class WalletFragment : Fragment() {
    private var token: String? = null
    private lateinit var b: FragmentWalletBinding
    private var balance = 0.0
    private var depGws = listOf<JSONObject>()
    private var wdGws = listOf<JSONObject>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        b = FragmentWalletBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        token = requireContext().getSharedPreferences("app", Context.MODE_PRIVATE).getString("token", null)
        b.tvWalletBack.setOnClickListener { parentFragmentManager.popBackStack() }
        val deposit = arguments?.getString("section") != "withdraw"
        b.tvWalletTitle.text = if (deposit) "Пополнение баланса" else "Вывод средств"
        b.layDepCard.visibility = if (deposit) View.VISIBLE else View.GONE
        b.layWdCard.visibility = if (deposit) View.GONE else View.VISIBLE

        b.spDepGateway.onItemSelectedListener = onPick { showDepGateway(it) }
        b.spWdGateway.onItemSelectedListener = onPick { showWdGateway(it) }
        b.etWdAmount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { updWd() }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        b.btnDeposit.setOnClickListener { deposit() }
        b.btnWithdraw.setOnClickListener { withdraw() }
        load()
    }

    private fun load() {
        thread {
            try {
                val r = Api.post("wallet.php", mapOf("action" to "info"), token)
                activity?.runOnUiThread {
                    if (!isAdded) return@runOnUiThread
                    if (!r.optBoolean("ok")) { b.tvWalletBalances.text = r.optString("error", "Ошибка"); return@runOnUiThread }
                    balance = r.optDouble("balance", 0.0)
                    b.tvWalletBalances.text = "Баланс: ${trimNum(balance)} ₽ • В холде: ${trimNum(r.optDouble("hold", 0.0))} ₽"
                    // Шлюзы ставятся один раз, чтобы перезагрузка после заявки не сбрасывала выбор.
                    if (b.spDepGateway.adapter == null) {
                        depGws = r.rows("deposit")
                        wdGws = r.rows("withdraw")
                        b.spDepGateway.adapter = adapter(depGws.map { it.optString("name") })
                        b.spWdGateway.adapter = adapter(wdGws.map { it.optString("name") })
                        showDepGateway(0)
                        showWdGateway(0)
                    }
                    updWd()
                    history(b.depList, r.rows("deposits"), "Пополнений пока нет")
                    history(b.wdList, r.rows("withdrawals"), "Выводов пока нет")
                }
            } catch (_: Exception) {
                activity?.runOnUiThread { b.tvWalletBalances.text = "Нет связи с сервером" }
            }
        }
    }

    private fun showDepGateway(pos: Int) {
        val gw = depGws.getOrNull(pos) ?: return
        var info = gw.optString("info")
        info += (if (info.isEmpty()) "" else "\n") + "Минимум: ${trimNum(gw.optDouble("min", 0.0))} ₽"
        b.tvDepGwInfo.text = info
        val methods = gw.rows("methods")
        b.layFkMethod.visibility = if (methods.isEmpty()) View.GONE else View.VISIBLE
        b.spFkMethod.adapter = adapter(methods.map { it.optString("name") })
        val banks = gw.optJSONArray("banks")
        b.layFkManual.visibility = if ((banks?.length() ?: 0) == 0) View.GONE else View.VISIBLE
        b.spBank.adapter = adapter((0 until (banks?.length() ?: 0)).map { banks!!.getString(it) })
    }

    private fun showWdGateway(pos: Int) {
        val gw = wdGws.getOrNull(pos) ?: return
        b.tvWdGwInfo.text = gw.optString("info")
        b.lblWdDetails.text = gw.optString("details_label", "Реквизиты")
        b.etWdPhone.visibility = if (gw.optBoolean("needs_phone")) View.VISIBLE else View.GONE
        updWd()
    }

    private fun updWd() {
        val gw = wdGws.getOrNull(b.spWdGateway.selectedItemPosition) ?: return
        val amount = b.etWdAmount.text.toString().replace(',', '.').toDoubleOrNull() ?: 0.0
        val fee = amount * gw.optDouble("fee", 0.0) / 100
        b.tvWdSummary.text = if (amount > 0) "Комиссия: ${trimNum(fee)} ₽ • К получению: ${trimNum(amount - fee)} ₽" else ""
        b.tvWdInfo.text = "Минимум: ${trimNum(gw.optDouble("min", 0.0))} ₽ • Доступно: ${trimNum(balance)} ₽"
    }

    private fun deposit() {
        val gw = depGws.getOrNull(b.spDepGateway.selectedItemPosition) ?: return
        val raw = b.etDepAmount.text.toString().trim().replace(',', '.')
        val amount = raw.toDoubleOrNull() ?: 0.0
        val min = gw.optDouble("min", 0.0)
        if (amount <= 0 || amount < min) { b.tvDepStatus.text = "Минимальная сумма пополнения — ${trimNum(min)} ₽"; return }
        val method = gw.optJSONArray("methods")?.optJSONObject(b.spFkMethod.selectedItemPosition)?.optString("code") ?: ""
        val bank = if (gw.optJSONArray("banks") == null) ""
            else b.etBankOther.text.toString().trim().ifEmpty { b.spBank.selectedItem as? String ?: "" }
        b.tvDepStatus.text = "Создаём заявку…"
        thread {
            try {
                val r = Api.post("wallet.php", mapOf("action" to "deposit", "gateway" to gw.optString("code"),
                    "amount" to raw, "method" to method, "bank" to bank), token)
                activity?.runOnUiThread {
                    if (r.optBoolean("ok")) {
                        b.tvDepStatus.text = r.optString("message", "Заявка создана")
                        val url = r.optString("pay_url")
                        if (url.isNotEmpty()) try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (_: Exception) {}
                        load()
                    } else b.tvDepStatus.text = r.optString("error", "Ошибка")
                }
            } catch (_: Exception) {
                activity?.runOnUiThread { b.tvDepStatus.text = "Нет связи с сервером" }
            }
        }
    }

    private fun withdraw() {
        val gw = wdGws.getOrNull(b.spWdGateway.selectedItemPosition) ?: return
        val raw = b.etWdAmount.text.toString().trim().replace(',', '.')
        val amount = raw.toDoubleOrNull() ?: 0.0
        val min = gw.optDouble("min", 0.0)
        val details = b.etWdDetails.text.toString().trim()
        when {
            amount <= 0 || amount < min -> b.tvWdStatus.text = "Минимальная сумма вывода — ${trimNum(min)} ₽"
            amount > balance -> b.tvWdStatus.text = "Недостаточно средств: доступно ${trimNum(balance)} ₽"
            details.isEmpty() -> b.tvWdStatus.text = "Укажите: ${b.lblWdDetails.text}"
            else -> {
                b.tvWdStatus.text = "Создаём заявку…"
                thread {
                    try {
                        val r = Api.post("wallet.php", mapOf("action" to "withdraw", "gateway" to gw.optString("code"),
                            "amount" to raw, "details" to details, "phone" to b.etWdPhone.text.toString().trim()), token)
                        activity?.runOnUiThread {
                            if (r.optBoolean("ok")) {
                                b.tvWdStatus.text = r.optString("message", "Заявка на вывод создана")
                                b.etWdAmount.setText("")
                                load()
                            } else b.tvWdStatus.text = r.optString("error", "Ошибка")
                        }
                    } catch (_: Exception) {
                        activity?.runOnUiThread { b.tvWdStatus.text = "Нет связи с сервером" }
                    }
                }
            }
        }
    }

    private fun history(box: LinearLayout, rows: List<JSONObject>, empty: String) {
        box.removeAllViews()
        if (rows.isEmpty()) { box.addView(line(empty, Color.parseColor("#64748B"))); return }
        rows.forEach {
            val status = when (it.optString("status")) {
                "pending" -> "⏳ В обработке"
                "paid", "done" -> "✅ Выполнено"
                "rejected" -> "❌ Отклонено"
                else -> it.optString("status")
            }
            box.addView(line("${it.optString("date")} • ${trimNum(it.optDouble("amount", 0.0))} ₽ • ${it.optString("gateway")} • $status",
                Color.parseColor("#334155")))
        }
    }

    private fun line(t: String, color: Int) = TextView(requireContext()).apply {
        text = t; textSize = 13f; setTextColor(color); setPadding(0, 8, 0, 8)
    }

    private fun adapter(labels: List<String>) = ArrayAdapter(requireContext(), R.layout.spinner_item, labels)
        .apply { setDropDownViewResource(R.layout.spinner_dropdown_item) }

    private fun onPick(f: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) = f(pos)
        override fun onNothingSelected(p: AdapterView<*>?) {}
    }


    private fun trimNum(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString() else "%.2f".format(v)
}
