/*
 * Builds the "more" menu screen: it reads the saved token from the "app" preferences and wires
 * each row to a destination. Some rows swap a fragment into the shared container and add it to the
 * back stack. Others start a separate activity. The screen also shares a referral link, logs the
 * user out, and loads the referral code on a background thread that posts the result back to the
 * UI thread.
 */
package ru.teltera.app

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlin.concurrent.thread

class MoreFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val prefs = requireContext().getSharedPreferences("app", Context.MODE_PRIVATE)
        // The token may be null when none is stored, and it is passed to the request unchanged.
        val token = prefs.getString("token", null)
        val tvReferral = view.findViewById<TextView>(R.id.tv_referral)

        // The link is built from whatever the referral TextView shows at click time, so a click
        // before the load finishes uses the layout's initial text.
        view.findViewById<Button>(R.id.btn_share).setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(
                    Intent.EXTRA_TEXT,
                    "Зарабатывайте на показах рекламы с TelteRa: https://ads-partner.example/?ref=${tvReferral.text}"
                )
            }
            startActivity(Intent.createChooser(intent, "Поделиться"))
        }

        view.findViewById<Button>(R.id.btn_logout).setOnClickListener {
            // Both the token and the pin are cleared before the login screen opens; apply writes
            // them asynchronously.
            prefs.edit().remove("token").remove("pin").apply()
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            // Finishing the host activity means the back button cannot return to this signed-in
            // screen after logout.
            requireActivity().finish()
        }

        // Replaces the current screen in the container, keeping it on the back stack
        fun openScreen(fragment: Fragment) {
            // Because the transaction is added to the back stack, pressing back from the new
            // screen returns to this menu.
            parentFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit()
        }

        view.findViewById<TextView>(R.id.row_notif).setOnClickListener {
            openScreen(NotificationsFragment())
        }
        view.findViewById<TextView>(R.id.row_sites).setOnClickListener {
            openScreen(SitesFragment())
        }
        view.findViewById<TextView>(R.id.row_campaigns).setOnClickListener {
            openScreen(CampaignsFragment())
        }
        view.findViewById<TextView>(R.id.row_showcase).setOnClickListener {
            openScreen(ShowcaseFragment())
        }
        view.findViewById<TextView>(R.id.row_cpm_order).setOnClickListener {
            startActivity(Intent(requireContext(), CpmOrderActivity::class.java))
        }
        view.findViewById<TextView>(R.id.row_site_banners).setOnClickListener {
            startActivity(Intent(requireContext(), SiteBannersActivity::class.java))
        }
        view.findViewById<TextView>(R.id.row_text_ads).setOnClickListener {
            startActivity(Intent(requireContext(), TextAdsActivity::class.java))
        }
        view.findViewById<TextView>(R.id.row_my_banners).setOnClickListener {
            startActivity(Intent(requireContext(), MyBannersActivity::class.java))
        }

        // Like openScreen, but it first attaches a Bundle carrying the chosen section under the
        // key "section", for example "deposit" or "withdraw".
        fun openWallet(section: String) {
            val wallet = WalletFragment()
            wallet.arguments = Bundle().apply { putString("section", section) }
            parentFragmentManager.beginTransaction()
                .replace(R.id.container, wallet)
                .addToBackStack(null)
                .commit()
        }
        view.findViewById<TextView>(R.id.row_deposit).setOnClickListener {
            openWallet("deposit")
        }
        view.findViewById<TextView>(R.id.row_withdraw).setOnClickListener {
            openWallet("withdraw")
        }

        view.findViewById<TextView>(R.id.row_support).setOnClickListener {
            startActivity(Intent(requireContext(), SupportListActivity::class.java))
        }
        view.findViewById<TextView>(R.id.row_ref).setOnClickListener {
            startActivity(Intent(requireContext(), ReferralActivity::class.java))
        }
        view.findViewById<TextView>(R.id.row_stats).setOnClickListener {
            startActivity(Intent(requireContext(), StatsActivity::class.java))
        }
        view.findViewById<TextView>(R.id.row_about).setOnClickListener {
            startActivity(Intent(requireContext(), ReviewActivity::class.java))
        }

        // Loads the referral code in the background and shows it on the UI thread
        thread {
            try {
                // Sends an empty body with only the token, so the server has to identify the user
                // from the token.
                val res = Api.post("data.php", emptyMap(), token)
                // If "ok" is false or absent, the thread ends and the referral view keeps its
                // current text.
                if (!res.optBoolean("ok")) return@thread
                // activity is null once the fragment is detached, in which case the update is
                // skipped instead of touching a dead view.
                activity?.runOnUiThread {
                    // If the response has no referral_code, an em dash is shown, and that dash
                    // then ends up in the shared link.
                    tvReferral.text = res.optString("referral_code", "—")
                }
            } catch (e: Exception) {}
        }
    }
}
