// Stand-in for the app's remote backend: the JSON API under /api/, the back office letter page,
// uploaded files, and the back office's own actions as plain functions. In memory, on loopback,
// seeded from catalogue.json. Keys starting with "_" are server-side only and never sent.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.UUID
import javax.imageio.ImageIO

private class Fail(val code: Int, message: String) : Exception(message)

class BackendServer {
    private var server: HttpServer? = null
    private lateinit var db: JsonObject
    private var nextId = 1000
    private val files = HashMap<String, ByteArray>()
    /** The parameters each API route last received, as the app sent them. */
    val received = HashMap<String, JsonObject>()

    val port: Int get() = server!!.address.port
    val url: String get() = "http://127.0.0.1:$port"

    init { reset() }

    fun start(port: Int = 0): BackendServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Back to the catalogue's initial state: seeded users only, no sessions, no uploads. */
    @Synchronized
    fun reset() {
        db = JsonParser.parseReader(javaClass.getResourceAsStream("catalogue.json")!!.reader()).asJsonObject
        nextId = 1000
        files.clear()
        received.clear()
    }

    /** What auth/mobile-number-check answers for a registered number (the bootstrap), else null. */
    @Synchronized
    fun login(mobileNumber: String): JsonObject? = userOrNull(mobileNumber)?.let { clean(bootstrap(it)).asJsonObject }

    // Back office

    @Synchronized fun confirmRequestKardus(id: Int) { find("requestKarduses", id).put("status" to 2, "number" to "BOX-$id") }
    @Synchronized fun confirmPickupKardus(id: Int) { find("pickupKarduses", id).put("status" to 2) }
    @Synchronized fun confirmExchange(id: Int) { find("exchanges", id).put("status" to 2) }
    @Synchronized fun setOrderStatus(id: Int, status: Int) { find("orders", id).put("status" to status) }
    @Synchronized fun verifyUser(mobileNumber: String) { user(mobileNumber).put("isVerified" to true, "rejectedReason" to null) }
    @Synchronized fun rejectUser(mobileNumber: String, reason: String) { user(mobileNumber).put("isVerified" to false, "rejectedReason" to reason) }
    @Synchronized fun expireTransfer(id: Int) { find("transfers", id).put("status" to 5) }
    /** Publishes a promo with one photo; the app gets it with the next profiles/details. */
    @Synchronized fun addPromo(name: String, action: Int): Int = insert("promos", obj("name" to name,
        "description" to name, "orderID" to nextId, "action" to action, "terms" to null, "startDate" to null, "endDate" to null,
        "additionalData" to null, "photos" to listOf(obj("id" to nextId, "photo" to "/files/promo-$nextId.png")))).i("id")
    /** Takes every product off the shop. */
    @Synchronized fun removeProducts() { db.add("products", JsonArray()) }
    /** The newest app version code profiles/details reports (25, the installed one, after reset). */
    @Synchronized fun setAppVersionCode(code: Int) { settings.put("_appVersionCode" to code) }

    @Synchronized
    fun markTransferPaid(id: Int) {
        find("transfers", id).put("status" to 2).getAsJsonObject("transaction").put("isPaid" to true)
    }

    /** Completes a transfer and credits the remittance points; a cash pickup gets a pin. */
    @Synchronized
    fun completeTransfer(id: Int, pin: String? = null) {
        val t = find("transfers", id)
        val cash = t.getAsJsonObject("receiver").i("type") == 1
        t.put("status" to 3, "pin" to (pin ?: if (cash) (100000..999999).random().toString() else null))
        t.getAsJsonObject("transaction").put("isPaid" to true)
        log(find("users", t.i("_u")), settings.i("remittancePoint"), 1, 3)
    }

    /**
     * Stores a notification for the user and returns the push data the app's
     * FirebaseCloudMessagingService reads; user, transfer and kardus go as JSON strings.
     */
    @Synchronized
    fun notify(mobileNumber: String, title: String, body: String, image: String? = null, action: Int? = null,
               transfer: Int? = null, kardus: Int? = null, withUser: Boolean = false): Map<String, String> {
        val u = user(mobileNumber)
        val n = insert("notifications", obj("_u" to u["id"], "title" to title, "body" to body, "image" to image,
            "created" to now(), "isRead" to false, "action" to action))
        return listOfNotNull("id" to n.s("id"), "created" to n.s("created"), "title" to title, "body" to body,
            image?.let { "image" to abs(it) },
            if (withUser) "user" to clean(user(u)).toString() else null,
            transfer?.let { "transfer" to clean(find("transfers", it, u)).toString() },
            kardus?.let { "kardus" to clean(find("requestKarduses", it, u)).toString() }).toMap()
    }

    // Transport

    private fun handle(ex: HttpExchange) {
        var code = 200
        val (type, body) = try {
            synchronized(this) { serve(ex) }
        } catch (e: Exception) {
            code = (e as? Fail)?.code ?: 400
            val message = e.message ?: e.toString()
            "application/json" to obj("error_message" to message, "error_description" to message).toString().toByteArray()
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun serve(ex: HttpExchange): Pair<String, ByteArray> {
        val path = ex.requestURI.path
        return when {
            path.startsWith("/files/") -> path.substring(7).let { name ->
                (URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream") to
                    (files[name] ?: if (name.endsWith(".png")) png(name) else throw Fail(404, "File tidak ditemukan"))
            }
            path.startsWith("/backoffice/letter/") -> "text/html; charset=utf-8" to letter(path.substring(19).trim('/').split('/').map { it.toInt() })
            path.startsWith("/api/") -> "application/json; charset=utf-8" to clean(api(path.substring(5).trim('/'), params(ex))).toString().toByteArray()
            else -> throw Fail(404, "Tidak ditemukan")
        }
    }

    /** Query string, then a JSON body, an urlencoded form or multipart fields (files are stored and given as their path). */
    private fun params(ex: HttpExchange): JsonObject {
        val p = JsonObject()
        fun form(s: String?) = s?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val kv = it.split('=', limit = 2)
            p.addProperty(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8"))
        }
        form(ex.requestURI.rawQuery)
        val bytes = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        when {
            type.startsWith("application/json") && bytes.isNotEmpty() ->
                JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject.entrySet().forEach { (k, v) -> p.add(k, v) }
            type.startsWith("application/x-www-form-urlencoded") -> form(String(bytes, Charsets.UTF_8))
            type.startsWith("multipart/form-data") -> {
                val boundary = "--" + type.substringAfter("boundary=").substringBefore(';').trim('"')
                for (part in String(bytes, Charsets.ISO_8859_1).split(boundary).drop(1)) {
                    if (part.startsWith("--")) break
                    val head = part.substringBefore("\r\n\r\n")
                    val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                    val name = Regex("[; ]name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
                    val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                    if (file == null) {
                        p.addProperty(name, String(content, Charsets.UTF_8))
                    } else {
                        val stored = "${files.size + 1}-${file.ifEmpty { name }}"
                        files[stored] = content
                        p.addProperty(name, "/files/$stored")
                    }
                }
            }
        }
        return p
    }

    // API

    private fun api(route: String, p: JsonObject): JsonObject {
        received[route] = p
        if (p.os("token") != TOKEN) throw Fail(401, "Token tidak valid")
        val u = p.os("session_key")?.let { k -> rows("users").find { it.os("_session") == k } }
            ?: if (route in PUBLIC) JsonObject() else throw Fail(401, "Sesi berakhir, silakan masuk kembali")
        return when (route) {
            "settings/sync" -> db.getAsJsonObject("sync").deepCopy().put("banks" to t("banks"), "privacyPolicy" to settings["privacyPolicy"])
            "helps/asks" -> obj("asks" to t("asks"))
            "helps/tutorials" -> obj("tutorials" to t("tutorials"))

            "auth/mobile-number-check" -> userOrNull(p.s("mobile_number"))?.let { bootstrap(it) } ?: JsonObject()
            "auth/register" -> {
                listOf("name", "card_number", "expired_card", "birthday").forEach { p.req(it) }
                freeNumber(p.s("mobile_number"), null)
                val referrer = p.os("referral")?.let { c -> rows("users").find { it.s("code").equals(c, true) } ?: throw Fail(400, "Kode referral tidak ditemukan") }
                val n = insert("users", obj("email" to null, "isVerified" to false, "cardFrontURL" to "", "cardBackURL" to "",
                    "signImageURL" to "", "personImageURL" to "", "photoProfile" to null, "rejectedReason" to null, "_country" to 62))
                n.put("code" to "GS${n.i("id")}")
                fill(n, p)
                if (referrer != null) {
                    insert("referrals", obj("_u" to referrer["id"], "user" to n["id"], "created" to now()))
                    log(referrer, settings.i("referralPoint"), 1, 1)
                }
                bootstrap(n)
            }
            "auth/update-register" -> {
                p.os("mobile_number")?.let { freeNumber(it, u) }
                fill(u, p).put("rejectedReason" to null)
                user(u)
            }
            "auth/phone-validation" -> JsonObject().also { freeNumber(p.s("mobile_number"), u) }
            "auth/change-phone" -> {
                freeNumber(p.s("mobile_number"), u)
                user(u.put("mobileNumber" to p.s("mobile_number")))
            }

            "profiles/details" -> obj("promos" to t("promos"), "mini_marts" to t("miniMarts"), "user" to user(u),
                "settings" to settings, "app_version_code" to (settings.oi("_appVersionCode") ?: 25))
            "profiles/referrals" -> obj(
                "referrals" to mine("referrals", u).map { obj("id" to it["id"], "name" to find("users", it.i("user"))["name"], "created" to it["created"]) },
                "point_logs" to mine("pointLogs", u).reversed(),
                "ranks" to rows("users").sortedByDescending { points(it) }.mapIndexed { n, x ->
                    obj("no" to n + 1, "id" to x["id"], "name" to x["name"], "point" to points(x), "countryId" to x["_country"])
                })
            "profiles/edit-photo" -> user(u.put("photoProfile" to p.s("photo_profile")))

            "accounts/add" -> insert("accounts", account(obj("_u" to u["id"], "created" to now(), "isActive" to true), u, p))
            "accounts/edit" -> account(find("accounts", p.i("account"), u), u, p)
            "accounts/delete" -> JsonObject().also { find("accounts", p.i("id"), u).put("isActive" to false) }

            "cities/location" -> obj("locations" to rows("locations").filter { it.i("_type") == p.i("type") })
            "cities/taiwan" -> obj("taiwan_cities" to t("taiwanCities"))
            "cities/philippines" -> obj("philippines_cities" to t("philippinesCities"))

            "addresses" -> obj("addresses" to mine("addresses", u))
            "addresses/add" -> {
                val city = find("taiwanCities", p.i("city"))
                val district = districts(city).find { it.i("id") == p.i("district") } ?: throw Fail(404, "Distrik tidak ditemukan")
                insert("addresses", obj("_u" to u["id"], "name" to p.s("name"), "phoneNumber" to p.s("phone_number"), "sameWithARC" to false,
                    "cityName" to city["name"], "cityId" to city["id"], "districtName" to district["name"], "districtId" to district["id"],
                    "address" to p.os("address"), "image" to p.os("image")))
            }
            "addresses/delete" -> JsonObject().also { find("addresses", p.i("id"), u).put("_deleted" to true) }

            "transfers/preview" -> transfer(u, p).let { obj("admin_fee" to it["adminFee"], "amount_to_collect" to it["amountToCollect"]) }
            "transfers/add" -> transfer(u, p).let { t ->
                if (t.i("_points") > 0) log(u, t.i("_points"), 2, 2)
                insert("transfers", t.put("transaction" to txn(u, 1, t.d("amountToCollect"), p.os("transaction_id"))))
            }
            "transfers/details" -> find("transfers", p.i("id"), u)
            "transfers/reject" -> step(find("transfers", p.i("id"), u), 1, 4)

            "transactions/list" -> obj("transfers" to mine("transfers", u), "request_karduses" to mine("requestKarduses", u),
                "pickup_karduses" to mine("pickupKarduses", u), "exchanges" to mine("exchanges", u))
            "transactions/delete" -> JsonObject().also { find("transactions", p.i("id"), u).put("_deleted" to true) }
            "transactions/get-payment-barcode" -> {
                val x = find("transactions", p.i("id"), u)
                val store = p.s("type").takeIf { it in listOf("iBon", "Family", "Hilife") } ?: throw Fail(400, "Jenis toko tidak dikenal")
                obj("barcodes" to (1..3).map { "/files/barcode-$store-${x.s("transactionNumber")}-$it.png" })
            }

            "request-karduses/boxs" -> {
                val ph = p.oi("philippine_area") ?: 0
                val area = if (ph > 0) ph else p.oi("indonesia_area") ?: 0
                obj("boxs" to rows("boxes").filter { b ->
                    b.i("_country") == (if (ph > 0) 63 else 62) && b.i("_area") == area &&
                        b.getAsJsonArray("_taiwanAreas").any { it.asInt == p.oi("taiwan_area") }
                })
            }
            "request-karduses/gifts" -> obj("gifts" to rows("boxGifts").filter { it.i("type") == p.i("type") })
            "request-karduses/add" -> {
                val r = p.getAsJsonObject("request") ?: throw Fail(400, "request wajib diisi")
                val items = list(p, "items")
                val boxes = items.map { find("boxes", it.oi("indonesia_box") ?: it.i("philippine_box")) }
                val lines = items.mapIndexed { n, it ->
                    obj("id" to nextId++, "price" to boxes[n].d("price") * it.i("quantity"), "quantity" to it.i("quantity"),
                        "box" to boxes[n], "_gift" to it.oi("gift")?.let { g -> find("boxGifts", g)["id"] })
                }
                val first = boxes[0]
                insert("requestKarduses", obj("_u" to u["id"], "address" to find("addresses", r.i("address"), u),
                    "location" to find("taiwanCities", r.i("location")),
                    "destination" to db.getAsJsonObject("areas").getAsJsonArray(first.s("_country"))[first.i("_area") - 1],
                    "items" to lines, "price" to lines.sumOf { it.d("price") }, "status" to 1, "notes" to (r.os("notes") ?: ""),
                    "created" to now(), "delivery_date" to r.os("delivery_date"), "number" to null,
                    "transaction" to txn(u, 2, items.indices.sumOf { boxes[it].d("downPayment") * items[it].i("quantity") })))
            }
            "request-karduses/details" -> find("requestKarduses", p.i("id"), u)
            "request-karduses/finished" -> step(find("requestKarduses", p.i("id"), u), 2, 3)

            "pickup-karduses/get-schedules" -> obj("schedules" to schedules(p.i("taiwan_district")))
            "pickup-karduses/add" -> {
                val r = p.getAsJsonObject("pickup") ?: throw Fail(400, "pickup wajib diisi")
                val address = find("addresses", r.i("address"), u)
                if (schedules(address.i("districtId")).none { it.i("id") == r.i("schedule") }) throw Fail(404, "Jadwal tidak tersedia")
                val country = r.oi("country_id") ?: u.i("_country")
                val lines = list(p, "items").map {
                    val box = rows("boxes").find { b -> b.i("_country") == country && b.i("type") == it.i("type") }
                    obj("id" to nextId++, "price" to (box?.d("price") ?: 0.0) * it.i("quantity"), "quantity" to it.i("quantity"), "type" to it.i("type"))
                }
                val price = lines.sumOf { it.d("price") }
                insert("pickupKarduses", obj("_u" to u["id"], "address" to address, "items" to lines, "price" to price, "status" to 1,
                    "notes" to (r.os("notes") ?: ""), "created" to now(), "pickup_date" to r.s("pickup_date"), "transaction" to txn(u, 3, price)))
            }
            "pickup-karduses/details" -> find("pickupKarduses", p.i("id"), u)
            "pickup-karduses/finished" -> step(find("pickupKarduses", p.i("id"), u), 2, 3)

            "exchanges/gifts" -> obj("gifts" to t("exchangeGifts"))
            "exchanges/add" -> {
                val gift = find("exchangeGifts", p.i("gift"))
                val address = find("addresses", p.i("address"), u)
                if (points(u) < gift.i("point")) throw Fail(400, "Poin anda tidak cukup")
                log(u, gift.i("point"), 2, 4)
                insert("exchanges", obj("_u" to u["id"], "address" to address, "gift" to gift, "status" to 1, "notes" to "",
                    "created" to now(), "transaction" to txn(u, 5, 0.0)))
            }
            "exchanges/details" -> find("exchanges", p.i("id"), u)
            "exchanges/finished" -> step(find("exchanges", p.i("id"), u), 2, 3)

            "notifications" -> obj("notifications" to mine("notifications", u).reversed())
            "notifications/is-read" -> find("notifications", p.i("id"), u).put("isRead" to true)
            "notifications/delete" -> JsonObject().also { find("notifications", p.i("id"), u).put("_deleted" to true) }

            "sync/products" -> obj("products" to rows("products").map { product(it) }, "categories" to t("categories"))
            "products" -> obj("products" to rows("products").sortedByDescending { it.i("id") }
                .filter { it.i("id") < (p.oi("earlier_than") ?: Int.MAX_VALUE) }.take(PAGE).map { product(it) })
            "products/search" -> {
                val key = p.os("key")?.lowercase()
                val category = p.oi("category")
                obj("products" to rows("products").filter {
                    (key == null || it.s("name").lowercase().contains(key)) &&
                        (category == null || it.i("category") == category || find("categories", it.i("category")).oi("parentID") == category)
                }.map { product(it) })
            }
            "products/details" -> product(find("products", p.i("id")))
            "products/favorite/add" -> {
                val product = find("products", p.i("product"))
                val favorite = mine("favorites", u).find { it.i("product") == product.i("id") }
                    ?: insert("favorites", obj("_u" to u["id"], "product" to product["id"]))
                obj("id" to favorite["id"])
            }
            "products/favorite/remove" -> JsonObject().also { find("favorites", p.i("id"), u).put("_deleted" to true) }

            "orders/preview" -> cart(p).let { obj("subtotal" to it["price"], "ongkir" to it["courierFee"]) }
            "orders/add" -> {
                val order = cart(p)
                val address = find("addresses", (p.getAsJsonObject("order") ?: throw Fail(400, "order wajib diisi")).i("address"), u)
                val items = order.getAsJsonArray("items").map { it.asJsonObject }
                if (items.any { it.getAsJsonObject("_variant").i("stock") < it.i("quantity") }) throw Fail(400, "Stok tidak cukup")
                items.forEach {
                    val stock = it.getAsJsonObject("_variant").i("stock") - it.i("quantity")
                    listOf("_variant", "variant").forEach { k -> it.getAsJsonObject(k).put("stock" to stock) }
                }
                val transaction = txn(u, 4, order.d("finalPrice"))
                insert("orders", order.put("_u" to u["id"], "address" to address, "created" to now(),
                    "paymentDue" to now() + 3600 * settings.i("_paymentDueHours"), "transaction" to transaction,
                    "code" to transaction["code"], "invoiceNumber" to "INV/${LocalDate.now(ZoneOffset.UTC)}/${transaction.i("id")}"))
            }
            "orders/details" -> find("orders", p.i("id"), u)
            "orders/completed" -> step(find("orders", p.i("id"), u), 5, 6)

            else -> throw Fail(404, "Alamat API tidak dikenal: $route")
        }
    }

    // Rules

    private fun bootstrap(u: JsonObject): JsonObject {
        if (!u.has("_session")) u.put("_session" to UUID.randomUUID().toString())
        return obj("session_key" to u["_session"], "accounts" to mine("accounts", u), "transfers" to mine("transfers", u),
            "notifications" to mine("notifications", u).reversed(), "user" to user(u))
    }

    private fun user(u: JsonObject) = u.deepCopy().put("point" to points(u), "totalReferrals" to mine("referrals", u).size)
    private fun user(mobileNumber: String) = userOrNull(mobileNumber) ?: throw Fail(404, "Pengguna tidak ditemukan")
    private fun userOrNull(mobileNumber: String) = rows("users").find { it.s("mobileNumber") == mobileNumber }

    private fun freeNumber(mobileNumber: String, self: JsonObject?) {
        if (rows("users").any { it.s("mobileNumber") == mobileNumber && it !== self }) throw Fail(400, "Nomor sudah terdaftar")
    }

    private fun fill(u: JsonObject, p: JsonObject) = u.apply {
        mapOf("name" to "name", "mobile_number" to "mobileNumber", "card_number" to "cardNumber", "expired_card" to "expiredCard",
            "birthday" to "birthday", "country_id" to "_country", "card_front_image" to "cardFrontURL", "card_back_image" to "cardBackURL",
            "person_image" to "personImageURL", "sign_image" to "signImageURL")
            .forEach { (k, f) -> p.opt(k)?.let { add(f, if (f == "_country") JsonPrimitive(it.asInt) else it) } }
    }

    private fun points(u: JsonObject) = mine("pointLogs", u).sumOf { if (it.i("type") == 1) it.i("amount") else -it.i("amount") }

    private fun log(u: JsonObject, amount: Int, type: Int, action: Int) =
        insert("pointLogs", obj("_u" to u["id"], "amount" to amount, "type" to type, "action" to action, "created" to now()))

    /** Cash pickup or bank deposit; an Indonesian bank deposit's holder name comes from the bank's records. */
    private fun account(a: JsonObject, u: JsonObject, p: JsonObject): JsonObject {
        val location = p.oi("location")?.let { find("locations", it) }
        val bank = p.oi("bank")?.let { find("banks", it) }
        val number = p.os("account_number")
        val name = p.os("name") ?: number?.let { db.getAsJsonObject("accountHolders")[it]?.asString }
            ?: throw Fail(404, "Nomor rekening tidak ditemukan")
        return a.put("type" to p.i("type"), "name" to name, "mobileNumber" to p.os("mobile_number"), "birthday" to p.os("birthday"),
            "city" to p.os("city"), "address" to p.os("address"), "accountNumber" to number,
            "locationName" to location?.get("name"), "locationId" to location?.get("id"), "bankName" to bank?.get("name"),
            "bankId" to bank?.get("id"), "_country" to (p.oi("country_id") ?: u.i("_country")))
    }

    /** A transfer priced from the settings: the fee by service and country, less the points used; not stored. */
    private fun transfer(u: JsonObject, p: JsonObject): JsonObject {
        if (!u["isVerified"].asBoolean) throw Fail(403, "Akun anda sedang tidak dapat melakukan transaksi. Silahkan hubungi call centre")
        val receiver = find("accounts", p.i("receiver"), u)
        val philippines = receiver.i("_country") == 63
        val ntd = p.d("value_ntd")
        val fee = settings.i(if (!philippines) "indonesiaAdminFee" else if (receiver.i("type") == 1) "cashPickupAdminFee" else "bankDepositAdminFee")
        val used = if (p.opt("use_point")?.asBoolean == true) minOf(points(u), fee) else 0
        val kurs = settings.d(if (philippines) "philippinesKurs" else "indonesiaKurs")
        return obj("_u" to u["id"], "receiver" to receiver, "valuePESO" to (if (philippines) ntd * kurs else null),
            "valueIDR" to (if (philippines) null else ntd * kurs), "pin" to null, "expiredTime" to now() + 3600 * settings.i("_expiryHours"),
            "valueNTD" to ntd, "adminFee" to fee - used, "amountToCollect" to ntd + fee - used, "kurs" to kurs, "status" to 1,
            "created" to now(), "_points" to used)
    }

    private fun txn(u: JsonObject, type: Int, price: Double, number: String? = null): JsonObject {
        val x = insert("transactions", obj("_u" to u["id"], "type" to type, "price" to price, "created" to now(), "isPaid" to false))
        return x.put("code" to listOf("", "TRF", "RKD", "PKD", "ORD", "EXC")[type] + "-" + x.s("id"),
            "transactionNumber" to (number ?: System.currentTimeMillis().toString()))
    }

    /** Pickup days of the next two weeks for a Taiwan district; the id encodes the day and the district. */
    private fun schedules(district: Int): List<JsonObject> {
        val d = rows("taiwanCities").flatMap { districts(it) }.find { it.i("id") == district } ?: throw Fail(404, "Distrik tidak ditemukan")
        val today = LocalDate.now(ZoneOffset.UTC)
        return (1L..14L).map { today.plusDays(it) }.filter { day -> d.getAsJsonArray("_days").any { it.asInt == day.dayOfWeek.value } }
            .map { obj("id" to it.toEpochDay() * 1000 + district, "date" to "${it}T00:00:00.000Z") }
    }

    private fun districts(city: JsonObject) = city.getAsJsonArray("districts").map { it.asJsonObject }

    private fun step(x: JsonObject, from: Int, to: Int) = x.apply {
        if (i("status") != from) throw Fail(400, "Status transaksi tidak dapat diubah")
        put("status" to to)
    }

    private fun product(x: JsonObject) = x.deepCopy().put("category" to find("categories", x.i("category")))

    /** Order lines from the variants' prices and the products' weights; shipping per started kilogram. */
    private fun cart(p: JsonObject): JsonObject {
        val lines = list(p, "items").map { item ->
            val (product, variant) = rows("products").flatMap { x -> x.getAsJsonArray("variants").map { x to it.asJsonObject } }
                .find { it.second.i("id") == item.i("variant") } ?: throw Fail(404, "Varian tidak ditemukan")
            obj("id" to nextId++, "price" to variant["price"], "notes" to (item.os("notes") ?: ""), "quantity" to item.i("quantity"),
                "variant" to variant.deepCopy().put("productName" to product["name"], "productPhoto" to product["photoURL"],
                    "productPrice" to variant["price"], "productWeight" to product["weight"]), "_variant" to variant)
        }
        val weight = lines.sumOf { it.d("quantity") * it.getAsJsonObject("variant").d("productWeight") }
        val price = lines.sumOf { it.d("price") * it.i("quantity") }
        val fee = Math.ceil(weight) * settings.d("_ongkirPerKg")
        return obj("items" to lines, "status" to 1, "weight" to weight, "price" to price, "courierFee" to fee, "finalPrice" to price + fee,
            "amountToCollect" to price + fee, "discountedProduct" to 0, "discountedOngkir" to 0, "notes" to "", "payment" to null)
    }

    private fun letter(ids: List<Int>): ByteArray {
        val (sender, receiver, ntd) = ids
        val u = find("users", sender)
        val a = find("accounts", receiver, u)
        return ("<html><body><h3>Surat Pernyataan Pengiriman Uang</h3><p>Saya, ${u.s("name")}, nomor ARC ${u.s("cardNumber")}, " +
            "nomor telepon ${u.s("mobileNumber")}, mengirim NT$ $ntd kepada ${a.s("name")} " +
            "(${listOfNotNull(a.os("bankName") ?: a.os("locationName"), a.os("accountNumber")).joinToString(" ")}) " +
            "atas kehendak saya sendiri.</p><p>${LocalDate.now(ZoneOffset.UTC)}</p></body></html>").toByteArray()
    }

    /** A placeholder picture whose bars follow the file name, for catalogue images and payment barcodes. */
    private fun png(name: String): ByteArray {
        val image = BufferedImage(name.length * 8 + 8, 48, BufferedImage.TYPE_BYTE_BINARY)
        for (x in 0 until image.width) for (y in 0 until image.height) {
            val n = x / 8 - 1
            image.setRGB(x, y, if (n in name.indices && (name[n].code shr (x % 8) and 1) == 1) 0 else 0xFFFFFF)
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    // State

    private val settings get() = db.getAsJsonObject("settings")
    private fun t(name: String): JsonArray = db.getAsJsonArray(name) ?: JsonArray().also { db.add(name, it) }
    private fun rows(name: String) = t(name).map { it.asJsonObject }
    private fun now() = System.currentTimeMillis() / 1000

    /** The user's live rows: not deleted, nor tied to a deleted transaction. */
    private fun mine(name: String, u: JsonObject) = rows(name).filter {
        it["_u"]?.asInt == u.i("id") && !it.has("_deleted") && (it["transaction"] as? JsonObject)?.has("_deleted") != true
    }

    private fun find(name: String, id: Int, u: JsonObject? = null) = rows(name).find {
        it.i("id") == id && !it.has("_deleted") && (u == null || it["_u"]?.asInt == u.i("id"))
    } ?: throw Fail(404, "Data tidak ditemukan")

    private fun insert(name: String, o: JsonObject) = o.also { it.addProperty("id", nextId++); t(name).add(it) }

    private fun list(p: JsonObject, key: String) =
        (p[key] as? JsonArray)?.map { it.asJsonObject }?.ifEmpty { null } ?: throw Fail(400, "$key wajib diisi")

    /** The answer as the app reads it: no server-side keys, file paths made absolute. */
    private fun clean(e: JsonElement): JsonElement = when {
        e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().filter { !it.key.startsWith("_") }.forEach { (k, v) -> o.add(k, clean(v)) } }
        e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(clean(it)) } }
        e.isJsonPrimitive && e.asJsonPrimitive.isString -> JsonPrimitive(abs(e.asString))
        else -> e
    }

    private fun abs(s: String) = if (s.startsWith("/files/")) url + s else s

    companion object {
        const val TOKEN = "goldstar-mobile-app"
        const val PAGE = 4
        val PUBLIC = listOf("settings/sync", "helps/asks", "helps/tutorials", "auth/mobile-number-check", "auth/register")
    }
}

private fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(json(it)) } }
    else -> JsonPrimitive(v.toString())
}

private fun obj(vararg kv: Pair<String, Any?>) = JsonObject().put(*kv)
private fun JsonObject.put(vararg kv: Pair<String, Any?>) = apply { kv.forEach { (k, v) -> add(k, json(v)) } }

/** A parameter or field; JSON null, "" and "null" count as absent. */
private fun JsonObject.opt(k: String) = get(k)?.takeUnless { it.isJsonNull || it.isJsonPrimitive && it.asString.let { s -> s.isEmpty() || s == "null" } }
private fun JsonObject.req(k: String) = opt(k) ?: throw Fail(400, "$k wajib diisi")
private fun JsonObject.i(k: String) = req(k).asInt
private fun JsonObject.d(k: String) = req(k).asDouble
private fun JsonObject.s(k: String) = req(k).asString
private fun JsonObject.oi(k: String) = opt(k)?.asInt
private fun JsonObject.os(k: String) = opt(k)?.asString

fun main(args: Array<String>) {
    val server = BackendServer().start(args.firstOrNull()?.toInt() ?: 8080)
    println("Backend stand-in listening on ${server.url}")
}
