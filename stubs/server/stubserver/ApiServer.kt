// Stand-in for the app's backend API (the base URL that RemoteClient names), which can't be reached here.
// It serves every call of data/Api.kt under /b2b/ on 127.0.0.1, with the accounts and reservations of
// accounts.json and deals kept in memory, and checks each signed call as AuthInterceptor signs it.
package stubserver

import com.dalvetec.restolastminute.b2b.data.models.Booking
import com.dalvetec.restolastminute.b2b.data.models.Bookings
import com.dalvetec.restolastminute.b2b.data.models.Data
import com.dalvetec.restolastminute.b2b.data.models.Deal
import com.dalvetec.restolastminute.b2b.data.models.Deals
import com.dalvetec.restolastminute.b2b.data.models.LoginRequest
import com.dalvetec.restolastminute.b2b.data.models.NotificationToken
import com.dalvetec.restolastminute.b2b.data.models.User
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.GeneralSecurityException
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class Account(val password: String, val user: User, val reservations: List<Booking>)

class ApiServer(port: Int = 0) {
    private val moshi = Moshi.Builder().build()
    private val accounts: List<Account> = moshi
        .adapter<List<Account>>(Types.newParameterizedType(List::class.java, Account::class.java))
        .fromJson(ApiServer::class.java.getResource("/accounts.json")!!.readText())!!
    private val deals = mutableMapOf<String, MutableMap<String, Deal>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The push token that each user's app sent last, by user id. */
    val notificationTokens = mutableMapOf<String, String>()

    /** The Accept-Language of the last call. */
    var lastLanguage: String? = null
        private set

    val url: String get() = "http://127.0.0.1:${server.address.port}/b2b/"

    init {
        server.createContext("/b2b/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/b2b/")
        val method = exchange.requestMethod
        lastLanguage = exchange.requestHeaders.getFirst("Accept-Language")
        if (method == "POST" && path == "user/login") {
            val request = read(exchange, LoginRequest::class.java)
            val account = accounts.firstOrNull { it.user.email == request.email && it.password == request.password }
                ?: return send(exchange, 401)
            return send(exchange, 200, Data(account.user, dealsOf(account).values.toList(), account.reservations))
        }
        val account = signer(exchange) ?: return send(exchange, 401)
        val userDeals = dealsOf(account)
        val dealId = if (path.startsWith("user/deal/")) path.removePrefix("user/deal/") else null
        when {
            method == "GET" && path == "user" ->
                send(exchange, 200, Data(account.user, userDeals.values.toList(), account.reservations))
            method == "GET" && path == "user/deal" -> send(exchange, 200, Deals(userDeals.values.toList()))
            method == "POST" && path == "user/deal" -> {
                val deal = read(exchange, Deal::class.java).copy(id = UUID.randomUUID().toString())
                userDeals[deal.id!!] = deal
                send(exchange, 200, deal)
            }
            method == "PUT" && dealId in userDeals -> {
                val deal = read(exchange, Deal::class.java).copy(id = dealId)
                userDeals[dealId!!] = deal
                send(exchange, 200, deal)
            }
            method == "DELETE" && dealId in userDeals -> {
                userDeals.remove(dealId)
                send(exchange, 204)
            }
            method == "POST" && path == "notification/token" -> {
                notificationTokens[account.user.id] = read(exchange, NotificationToken::class.java).token
                send(exchange, 204)
            }
            method == "GET" && path == "user/reservation" -> send(exchange, 200, Bookings(account.reservations))
            else -> send(exchange, 404)
        }
    }

    private fun dealsOf(account: Account) = deals.getOrPut(account.user.id) { linkedMapOf() }

    /**
     * The account whose token decrypts the signature of "BJS1-HMAC-SHA256 id=..., signature=..., nonce=..." into
     * "id:milliseconds", or null.
     */
    private fun signer(exchange: HttpExchange): Account? {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: return null
        val (id, signature, nonce) = AUTHORIZATION.matchEntire(header)?.destructured ?: return null
        val account = accounts.firstOrNull { it.user.id == id } ?: return null
        val text = try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(bytes(account.user.token), "AES"), GCMParameterSpec(128, bytes(nonce)))
            String(cipher.doFinal(bytes(signature)), Charsets.UTF_8)
        } catch (e: GeneralSecurityException) {
            return null
        }
        return account.takeIf { text.substringBefore(":") == id && text.substringAfter(":").toLongOrNull() != null }
    }

    private fun bytes(hex: String) = ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }

    private fun <T> read(exchange: HttpExchange, type: Class<T>): T =
        moshi.adapter(type).fromJson(exchange.requestBody.readBytes().decodeToString())!!

    private fun send(exchange: HttpExchange, status: Int, body: Any? = null) {
        val bytes = body?.let { moshi.adapter(it.javaClass).toJson(it).toByteArray() }
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
    }

    private companion object {
        val AUTHORIZATION = Regex("BJS1-HMAC-SHA256 id=([^,]+), signature=([0-9a-f]+), nonce=([0-9a-f]+)")
    }
}

/** Starts the server for a person: the port is the first argument (0 or none for a free one). */
fun main(args: Array<String>) {
    println(ApiServer(args.firstOrNull()?.toInt() ?: 0).start().url)
}
