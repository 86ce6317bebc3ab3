/*
 * Shows the signed-in user's notifications as cards built in code, and lets the user mark one or
 * all as read, delete one, or open its link. Every server call runs on a background thread through
 * Api.post with the token read in onViewCreated. After a successful action, the UI thread
 * refreshes the host activity's badge and calls load again, so the list is always rebuilt from the
 * server response rather than edited in place. load fetches and counts the items, then renders
 * either an empty-state card or one card per item, whose buttons lead to markRead or a delete
 * request.
 */
package ru.teltera.app

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * Экран уведомлений. Полный список, «все прочитано», удаление,
 * переход по ссылке. Бэкенд: notifications.php (action=read/read_all/delete).
 */
class NotificationsFragment : Fragment() {

    /**
     * Filled in onViewCreated before any request is sent; every Api.post here passes it, and it
     * stays null if the "app" preferences hold no "token".
     */
    private var savedToken: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read before the first load below, so that request and all later button handlers carry
        // the token.
        savedToken = requireContext().getSharedPreferences("app", Context.MODE_PRIVATE).getString("token", null)
        view.findViewById<TextView>(R.id.tv_notif_back).setOnClickListener { parentFragmentManager.popBackStack() }
        view.findViewById<TextView>(R.id.btn_mark_all).setOnClickListener {
            thread {
                try {
                    Api.post("notifications.php", mapOf("action" to "read_all"), savedToken)
                    // Runs only if the post did not throw; on any exception the list is left
                    // unchanged and the status line says so.
                    activity?.runOnUiThread { refreshBadge(); load(view) }
                } catch (_: Exception) { noConnection(view) }
            }
        }
        load(view)
    }

    /**
     * Treats the notification as read when is_read holds the boolean true or the integer 1; a
     * missing field counts as unread.
     */
    private fun isRead(n: JSONObject): Boolean = n.optBoolean("is_read", false) || n.optInt("is_read", 0) == 1

    private fun load(view: View) {
        val box = view.findViewById<LinearLayout>(R.id.notif_list)
        val status = view.findViewById<TextView>(R.id.tv_notif_status)
        thread {
            // Results are gathered into locals on the worker thread and only touched by views
            // inside runOnUiThread.
            var items: List<JSONObject> = emptyList()
            var unread = 0
            var err = ""
            try {
                val r = Api.post("notifications.php", emptyMap(), savedToken)
                if (r.optBoolean("ok")) {
                    // A missing items array gives length 0, so the map in the next line never runs
                    // and arr!! is reached only when arr is non-null.
                    val arr = r.optJSONArray("items"); val l = arr?.length() ?: 0
                    items = (0 until l).map { arr!!.getJSONObject(it) }
                    unread = items.count { !isRead(it) }
                } else err = r.optString("error", "Ошибка")
            } catch (e: Exception) { err = "Нет связи с сервером" }
            activity?.runOnUiThread {
                // The cards need the context, which is gone once the fragment has left.
                if (!isAdded) return@runOnUiThread
                // Cleared on every path, so an error or empty result never leaves old cards on
                // screen.
                box.removeAllViews()
                if (err.isNotEmpty()) { status.text = err; return@runOnUiThread }
                // Example: three items with one read gives "Непрочитанных: 2"; with zero unread
                // the status text is emptied.
                status.text = if (unread > 0) "Непрочитанных: $unread" else ""
                if (items.isEmpty()) {
                    val c = cardBox()
                    c.addView(TextView(requireContext()).apply { text = "📭"; textSize = 40f; gravity = Gravity.CENTER })
                    c.addView(TextView(requireContext()).apply {
                        text = "Уведомлений пока нет"; textSize = 15f; setTypeface(typeface, Typeface.BOLD)
                        gravity = Gravity.CENTER; setPadding(0, 16, 0, 8)
                    })
                    c.addView(TextView(requireContext()).apply {
                        text = "Здесь будут появляться важные события: начисления, модерация кампаний и сайтов, ответы поддержки."
                        textSize = 13f; setTextColor(Color.parseColor("#64748B")); gravity = Gravity.CENTER
                    })
                    box.addView(c); return@runOnUiThread
                }
                items.forEach { n -> box.addView(card(view, n)) }
            }
        }
    }

    /**
     * Builds one card; view is the fragment root, passed through so the action handlers can reload
     * the list into it after the server responds.
     */
    private fun card(view: View, n: JSONObject): View {
        val ctx = requireContext()
        val read = isRead(n)
        val c = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // Read state picks the background; unread items also get a different title color and
            // the "НОВОЕ" marker below.
            background = GradientDrawable().apply { setColor(if (read) Color.WHITE else Color.parseColor("#EFF6FF")); cornerRadius = 40f }
            setPadding(40, 36, 40, 36)
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { bottomMargin = 20 }
        }
        // заголовок
        val head = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        head.addView(TextView(ctx).apply { text = n.optString("icon", "🔔"); textSize = 22f; setPadding(0, 0, 20, 0) })
        val body = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // Width 0 with weight 1 gives the title column whatever space is left between the icon
            // and the date.
            layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
        }
        body.addView(TextView(ctx).apply {
            text = n.optString("title"); textSize = 15f; setTypeface(typeface, Typeface.BOLD)
            setTextColor(if (read) Color.parseColor("#1E293B") else Color.parseColor("#2563eb"))
        })
        head.addView(body)
        head.addView(TextView(ctx).apply { text = n.optString("date"); textSize = 11f; setTextColor(Color.parseColor("#64748B")) })
        c.addView(head)
        if (!read) c.addView(TextView(ctx).apply { text = "● НОВОЕ"; textSize = 11f; setTypeface(typeface, Typeface.BOLD); setTextColor(Color.parseColor("#E53935")); setPadding(0, 6, 0, 0) })
        c.addView(TextView(ctx).apply { text = n.optString("message"); textSize = 13f; setTextColor(Color.parseColor("#334155")); setPadding(0, 10, 0, 12) })
        // действия
        val actions = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        // optString yields an empty string when link is absent, which leaves out the "Перейти"
        // button.
        val link = n.optString("link")
        if (link.isNotEmpty()) actions.addView(TextView(ctx).apply {
            text = "Перейти →"; textSize = 13f; setTextColor(Color.parseColor("#2563eb")); setPadding(0, 8, 32, 8)
            setOnClickListener {
                // A failure to open the link, for example when no app handles the URI, is ignored,
                // and the item is still marked read.
                try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) } catch (_: Exception) {}
                markRead(view, n)
            }
        })
        // Only unread items get the mark-read button; the delete button is added for every item.
        if (!read) actions.addView(TextView(ctx).apply {
            text = "✓ Прочитано"; textSize = 13f; setTextColor(Color.parseColor("#64748B")); setPadding(0, 8, 32, 8)
            setOnClickListener { markRead(view, n) }
        })
        actions.addView(TextView(ctx).apply {
            text = "🗑 Удалить"; textSize = 13f; setTextColor(Color.parseColor("#EF4444")); setPadding(0, 8, 0, 8)
            setOnClickListener {
                thread {
                    try {
                        // The id is sent as text; optInt gives 0 when the item has no numeric id.
                        Api.post("notifications.php", mapOf("action" to "delete", "id" to n.optInt("id").toString()), savedToken)
                        activity?.runOnUiThread { refreshBadge(); load(view) }
                    } catch (_: Exception) { noConnection(view) }
                }
            }
        })
        c.addView(actions)
        return c
    }

    /**
     * Posts a single read action, then on success refreshes the badge and rebuilds the whole list.
     */
    private fun markRead(view: View, n: JSONObject) {
        thread {
            try {
                Api.post("notifications.php", mapOf("action" to "read", "id" to n.optInt("id").toString()), savedToken)
                activity?.runOnUiThread { refreshBadge(); load(view) }
            } catch (_: Exception) { noConnection(view) }
        }
    }

    private fun noConnection(view: View) {
        activity?.runOnUiThread { view.findViewById<TextView>(R.id.tv_notif_status).text = "Нет связи с сервером" }
    }

    /**
     * Does nothing when the host activity is not a MainActivity or the fragment has no activity.
     */
    private fun refreshBadge() { (activity as? MainActivity)?.refreshNotifBadge() }

    /**
     * Uses the same container styling as card; here it holds only the empty-state message.
     */
    private fun cardBox() = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = 40f }
        setPadding(40, 36, 40, 36)
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { bottomMargin = 20 }
    }
}
