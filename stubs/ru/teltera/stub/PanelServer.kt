/*
 * Panel stand-in: a small working replacement for the ad network's panel server, which can't be
 * had. It serves the panel's scripts as POST /mobapi/<script>.php on 127.0.0.1 with the JDK's
 * HttpServer and keeps all state in memory, one fresh state per instance. Fixed data (news, site
 * and campaign categories, promo codes, gateways, prices) comes from the class-path resource
 * /panel-data.json.
 * moderate.php is its own extra call: approve or reject sites and campaigns, record traffic.
 */
package ru.teltera.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors

class PanelServer(private val port: Int = 0) {
    private class Fail(msg: String) : Exception(msg)

    private class Req(val f: Map<String, String>, val files: Map<String, Pair<String, Int>>, val token: String?) {
        fun s(k: String) = f[k]?.trim() ?: ""
        fun i(k: String) = s(k).toIntOrNull()
        fun d(k: String) = s(k).replace(',', '.').toDoubleOrNull()
    }

    private class User(val id: Int, val email: String, val password: String, val inviter: User?) {
        val refCode = "TT${1000 + id}"
        val date: LocalDate = LocalDate.now()
        var balance = 0.0; var hold = 0.0; var adBalance = 0.0; var refEarned = 0.0
        val promos = mutableSetOf<String>()
    }

    private class Note(val id: Int, val user: User, val icon: String, val title: String, val message: String, val link: String) {
        val date: LocalDateTime = LocalDateTime.now(); var read = false
    }

    private class Site(val id: Int, val owner: User, val url: String, val name: String, val category: String) {
        var status = "pending"; var reason = ""; var approved: LocalDate? = null
        val host get() = url.substringAfter("://").substringBefore('/')
    }

    // A campaign (kind "campaign", type banner|link), a text ad (kind "text") or a CPM order (kind "cpm").
    private class Ad(val id: Int, val owner: User, val kind: String, val type: String, val name: String, val link: String) {
        var text = ""; var image = ""; var fileSize = 0; var html = ""; var cats = ""; var days = 0; var thousands = 0
        var paidMain = 0.0; var paidAd = 0.0; var status = "pending"; var reason = ""
        var start: LocalDate? = null; var end: LocalDate? = null
    }

    private class Hit(val site: Site, val ad: Ad?, val date: LocalDate) { var imp = 0; var clicks = 0 }

    private class Pay(val id: Int, val user: User, val deposit: Boolean, val amount: Double, val gateway: String, val fee: Double) {
        val date: LocalDate = LocalDate.now(); val status = "pending"
    }

    private class Ticket(val id: Int, val user: User, val subject: String, val message: String) {
        val date: LocalDate = LocalDate.now(); val status = "open"
    }

    private val data = JSONObject(PanelServer::class.java.getResourceAsStream("/panel-data.json")!!.use { String(it.readBytes(), Charsets.UTF_8) })
    private val prices = data.getJSONObject("prices")
    private val seqs = mutableMapOf<String, Int>()
    private val users = mutableListOf<User>()
    private val tokens = mutableMapOf<String, User>()
    private val notes = mutableListOf<Note>()
    private val sites = mutableListOf<Site>()
    private val ads = mutableListOf<Ad>()
    private val hits = mutableListOf<Hit>()
    private val pays = mutableListOf<Pay>()
    private val tickets = mutableListOf<Ticket>()
    private val reviews = mutableListOf<Triple<User, Int, String>>()
    private val pool = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
    private var server: HttpServer? = null

    val url: String get() = "http://127.0.0.1:${server!!.address.port}/mobapi/"

    fun start(): PanelServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            executor = pool
            createContext("/mobapi/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        pool.shutdown()
    }

    // ---------- HTTP ----------
    private fun handle(ex: HttpExchange) {
        var code = 200
        val reply = try {
            if (ex.requestMethod != "POST") throw Fail("Допускается только POST")
            val body = ex.requestBody.readBytes()
            val ct = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val files = mutableMapOf<String, Pair<String, Int>>()
            val f = if (ct.startsWith("multipart/form-data")) multipart(body, ct, files) else form(String(body, Charsets.UTF_8))
            val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
            val req = Req(f, files, f["token"]?.takeIf { it.isNotEmpty() } ?: bearer)
            val script = ex.requestURI.path.removePrefix("/mobapi/").removeSuffix(".php")
            synchronized(this) { dispatch(script, req) } ?: run { code = 404; err("Неизвестный метод: $script") }
        } catch (e: Fail) {
            err(e.message!!)
        } catch (e: Exception) {
            code = 500; err("Ошибка сервера: ${e.message}")
        }
        val bytes = reply.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun form(s: String) = s.split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }

    // Bytes are read as ISO-8859-1 so that one char is one byte; text parts are then decoded as UTF-8.
    private fun multipart(body: ByteArray, ct: String, files: MutableMap<String, Pair<String, Int>>): Map<String, String> {
        val boundary = ct.substringAfter("boundary=").substringBefore(";").trim('"', ' ')
        val fields = mutableMapOf<String, String>()
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val cut = part.indexOf("\r\n\r\n")
            if (cut < 0) continue
            val head = String(part.substring(0, cut).toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            val content = part.substring(cut + 4).removeSuffix("\r\n")
            val name = Regex("""[; ]name="([^"]*)"""").find(head)?.groupValues?.get(1) ?: continue
            val file = Regex("""filename="([^"]*)"""").find(head)?.groupValues?.get(1)
            if (file != null) files[name] = file to content.length
            else fields[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        }
        return fields
    }

    private fun dispatch(script: String, r: Req): JSONObject? = when (script) {
        "auth" -> auth(r)
        "data" -> user(r).let { u ->
            ok().put("email", u.email).put("balance", u.balance).put("hold", u.hold)
                .put("ad_balance", u.adBalance).put("referral_code", u.refCode)
        }
        "news" -> ok().put("items", data.getJSONArray("news"))
        "notifications" -> notifications(r, user(r))
        "push_poll" -> user(r).let { u ->
            val last = r.i("last_id") ?: 0
            val mine = notes.filter { it.user == u }
            ok().put("items", arr(mine.filter { it.id > last }) { JSONObject().put("id", it.id).put("title", it.title).put("text", it.message) })
                .put("latest_id", mine.maxOfOrNull { it.id } ?: last)
        }
        "sites" -> sites(r)
        "campaigns" -> campaigns(r, user(r))
        "showcase" -> showcase(r)
        "moderate" -> moderate(r)
        "wallet" -> wallet(r, user(r))
        "stats" -> stats(user(r))
        "referral" -> referral(user(r))
        "support" -> support(r, user(r))
        "review" -> review(r, user(r))
        "cpm" -> cpm(r, user(r))
        "textads" -> textads(r, user(r))
        "banners" -> banners(r, user(r))
        else -> null
    }

    // ---------- helpers ----------
    private val today get() = LocalDate.now()
    private fun ok() = JSONObject().put("ok", true)
    private fun err(m: String) = JSONObject().put("ok", false).put("error", m)
    private fun need(c: Boolean, m: String) { if (!c) throw Fail(m) }
    private fun unknown(): Nothing = throw Fail("Неизвестное действие")
    private fun next(k: String) = seqs.merge(k, 1, Int::plus)!!
    private fun r2(v: Double) = Math.round(v * 100) / 100.0
    private fun money(v: Double) = if (v == Math.floor(v)) v.toLong().toString() else String.format(Locale.US, "%.2f", v)
    private fun ctr(imp: Int, clicks: Int) = if (imp == 0) 0.0 else r2(clicks * 100.0 / imp)
    private fun <T> arr(list: List<T>, f: (T) -> JSONObject) = JSONArray().apply { list.forEach { put(f(it)) } }
    private fun objects(a: JSONArray) = (0 until a.length()).map { a.getJSONObject(it) }
    private fun user(r: Req) = r.token?.let { tokens[it] } ?: throw Fail("Требуется авторизация")
    private fun webUrl(u: String) = Regex("""^https?://[^\s/]+\.[^\s/]+\S*$""").matches(u)
    private fun traffic(f: (Hit) -> Boolean) = hits.filter(f).let { h -> intArrayOf(h.sumOf { it.imp }, h.sumOf { it.clicks }) }
    private fun since(days: Long): (Hit) -> Boolean = { !it.date.isBefore(today.minusDays(days - 1)) }

    private fun notify(u: User, icon: String, title: String, message: String, link: String = "") {
        notes += Note(next("note"), u, icon, title, message, link)
    }

    private fun token(u: User) = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = u }

    private fun pay(u: User, a: Ad, total: Double) {
        val fromAd = minOf(u.adBalance, total)
        a.paidAd = fromAd; a.paidMain = r2(total - fromAd)
        u.adBalance = r2(u.adBalance - fromAd); u.balance = r2(u.balance - a.paidMain)
    }

    private fun status(a: Ad): String = when {
        a.kind == "campaign" && a.status in setOf("active", "paused") && a.end!!.isBefore(today) -> "expired"
        a.kind == "cpm" && a.status == "active" && traffic { it.ad == a }[0] >= a.thousands * 1000 -> "done"
        else -> a.status
    }

    private fun ownAd(u: User, r: Req, kind: String, msg: String) =
        ads.find { it.id == r.i("id") && it.owner == u && it.kind == kind } ?: throw Fail(msg)

    // ---------- auth, notifications ----------
    private fun auth(r: Req): JSONObject {
        val email = r.s("email").lowercase()
        val found = users.find { it.email == email }
        val emailOk = Regex("""^[^@\s]+@[^@\s]+\.[^@\s]+$""").matches(email)
        return when (r.s("action")) {
            "register" -> {
                need(emailOk, "Неверный формат email")
                need(r.s("password").length >= 6, "Пароль должен быть не короче 6 символов")
                need(found == null, "Этот email уже зарегистрирован")
                val u = User(next("user"), email, r.s("password"), users.find { it.refCode == r.s("ref").uppercase() })
                users += u
                notify(u, "👋", "Добро пожаловать!", "Аккаунт $email создан. Ваш реферальный код: ${u.refCode}", "https://ads-partner.example/?ref=${u.refCode}")
                ok().put("token", token(u)).put("email", email)
            }
            "login" -> {
                need(email.isNotEmpty() && r.s("password").isNotEmpty(), "Введите email и пароль")
                need(found != null, "Пользователь с таким email не найден")
                need(found!!.password == r.s("password"), "Неверный пароль")
                ok().put("token", token(found)).put("email", email)
            }
            "forgot" -> {
                need(emailOk, "Неверный формат email")
                need(found != null, "Пользователь с таким email не найден")
                ok().put("message", "Ссылка для восстановления пароля отправлена на $email")
            }
            else -> unknown()
        }
    }

    private fun notifications(r: Req, u: User): JSONObject {
        val mine = notes.filter { it.user == u }
        fun one() = mine.find { it.id == r.i("id") } ?: throw Fail("Уведомление не найдено")
        val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        return when (r.s("action")) {
            "" -> ok().put("items", arr(mine.reversed()) {
                JSONObject().put("id", it.id).put("title", it.title).put("message", it.message).put("date", it.date.format(fmt))
                    .put("icon", it.icon).put("link", it.link).put("is_read", it.read)
            })
            "count" -> ok().put("unread", mine.count { !it.read })
            "read" -> { one().read = true; ok().put("unread", mine.count { !it.read }) }
            "read_all" -> { mine.forEach { it.read = true }; ok().put("unread", 0) }
            "delete" -> { notes.remove(one()); ok().put("unread", notes.count { it.user == u && !it.read }) }
            else -> unknown()
        }
    }

    // ---------- sites, showcase ----------
    private fun sites(r: Req): JSONObject {
        if (r.s("action") == "categories") return ok().put("categories", data.getJSONArray("categories"))
        val u = user(r)
        return when (r.s("action")) {
            "add" -> {
                need(webUrl(r.s("url")), "Укажите адрес сайта (http:// или https://)")
                need(r.s("name").isNotEmpty(), "Введите название сайта")
                need(r.s("category").isNotEmpty(), "Выберите хотя бы одну категорию")
                need(sites.none { it.url == r.s("url") }, "Этот сайт уже добавлен")
                val s = Site(next("site"), u, r.s("url"), r.s("name"), r.s("category"))
                sites += s
                notify(u, "🌐", "Сайт добавлен", "Сайт «${s.name}» (${s.host}) отправлен на модерацию")
                ok().put("id", s.id).put("status", s.status)
            }
            "list" -> ok().put("sites", arr(sites.filter { it.owner == u }.reversed()) {
                JSONObject().put("id", it.id).put("name", it.name).put("url", it.url).put("category", it.category)
                    .put("status", it.status).put("reason", it.reason)
            })
            "delete" -> {
                val s = sites.find { it.id == r.i("id") && it.owner == u } ?: throw Fail("Сайт не найден")
                need(s.status != "approved", "Одобренный сайт удалить нельзя")
                sites.remove(s); ok().put("id", s.id)
            }
            else -> unknown()
        }
    }

    private fun siteJson(s: Site): JSONObject {
        val (imp7) = traffic { it.site == s && since(7)(it) }
        val (imp, clicks) = traffic { it.site == s && since(30)(it) }
        val days = ChronoUnit.DAYS.between(s.approved, today)
        return JSONObject().put("id", s.id).put("name", s.name).put("host", s.host).put("imp7", imp7).put("imp", imp)
            .put("clicks", clicks).put("hosts", (imp + 2) / 3).put("ctr", ctr(imp, clicks)).put("days", days)
            .put("level", minOf(5L, 1 + days / 30 + imp / 1000))
    }

    private fun showcase(r: Req): JSONObject {
        val approved = sites.filter { it.status == "approved" }
        if (r.s("action") == "catalog") return ok().put("sites", arr(approved) {
            siteJson(it).put("cat", it.category).put("desc", it.url)
        })
        val u = user(r)
        return when (r.s("action")) {
            "mine" -> ok().put("price_per_impression", prices.getDouble("price_per_impression"))
                .put("sites", arr(approved.filter { it.owner == u }) { siteJson(it) })
            "code" -> {
                val s = sites.find { it.id == r.i("site_id") && it.owner == u } ?: throw Fail("Сайт не найден")
                need(s.status == "approved", "Сайт ещё не прошёл модерацию")
                ok().put("banner_code", "<div id=\"tt-banner-${s.id}\"></div>\n<script async src=\"https://ads-partner.example/w/banner.js?site=${s.id}\"></script>")
                    .put("text_code", "<div id=\"tt-text-${s.id}\"></div>\n<script async src=\"https://ads-partner.example/w/text.js?site=${s.id}\"></script>")
            }
            else -> unknown()
        }
    }

    // ---------- campaigns ----------
    private fun promo(u: User, raw: String): JSONObject {
        val code = raw.trim().uppercase()
        need(code.isNotEmpty(), "Введите промокод")
        val p = objects(data.getJSONArray("promo_codes")).find { it.getString("code") == code } ?: throw Fail("Промокод не найден")
        need(code !in u.promos, "Вы уже использовали этот промокод")
        return p
    }

    private fun campaigns(r: Req, u: User): JSONObject = when (r.s("action")) {
        "config" -> ok().put("price_per_day", prices.getDouble("price_per_day")).put("min_days", prices.getInt("min_days"))
            .put("max_days", prices.getInt("max_days")).put("balance", u.balance).put("ad_balance", u.adBalance)
        "check_promo" -> promo(u, r.s("code")).let {
            ok().put("id", it.getInt("id")).put("discount_percent", it.getDouble("discount_percent")).put("bonus_rubles", it.getDouble("bonus_rubles"))
        }
        "create" -> {
            val type = r.s("type")
            need(type == "banner" || type == "link", "Неизвестный тип кампании")
            val days = r.i("days") ?: 0
            val min = prices.getInt("min_days"); val max = prices.getInt("max_days")
            need(days in min..max, "Срок размещения должен быть от $min до $max дней")
            val cats = r.s("categories").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            need(cats.isNotEmpty(), "Выберите хотя бы одну категорию площадок")
            need(r.s("name").isNotEmpty(), "Введите название кампании")
            val file = r.files["banner_file"]?.takeIf { it.second > 0 }
            if (type == "link") {
                need(r.s("link_text").length >= 3, "Укажите текст ссылки (минимум 3 символа)")
                need(r.s("link_url").isNotEmpty(), "Укажите ссылку, куда ведёт реклама")
            } else {
                need(file != null || r.s("html_code").isNotEmpty(), "Загрузите файл баннера или укажите HTML-код")
                need(file == null || r.s("banner_url").isNotEmpty(), "Укажите ссылку, куда ведёт баннер")
            }
            need(r.s("agree_terms") == "1", "Необходимо согласиться с условиями размещения рекламы")
            val p = r.s("promo_code").takeIf { it.isNotEmpty() }?.let { promo(u, it) }
            val gross = days * prices.getDouble("price_per_day")
            val discount = r2(gross * (p?.getDouble("discount_percent") ?: 0.0) / 100)
            val bonus = p?.getDouble("bonus_rubles") ?: 0.0
            val total = r2(gross - discount)
            need(u.balance + u.adBalance + bonus >= total, "Недостаточно средств: нужно ${money(total)} ₽, доступно ${money(u.balance + u.adBalance + bonus)} ₽")
            p?.let { u.promos += it.getString("code") }
            u.adBalance = r2(u.adBalance + bonus)
            val a = Ad(next("ad"), u, "campaign", type, r.s("name"), r.s(if (type == "link") "link_url" else "banner_url"))
            a.text = if (type == "link") r.s("link_text") else ""
            a.image = file?.first ?: ""; a.fileSize = file?.second ?: 0; a.html = r.s("html_code")
            a.cats = cats.joinToString(", ") { data.getJSONObject("campaign_categories").optString(it, it) }; a.days = days
            pay(u, a, total); ads += a
            notify(u, "📢", "Кампания создана", "Кампания «${a.name}» на $days дн. отправлена на модерацию. Списано ${money(total)} ₽")
            ok().put("id", a.id).put("total", money(total)).put("discount", money(discount)).put("bonus", money(bonus))
        }
        "list" -> ok().put("campaigns", arr(ads.filter { it.owner == u && it.kind == "campaign" }.reversed()) { a ->
            val (imp, clicks) = traffic { it.ad == a }
            JSONObject().put("id", a.id).put("type", a.type).put("name", a.name).put("link", a.link).put("image", a.image)
                .put("file_size", a.fileSize).put("ad_text", a.text).put("cats", a.cats).put("days", a.days)
                .put("paid", money(a.paidMain + a.paidAd)).put("start", a.start?.toString() ?: "").put("end", a.end?.toString() ?: "")
                .put("impr", imp).put("clicks", clicks).put("ctr", ctr(imp, clicks)).put("status", status(a)).put("reason", a.reason)
        })
        "pause" -> ownAd(u, r, "campaign", "Кампания не найдена").let {
            need(status(it) == "active", "Кампания не активна"); it.status = "paused"; ok().put("status", it.status)
        }
        "resume" -> ownAd(u, r, "campaign", "Кампания не найдена").let {
            need(status(it) == "paused", "Кампания не на паузе"); it.status = "active"; ok().put("status", it.status)
        }
        else -> unknown()
    }

    // ---------- moderate.php: the stand-in's own call ----------
    private fun moderate(r: Req): JSONObject {
        if (r.s("action") == "traffic") return traffic(r)
        val approve = when (r.s("decision")) { "approve" -> true; "reject" -> false; else -> throw Fail("Решение: approve или reject") }
        val reason = r.s("reason")
        val why = if (reason.isNotEmpty()) ". Причина: $reason" else ""
        return when (r.s("action")) {
            "site" -> {
                val s = sites.find { it.id == r.i("id") } ?: throw Fail("Сайт не найден")
                need(s.status == "pending", "Сайт уже прошёл модерацию")
                if (approve) { s.status = "approved"; s.approved = today } else { s.status = "rejected"; s.reason = reason }
                if (approve) notify(s.owner, "✅", "Сайт одобрен", "Сайт «${s.name}» прошёл модерацию. Код виджета — в витрине")
                else notify(s.owner, "❌", "Сайт отклонён", "Сайт «${s.name}» не прошёл модерацию$why")
                ok().put("id", s.id).put("status", s.status)
            }
            "campaign" -> {
                val a = ads.find { it.id == r.i("id") } ?: throw Fail("Кампания не найдена")
                need(a.status == "pending", "Кампания уже прошла модерацию")
                val (what, yes, no) = when (a.kind) {
                    "campaign" -> Triple("Кампания", "Кампания одобрена", "Кампания отклонена")
                    "text" -> Triple("Текстовое объявление", "Объявление одобрено", "Объявление отклонено")
                    else -> Triple("CPM-заказ", "CPM-заказ одобрен", "CPM-заказ отклонён")
                }
                if (approve) {
                    a.status = "active"
                    if (a.kind == "campaign") { a.start = today; a.end = today.plusDays(a.days - 1L) }
                    notify(a.owner, "✅", yes, "Модерация пройдена: $what «${a.name}»" + (a.end?.let { ", показы до $it" } ?: ""))
                } else {
                    a.status = "rejected"; a.reason = reason
                    a.owner.balance = r2(a.owner.balance + a.paidMain); a.owner.adBalance = r2(a.owner.adBalance + a.paidAd)
                    notify(a.owner, "❌", no, "Модерация отклонила: $what «${a.name}»$why. Возвращено ${money(a.paidMain + a.paidAd)} ₽")
                }
                ok().put("id", a.id).put("status", a.status)
            }
            else -> unknown()
        }
    }

    private fun traffic(r: Req): JSONObject {
        val s = sites.find { it.id == r.i("site_id") } ?: throw Fail("Сайт не найден")
        need(s.status == "approved", "Сайт не одобрен")
        val ad = r.i("campaign_id")?.takeIf { it > 0 }?.let { id -> ads.find { it.id == id } ?: throw Fail("Кампания не найдена") }
        val imp = r.i("imp") ?: -1; val clicks = r.i("clicks") ?: 0
        need(imp >= 0 && clicks >= 0, "Укажите число показов и кликов")
        need(clicks <= imp, "Кликов больше, чем показов")
        val date = if (r.s("date").isEmpty()) today
            else try { LocalDate.parse(r.s("date")) } catch (e: Exception) { throw Fail("Дата должна быть в виде ГГГГ-ММ-ДД") }
        val h = hits.find { it.site == s && it.ad == ad && it.date == date } ?: Hit(s, ad, date).also { hits += it }
        h.imp += imp; h.clicks += clicks
        val earned = r2(imp * prices.getDouble("price_per_impression"))
        s.owner.balance = r2(s.owner.balance + earned)
        val inv = s.owner.inviter
        val refPay = if (inv != null) r2(earned * prices.getDouble("referral_percent") / 100) else 0.0
        if (inv != null) { inv.balance = r2(inv.balance + refPay); s.owner.refEarned = r2(s.owner.refEarned + refPay) }
        return ok().put("earned", earned).put("referral", refPay).put("date", date.toString())
    }

    // ---------- wallet ----------
    private fun wallet(r: Req, u: User): JSONObject {
        fun history(dep: Boolean) = arr(pays.filter { it.user == u && it.deposit == dep }.reversed()) {
            JSONObject().put("id", it.id).put("date", it.date.toString()).put("amount", it.amount).put("gateway", it.gateway)
                .put("fee", it.fee).put("status", it.status)
        }
        fun gateway(kind: String) = objects(data.getJSONArray(kind)).find { it.getString("code") == r.s("gateway") }
        val amount = r.d("amount") ?: 0.0
        return when (r.s("action")) {
            "info" -> ok().put("balance", u.balance).put("hold", u.hold).put("deposit", data.getJSONArray("deposit"))
                .put("withdraw", data.getJSONArray("withdraw")).put("deposits", history(true)).put("withdrawals", history(false))
            "deposit" -> {
                val g = gateway("deposit") ?: throw Fail("Неизвестный способ пополнения")
                need(amount >= g.getDouble("min"), "Минимальная сумма пополнения — ${money(g.getDouble("min"))} ₽")
                val methods = g.optJSONArray("methods")?.let { objects(it) }
                val method = methods?.find { it.getString("code") == r.s("method") }
                need(methods == null || method != null, "Выберите способ оплаты")
                need(g.optJSONArray("banks") == null || r.s("bank").isNotEmpty(), "Укажите банк, из которого будет перевод")
                val p = Pay(next("pay"), u, true, amount, g.getString("name"), r2(amount * g.getDouble("fee") / 100))
                pays += p
                val res = ok().put("id", p.id)
                if (method != null) res.put("pay_url", "https://pay.example/${g.getString("code")}/${p.id}?method=${method.getString("code")}&amount=${money(amount)}")
                    .put("message", "Заявка №${p.id} на ${money(amount)} ₽ создана. Оплатите её (${method.getString("name")}) на странице платёжной системы")
                else res.put("message", "Заявка №${p.id} на ${money(amount)} ₽ создана. Переведите сумму из банка «${r.s("bank")}»; зачисление после проверки платежа")
            }
            "withdraw" -> {
                val g = gateway("withdraw") ?: throw Fail("Неизвестный способ вывода")
                need(amount >= g.getDouble("min"), "Минимальная сумма вывода — ${money(g.getDouble("min"))} ₽")
                need(amount <= u.balance, "Недостаточно средств: на балансе ${money(u.balance)} ₽")
                need(r.s("details").isNotEmpty(), "Заполните поле «${g.getString("details_label")}»")
                need(!g.optBoolean("needs_phone") || r.s("phone").isNotEmpty(), "Укажите номер телефона")
                val fee = r2(amount * g.getDouble("fee") / 100)
                u.balance = r2(u.balance - amount); u.hold = r2(u.hold + amount)
                val p = Pay(next("pay"), u, false, amount, g.getString("name"), fee)
                pays += p
                notify(u, "💸", "Заявка на вывод", "Заявка №${p.id}: ${money(amount)} ₽ (${g.getString("name")}), комиссия ${money(fee)} ₽")
                ok().put("id", p.id).put("fee", fee)
                    .put("message", "Заявка №${p.id} на вывод ${money(amount)} ₽ принята. Комиссия ${money(fee)} ₽, к получению ${money(amount - fee)} ₽")
            }
            else -> unknown()
        }
    }

    // ---------- stats, referral, support, review ----------
    private fun stats(u: User) = ok().put("days", JSONArray().apply {
        for (back in 13L downTo 0L) {
            val d = today.minusDays(back)
            val (imp, clicks) = traffic { it.date == d && (it.site.owner == u || it.ad?.owner == u) }
            put(JSONObject().put("date", d.toString()).put("imp", imp).put("clicks", clicks))
        }
    })

    private fun referral(u: User): JSONObject {
        val refs = users.filter { it.inviter == u }
        return ok().put("code", u.refCode).put("invited", refs.size).put("earned", r2(refs.sumOf { it.refEarned }))
            .put("percent", prices.get("referral_percent"))
            .put("referrals", arr(refs) { JSONObject().put("email", it.email).put("date", it.date.toString()).put("earned", it.refEarned) })
    }

    private fun support(r: Req, u: User): JSONObject = when (r.s("action")) {
        "list" -> ok().put("tickets", arr(tickets.filter { it.user == u }.reversed()) {
            JSONObject().put("id", it.id).put("subject", it.subject).put("status", it.status).put("date", it.date.toString())
        })
        "create" -> {
            need(r.s("subject").isNotEmpty(), "Введите тему обращения")
            need(r.s("message").isNotEmpty(), "Введите текст обращения")
            val t = Ticket(next("ticket"), u, r.s("subject"), r.s("message"))
            tickets += t
            ok().put("id", t.id).put("status", t.status)
        }
        else -> unknown()
    }

    private fun review(r: Req, u: User): JSONObject {
        need(r.s("action") == "add", "Неизвестное действие")
        val rating = r.i("rating") ?: 0
        need(rating in 1..5, "Поставьте оценку от 1 до 5")
        reviews += Triple(u, rating, r.s("text"))
        return ok().put("id", reviews.size).put("message", "Спасибо! Ваша оценка $rating из 5 отправлена")
    }

    // ---------- cpm, text ads, banners ----------
    private fun cpm(r: Req, u: User): JSONObject = when (r.s("action")) {
        "config" -> ok().put("price", prices.getDouble("cpm_price")).put("min", prices.getInt("cpm_min")).put("balance", u.balance)
        "create" -> {
            need(webUrl(r.s("url")), "Укажите адрес (http:// или https://)")
            need(r.s("title").isNotEmpty(), "Введите заголовок")
            val k = r.i("thousands") ?: 0
            need(k >= prices.getInt("cpm_min"), "Минимальный заказ — ${prices.getInt("cpm_min")} тыс. показов")
            val total = r2(k * prices.getDouble("cpm_price"))
            need(u.balance + u.adBalance >= total, "Недостаточно средств: нужно ${money(total)} ₽, доступно ${money(u.balance + u.adBalance)} ₽")
            val a = Ad(next("ad"), u, "cpm", "cpm", r.s("title"), r.s("url")).apply { thousands = k }
            pay(u, a, total); ads += a
            ok().put("id", a.id).put("total", money(total))
        }
        "list" -> ok().put("orders", arr(ads.filter { it.owner == u && it.kind == "cpm" }.reversed()) { a ->
            JSONObject().put("id", a.id).put("url", a.link).put("title", a.name).put("ordered", a.thousands * 1000)
                .put("shown", traffic { it.ad == a }[0]).put("status", status(a))
        })
        else -> unknown()
    }

    private fun textads(r: Req, u: User): JSONObject = when (r.s("action")) {
        "list" -> ok().put("ads", arr(ads.filter { it.owner == u && it.kind == "text" }.reversed()) { a ->
            val (imp, clicks) = traffic { it.ad == a }
            JSONObject().put("id", a.id).put("text", a.text).put("url", a.link).put("impr", imp).put("clicks", clicks).put("status", a.status)
        })
        "add" -> {
            need(r.s("text").isNotEmpty(), "Введите текст объявления")
            need(webUrl(r.s("url")), "Укажите ссылку (http:// или https://)")
            val a = Ad(next("ad"), u, "text", "text", r.s("text"), r.s("url")).apply { text = r.s("text") }
            ads += a
            ok().put("id", a.id).put("status", a.status)
        }
        "delete" -> { val a = ownAd(u, r, "text", "Объявление не найдено"); ads.remove(a); ok().put("id", a.id) }
        else -> unknown()
    }

    private fun banners(r: Req, u: User): JSONObject = when (r.s("action")) {
        "mine" -> ok().put("banners", arr(ads.filter { it.owner == u && it.kind == "campaign" && it.type == "banner" }.reversed()) { a ->
            val (imp, clicks) = traffic { it.ad == a }
            JSONObject().put("id", a.id).put("name", a.name).put("image", a.image).put("impr", imp).put("clicks", clicks).put("status", status(a))
        })
        "sites" -> ok().put("banners", arr(hits.filter { it.site.owner == u && it.site.status == "approved" && it.ad?.type == "banner" }
            .groupBy { it.site to it.ad!! }.toList()) { (key, h) ->
            JSONObject().put("site", key.first.name).put("name", key.second.name).put("image", key.second.image)
                .put("impr", h.sumOf { it.imp }).put("clicks", h.sumOf { it.clicks })
        })
        else -> unknown()
    }
}

fun main(args: Array<String>) {
    val server = PanelServer(args.firstOrNull()?.toIntOrNull() ?: 8080).start()
    println(server.url)
    Thread.currentThread().join()
}
