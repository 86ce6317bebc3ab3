package ru.teltera.app

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.teltera.app.databinding.FragmentDashboardBinding
import kotlin.concurrent.thread

// Главная: баланс, холд, email и колокольчик с непрочитанными.
class DashboardFragment : Fragment() {

    private var token: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentDashboardBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentDashboardBinding.bind(view)
        token = requireContext().getSharedPreferences("app", Context.MODE_PRIVATE).getString("token", null)
        b.bellContainer.setOnClickListener {
            parentFragmentManager.beginTransaction()
                .replace(R.id.container, NotificationsFragment())
                .addToBackStack(null).commit()
        }

        thread {
            try {
                val r = Api.post("data.php", emptyMap(), token)
                activity?.runOnUiThread {
                    if (r.optBoolean("ok")) {
                        b.tvBalance.text = "${trimNum(r.optDouble("balance", 0.0))} ₽"
                        b.tvHold.text = "${trimNum(r.optDouble("hold", 0.0))} ₽"
                        b.tvInfo.text = r.optString("email")
                    } else b.tvInfo.text = r.optString("error", "Ошибка")
                }
            } catch (_: Exception) {
                activity?.runOnUiThread { b.tvInfo.text = "Нет связи с сервером" }
            }
        }

        thread {
            try {
                val r = Api.post("notifications.php", mapOf("action" to "count"), token)
                if (!r.optBoolean("ok")) return@thread
                val n = r.optInt("unread", 0)
                activity?.runOnUiThread {
                    if (n > 0) {
                        b.bellBadge.visibility = View.VISIBLE
                        b.bellBadge.text = if (n > 99) "99+" else n.toString()
                    } else b.bellBadge.visibility = View.GONE
                }
            } catch (_: Exception) {}
        }
    }

    private fun trimNum(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString() else "%.2f".format(v)
}
