/*
 * Stand-in for the Kilape Exchange REST backend, which can't be had here. It serves the paths of
 * ApiService that the app calls, in memory, on a local port, with the JSON shapes that data/models
 * read. Every reply is computed from the calls before it. A convert call is only computed unless it
 * repeats the caller's previous one exactly (same from, to and amount): that repeat is the exchange,
 * and only it is recorded. Run it alone through its main, with the port as its argument (8000 if
 * none): `mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=kilape.stub.KilapeBackendStubKt -Dexec.arguments=8000`.
 * The tests and the start command start it through ensureRunning().
 */
package kilape.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID

class HttpError(val status: Int, val body: Map<String, Any?>) : Exception()

private fun fail(status: Int, detail: String): Nothing = throw HttpError(status, mapOf("detail" to detail))
private fun fieldError(status: Int, field: String, message: String): Nothing =
    throw HttpError(status, mapOf(field to listOf(message)))

private fun money(value: BigDecimal): String = value.setScale(2, RoundingMode.HALF_UP).toPlainString()
private fun now(): String = LocalDateTime.now().withNano(0).toString()

class User(
    val id: Int, val email: String, val username: String, val password: String,
    val firstName: String, val lastName: String, val phoneNumber: String?, val nationality: String?,
    val countryOfResidence: String?, val city: String?, val preferredCurrency: String?,
    var isVip: Boolean = false, var hasBlackCard: Boolean = false
)

class Wallet(val id: Int, val userId: Int, val currency: String, val type: String, var balance: BigDecimal, val createdAt: String)

class Loan(
    val id: Int, val userId: Int, val amount: BigDecimal, val currency: String, val plan: Plan,
    val days: Int, var status: String, val fee: BigDecimal, val total: BigDecimal, val dueDate: String,
    val createdAt: String, val purpose: String?, val telegram: String?, val mbway: String?
)

class Plan(val id: String, val name: String, val description: String, val feePercentage: BigDecimal, val days: Int, val isVip: Boolean)

class Backend {
    private val gson = Gson()
    private var nextId = 1
    private val users = mutableListOf<User>()
    private val accessTokens = mutableMapOf<String, Int>()
    private val refreshTokens = mutableMapOf<String, Int>()
    private val wallets = mutableListOf<Wallet>()
    private val transactions = mutableListOf<Map<String, Any?>>()
    private val exchanges = mutableListOf<Map<String, Any?>>()
    private val lastConvert = mutableMapOf<Int, Triple<String, String, BigDecimal>>()
    private val loans = mutableListOf<Loan>()
    private val documents = mutableListOf<MutableMap<String, Any?>>()
    private val notifications = mutableListOf<MutableMap<String, Any?>>()

    // Value of one unit in US dollars, from which every cross rate is derived.
    private val usdValue = mapOf(
        "USD" to BigDecimal("1"), "USDT" to BigDecimal("1"), "EUR" to BigDecimal("1.08"),
        "GBP" to BigDecimal("1.27"), "AOA" to BigDecimal("0.0011"), "RUB" to BigDecimal("0.011")
    )
    private val exchangeFee = BigDecimal("0.01")
    private val plans = listOf(
        Plan("weekly", "Semanal", "7 dias", BigDecimal("2.5"), 7, false),
        Plan("biweekly", "Quinzenal", "15 dias", BigDecimal("5"), 15, false),
        Plan("monthly", "Mensal", "30 dias", BigDecimal("10"), 30, false),
        Plan("vip", "VIP", "0,33% por dia, sem atraso", BigDecimal("0.33"), 30, true)
    )
    private val loanCurrencies = listOf("EUR", "USD", "USDT")
    private val minLoan = BigDecimal("10")
    private val maxLoanWithoutZalog = BigDecimal("50")
    private val requiredDocuments = listOf("selfie", "residence", "registration", "signed_agreement")

    private fun newId() = nextId++

    @Synchronized
    fun handle(method: String, path: String, token: String?, body: JsonObject): Pair<Int, Any> {
        val parts = path.trim('/').split('/')
        fun user() = users.first { it.id == (accessTokens[token] ?: fail(401, "Credenciais de autenticação não fornecidas.")) }
        return when {
            method == "POST" && path == "auth/register/" -> 201 to register(body)
            method == "POST" && path == "auth/login/" -> 200 to login(body)
            method == "POST" && path == "auth/password-reset/" -> 200 to passwordReset(body)
            method == "POST" && path == "auth/token/refresh/" -> 200 to refresh(body)
            method == "GET" && path == "auth/profile/" -> 200 to userJson(user())
            method == "GET" && path == "user/status/" -> 200 to status(user())
            method == "GET" && path == "wallets/" -> 200 to page(wallets.filter { it.userId == user().id }.map(::walletJson))
            method == "POST" && path == "wallets/" -> 201 to createWallet(user(), body)
            method == "GET" && parts[0] == "wallets" && parts.size == 2 -> 200 to walletJson(wallet(user(), parts[1]))
            method == "POST" && parts[0] == "wallets" && parts.size == 3 && parts[2] == "deposit" ->
                200 to move(user(), wallet(user(), parts[1]), amount(body), deposit = true)
            method == "POST" && parts[0] == "wallets" && parts.size == 3 && parts[2] == "withdraw" ->
                200 to move(user(), wallet(user(), parts[1]), amount(body), deposit = false)
            method == "GET" && path == "transactions/" -> 200 to page(transactions.filter { it["user"] == user().id }.reversed())
            method == "GET" && path == "exchange/rates/currencies/" -> 200 to mapOf("currencies" to usdValue.keys.toList())
            method == "GET" && path == "exchange/rates/transactions/" -> 200 to page(exchanges.filter { it["user"] == user().id }.reversed())
            method == "POST" && path == "exchange/rates/convert/" -> 200 to convert(user(), body)
            method == "GET" && parts.size == 4 && parts[0] == "exchange" && parts[1] == "rates" -> 200 to rateJson(parts[2], parts[3])
            method == "GET" && path == "loans/plans/" -> 200 to mapOf("plans" to plans.map(::planJson))
            method == "GET" && path == "loans/" -> 200 to loans.filter { it.userId == user().id }.map(::loanJson)
            method == "POST" && path == "loans/calculate/" -> 200 to calculate(user(), body)
            method == "POST" && path == "loans/request/" -> 201 to requestLoan(user(), body)
            method == "GET" && parts[0] == "loans" && parts.size == 2 -> 200 to loanJson(loan(user(), parts[1]))
            method == "POST" && parts[0] == "loans" && parts.size == 3 && parts[2] == "repay" -> 200 to repay(user(), loan(user(), parts[1]), body)
            method == "GET" && path == "documents/verification-status/" -> 200 to verification(user())
            method == "POST" && path == "documents/upload/" -> 201 to upload(user(), body)
            method == "DELETE" && parts[0] == "documents" && parts.size == 2 -> 200 to deleteDocument(user(), parts[1])
            method == "GET" && path == "notifications/" -> 200 to page(notifications.filter { it["user"] == user().id }.reversed())
            method == "GET" && path == "notifications/unread-count/" ->
                200 to mapOf("unread_count" to notifications.count { it["user"] == user().id && it["is_read"] == false })
            method == "POST" && path == "notifications/mark-all-read/" -> 200 to markAllRead(user())
            method == "POST" && parts[0] == "notifications" && parts.size == 3 && parts[2] == "mark-read" ->
                200 to notification(user(), parts[1]).let { it["is_read"] = true; mapOf("message" to "Notificação lida", "success" to true) }
            method == "DELETE" && parts[0] == "notifications" && parts.size == 2 ->
                200 to notification(user(), parts[1]).let { notifications.remove(it); mapOf("message" to "Notificação eliminada", "success" to true) }
            else -> fail(404, "Não encontrado.")
        }
    }

    // ---------- auth ----------

    private fun text(body: JsonObject, key: String): String? =
        body.get(key)?.takeUnless { it.isJsonNull }?.asString?.trim()?.takeIf { it.isNotEmpty() }

    private fun required(body: JsonObject, key: String): String = text(body, key) ?: fieldError(400, key, "Este campo é obrigatório.")

    private fun register(body: JsonObject): Map<String, Any?> {
        val email = required(body, "email").lowercase()
        val password = required(body, "password")
        if (password != required(body, "password2")) fieldError(400, "password", "As palavras-passe não coincidem.")
        if (password.length < 8) fieldError(400, "password", "A palavra-passe deve ter pelo menos 8 caracteres.")
        if (users.any { it.email == email }) fieldError(400, "email", "Já existe um utilizador com este email.")
        val user = User(
            newId(), email, required(body, "username"), password, required(body, "first_name"), required(body, "last_name"),
            text(body, "phone_number"), text(body, "nationality"), text(body, "country_of_residence"), text(body, "city"),
            text(body, "preferred_currency")
        )
        users += user
        return signedIn(user, "Registo efetuado com sucesso")
    }

    private fun login(body: JsonObject): Map<String, Any?> {
        val email = required(body, "email").lowercase()
        val user = users.firstOrNull { it.email == email && it.password == body.get("password")?.asString }
            ?: fail(401, "Email ou palavra-passe incorretos.")
        return signedIn(user, "Login efetuado com sucesso")
    }

    private fun signedIn(user: User, message: String): Map<String, Any?> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = user.id
        refreshTokens[refresh] = user.id
        return mapOf("user" to userJson(user), "tokens" to mapOf("access" to access, "refresh" to refresh), "message" to message)
    }

    private fun passwordReset(body: JsonObject): Map<String, Any?> {
        val email = required(body, "email").lowercase()
        if (users.none { it.email == email }) fieldError(404, "email", "Nenhuma conta com este email.")
        return mapOf("message" to "Enviámos as instruções para $email")
    }

    private fun refresh(body: JsonObject): Map<String, Any?> {
        val userId = refreshTokens[text(body, "refresh")] ?: fail(401, "Token inválido ou expirado.")
        val access = UUID.randomUUID().toString()
        accessTokens[access] = userId
        return mapOf("access" to access)
    }

    private fun isVerified(user: User) =
        requiredDocuments.all { type -> documents.any { it["user"] == user.id && it["document_type"] == type } }

    private fun userJson(user: User) = mapOf(
        "id" to user.id, "email" to user.email, "username" to user.username,
        "first_name" to user.firstName, "last_name" to user.lastName, "phone_number" to user.phoneNumber,
        "nationality" to user.nationality, "country_of_residence" to user.countryOfResidence, "city" to user.city,
        "preferred_currency" to user.preferredCurrency, "is_verified" to isVerified(user), "has_black_card" to user.hasBlackCard
    )

    private fun activeLoans(user: User) = loans.filter { it.userId == user.id && it.status in listOf("pending", "approved", "active") }

    private fun status(user: User) = mapOf(
        "is_verified" to isVerified(user), "is_vip" to user.isVip, "has_black_card" to user.hasBlackCard,
        "can_request_loan" to activeLoans(user).isEmpty(), "active_loans_count" to activeLoans(user).size,
        "max_loan_amount" to if (user.isVip || user.hasBlackCard) null else money(maxLoanWithoutZalog)
    )

    private fun notify(user: User, type: String, title: String, message: String) {
        notifications += mutableMapOf(
            "id" to newId(), "user" to user.id, "title" to title, "message" to message, "type" to type,
            "is_read" to false, "created_at" to now()
        )
    }

    private fun page(results: List<Map<String, Any?>>) =
        mapOf("count" to results.size, "next" to null, "previous" to null, "results" to results.map { it - "user" })

    // ---------- wallets ----------

    private fun walletJson(wallet: Wallet) = mapOf(
        "id" to wallet.id, "currency" to wallet.currency, "wallet_type" to wallet.type, "balance" to money(wallet.balance),
        "available_balance" to money(wallet.balance), "blocked_balance" to money(BigDecimal.ZERO), "created_at" to wallet.createdAt
    )

    private fun wallet(user: User, id: String) =
        wallets.firstOrNull { it.id.toString() == id && it.userId == user.id } ?: fail(404, "Carteira não encontrada.")

    private fun createWallet(user: User, body: JsonObject): Map<String, Any?> {
        val currency = required(body, "currency").uppercase()
        val type = text(body, "wallet_type") ?: "personal"
        if (currency !in usdValue) fieldError(400, "currency", "Moeda não suportada: $currency")
        if (wallets.any { it.userId == user.id && it.currency == currency && it.type == type }) {
            fail(400, "Já tem uma carteira $currency deste tipo.")
        }
        val wallet = Wallet(newId(), user.id, currency, type, BigDecimal.ZERO, now())
        wallets += wallet
        notify(user, "wallet_created", "Carteira criada", "A sua carteira $currency foi criada.")
        return walletJson(wallet)
    }

    private fun amount(body: JsonObject): BigDecimal {
        val amount = body.get("amount")?.takeUnless { it.isJsonNull }?.asString?.toBigDecimalOrNull()
        if (amount == null || amount <= BigDecimal.ZERO) fieldError(400, "amount", "Insira um valor válido.")
        return amount
    }

    private fun move(user: User, wallet: Wallet, amount: BigDecimal, deposit: Boolean): Map<String, Any?> {
        if (!deposit && amount > wallet.balance) fail(400, "Saldo insuficiente: disponível ${money(wallet.balance)} ${wallet.currency}.")
        wallet.balance = if (deposit) wallet.balance + amount else wallet.balance - amount
        val transaction = mapOf(
            "id" to newId(), "user" to user.id, "transaction_type" to if (deposit) "deposit" else "withdrawal",
            "amount" to money(amount), "currency" to wallet.currency, "status" to "completed",
            "description" to if (deposit) "Depósito" else "Levantamento", "created_at" to now(), "wallet" to wallet.id
        )
        transactions += transaction
        if (deposit) {
            notify(user, "deposit_received", "Depósito recebido", "Recebeu ${money(amount)} ${wallet.currency}.")
        } else {
            notify(user, "withdrawal_completed", "Levantamento concluído", "Levantou ${money(amount)} ${wallet.currency}.")
        }
        return transaction - "user"
    }

    // ---------- exchange ----------

    private fun rate(from: String, to: String): BigDecimal {
        val fromValue = usdValue[from.uppercase()] ?: fail(404, "Moeda desconhecida: $from")
        val toValue = usdValue[to.uppercase()] ?: fail(404, "Moeda desconhecida: $to")
        return fromValue.divide(toValue, 6, RoundingMode.HALF_UP)
    }

    private fun rateJson(from: String, to: String) = mapOf(
        "id" to null, "from_currency" to from.uppercase(), "to_currency" to to.uppercase(),
        "rate" to rate(from, to).toPlainString(), "updated_at" to now()
    )

    private fun convert(user: User, body: JsonObject): Map<String, Any?> {
        val from = required(body, "from_currency").uppercase()
        val to = required(body, "to_currency").uppercase()
        if (from == to) fail(400, "Escolha duas moedas diferentes.")
        val amount = amount(body)
        val rate = rate(from, to)
        val gross = amount * rate
        val fee = gross * exchangeFee
        val call = Triple(from, to, amount.stripTrailingZeros())
        val isExchange = lastConvert.remove(user.id) == call
        if (!isExchange) lastConvert[user.id] = call
        val record = mapOf(
            "id" to newId(), "user" to user.id, "from_currency" to from, "to_currency" to to, "from_amount" to money(amount),
            "to_amount" to money(gross - fee), "rate" to rate.toPlainString(), "fee" to money(fee), "status" to "completed",
            "created_at" to now()
        )
        if (isExchange) {
            exchanges += record
            notify(user, "exchange_completed", "Câmbio concluído", "${money(amount)} $from → ${money(gross - fee)} $to")
        }
        return record - "id" - "user" - "status" - "created_at" + ("fee_percentage" to money(exchangeFee * BigDecimal(100)))
    }

    // ---------- loans ----------

    private fun planJson(plan: Plan) = mapOf(
        "id" to plan.id, "name" to plan.name, "code" to plan.id, "description" to plan.description,
        "fee" to "${plan.feePercentage.stripTrailingZeros().toPlainString()}%", "duration" to plan.days, "duration_unit" to "days",
        "feePercentage" to if (plan.isVip) 0.0 else plan.feePercentage.toDouble(),
        "vip_fee_percentage" to if (plan.isVip) plan.feePercentage.toDouble() else null, "termDays" to plan.days,
        "minAmount" to minLoan.toInt(), "maxAmount" to if (plan.isVip) null else maxLoanWithoutZalog.toInt(),
        "requiresBlackCard" to false, "isVIP" to plan.isVip
    )

    private fun plan(user: User, id: String?): Plan {
        val plan = plans.firstOrNull { it.id == id } ?: fieldError(400, "plan_id", "Plano inválido.")
        if (plan.isVip && !user.isVip) fail(403, "O plano VIP é só para clientes VIP.")
        return plan
    }

    /** Fee and total of a loan: a VIP pays 0,33% a day for the days asked, the others the plan's fee. */
    private fun terms(plan: Plan, amount: BigDecimal, days: Int?): Triple<Int, BigDecimal, BigDecimal> {
        val term = if (plan.isVip) (days ?: plan.days) else plan.days
        if (term <= 0) fieldError(400, "days", "Número de dias inválido.")
        val percentage = if (plan.isVip) plan.feePercentage * BigDecimal(term) else plan.feePercentage
        val fee = (amount * percentage).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
        return Triple(term, percentage, fee)
    }

    private fun calculate(user: User, body: JsonObject): Map<String, Any?> {
        val amount = amount(body)
        val plan = plan(user, text(body, "plan_id"))
        val (term, percentage, fee) = terms(plan, amount, body.get("days")?.takeUnless { it.isJsonNull }?.asInt)
        val total = money(amount + fee)
        return mapOf(
            "amount" to amount.toDouble(), "amountFormatted" to money(amount), "currency" to (text(body, "currency") ?: "EUR"),
            "fee" to money(fee), "feePercentage" to money(percentage), "termDays" to term, "planCode" to plan.id,
            "isVIP" to plan.isVip, "totalToPay" to total, "dueDate" to LocalDate.now().plusDays(term.toLong()).toString(),
            "breakdown" to mapOf("principal" to money(amount), "fee" to money(fee), "totalToPay" to total),
            "vipInfo" to if (plan.isVip) "Taxa de 0,33% × $term dias" else null
        )
    }

    private fun requestLoan(user: User, body: JsonObject): Map<String, Any?> {
        val amount = amount(body)
        val plan = plan(user, text(body, "plan_id"))
        val currency = required(body, "currency").uppercase()
        if (currency !in loanCurrencies) fieldError(400, "currency", "Moeda não disponível para empréstimos.")
        if (amount < minLoan) fieldError(400, "amount", "O valor mínimo é ${money(minLoan)}.")
        if (activeLoans(user).isNotEmpty()) fail(400, "Já tem um empréstimo ativo.")
        val zalogImages = body.getAsJsonArray("zalog_images")?.size() ?: 0
        if (amount > maxLoanWithoutZalog && !user.isVip && (zalogImages == 0 || text(body, "zalog_description") == null)) {
            fieldError(400, "zalog_images", "Acima de ${money(maxLoanWithoutZalog)} é preciso garantia com fotos e descrição.")
        }
        if (currency == "USDT" && text(body, "telegram") == null) fieldError(400, "telegram", "Indique o seu Telegram.")
        if (currency == "EUR" && text(body, "mbway_account") == null) fieldError(400, "mbway_account", "Indique a conta MB WAY.")
        val (term, _, fee) = terms(plan, amount, body.get("days")?.takeUnless { it.isJsonNull }?.asInt)
        val loan = Loan(
            newId(), user.id, amount, currency, plan, term, "pending", fee, amount + fee,
            LocalDate.now().plusDays(term.toLong()).toString(), now(), text(body, "purpose"), text(body, "telegram"),
            text(body, "mbway_account")
        )
        loans += loan
        notify(user, "info", "Empréstimo solicitado", "Pedido de ${money(amount)} $currency em análise.")
        return mapOf("message" to "Empréstimo solicitado com sucesso!", "loan" to loanJson(loan))
    }

    private fun loanJson(loan: Loan) = mapOf(
        "id" to loan.id, "amount" to money(loan.amount), "currency" to loan.currency, "plan" to loan.plan.id,
        "status" to loan.status, "fee" to money(loan.fee), "fee_percentage" to loan.plan.feePercentage.toPlainString(),
        "total_to_pay" to money(loan.total), "due_date" to loan.dueDate, "created_at" to loan.createdAt,
        "is_vip" to loan.plan.isVip, "purpose" to loan.purpose, "telegram" to loan.telegram, "mbway_account" to loan.mbway
    )

    private fun loan(user: User, id: String) =
        loans.firstOrNull { it.id.toString() == id && it.userId == user.id } ?: fail(404, "Empréstimo não encontrado.")

    private fun repay(user: User, loan: Loan, body: JsonObject): Map<String, Any?> {
        if (loan.status == "paid") fail(400, "Este empréstimo já está pago.")
        val amount = amount(body)
        // A VIP pays 0,33% a day from the day of the loan to the day of payment; the app's figure may be a cent under.
        val days = ChronoUnit.DAYS.between(LocalDate.parse(loan.createdAt.take(10)), LocalDate.now())
        val vipFee = (loan.amount * loan.plan.feePercentage * BigDecimal(days)).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
        val due = if (loan.plan.isVip) loan.amount + vipFee else loan.total
        if (amount < due.setScale(2, RoundingMode.HALF_UP) - BigDecimal("0.01")) {
            fieldError(400, "amount", "O valor não cobre o total a pagar (${money(due)} ${loan.currency}).")
        }
        loan.status = "paid"
        notify(user, "payment_received", "Empréstimo pago", "Recebemos ${money(amount)} ${loan.currency}.")
        return mapOf("message" to "Pagamento registado. Empréstimo liquidado!", "loan" to loanJson(loan))
    }

    // ---------- documents ----------

    private fun verification(user: User): Map<String, Any?> {
        val own = documents.filter { it["user"] == user.id }
        return mapOf(
            "is_verified" to isVerified(user), "documents" to own.map { it - "user" - "data" },
            "missing_documents" to requiredDocuments.filter { type -> own.none { it["document_type"] == type } },
            "agreement_url" to "documents/agreement/"
        )
    }

    private fun upload(user: User, body: JsonObject): Map<String, Any?> {
        val type = required(body, "document_type")
        if (type !in requiredDocuments) fieldError(400, "document_type", "Tipo de documento inválido: $type")
        if (documents.any { it["user"] == user.id && it["document_type"] == type }) {
            fieldError(400, "document_type", "Este documento já foi enviado. Elimine-o para enviar outro.")
        }
        val data = required(body, "file_data")
        val bytes = runCatching { Base64.getDecoder().decode(data) }.getOrNull()
        if (bytes == null || bytes.isEmpty()) fieldError(400, "file_data", "Ficheiro inválido.")
        val id = newId()
        val document = mutableMapOf<String, Any?>(
            "id" to id, "user" to user.id, "document_type" to type, "status" to "pending", "file_name" to required(body, "file_name"),
            "file_url" to "documents/$id/file/", "uploaded_at" to now(), "reviewed_at" to null, "rejection_reason" to null,
            "data" to data
        )
        documents += document
        notify(user, "info", "Documento recebido", "Recebemos o seu documento ($type).")
        return mapOf("message" to "Documento enviado com sucesso!", "document" to document - "user" - "data")
    }

    private fun deleteDocument(user: User, id: String): Map<String, Any?> {
        val document = documents.firstOrNull { it["id"].toString() == id && it["user"] == user.id } ?: fail(404, "Documento não encontrado.")
        documents.remove(document)
        return mapOf("message" to "Documento eliminado", "success" to true)
    }

    // ---------- notifications ----------

    private fun notification(user: User, id: String) =
        notifications.firstOrNull { it["id"].toString() == id && it["user"] == user.id } ?: fail(404, "Notificação não encontrada.")

    private fun markAllRead(user: User): Map<String, Any?> {
        notifications.filter { it["user"] == user.id }.forEach { it["is_read"] = true }
        return mapOf("message" to "Todas as notificações foram lidas", "success" to true)
    }

    // ---------- HTTP ----------

    fun serve(exchange: HttpExchange) {
        val (status, reply) = try {
            val path = exchange.requestURI.path.removePrefix("/api/")
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            handle(exchange.requestMethod, path, token, body)
        } catch (e: HttpError) {
            e.status to e.body
        } catch (e: Exception) {
            400 to mapOf("detail" to "Pedido inválido: ${e.message}")
        }
        val bytes = gson.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

object KilapeBackendStub {
    fun start(port: Int): HttpServer {
        val backend = Backend()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/api/") { backend.serve(it) }
        server.start()
        return server
    }

    /**
     * Starts the stand-in once per JVM on a free port and points the app at it through the
     * kilape.api.url system property, which ApiClient reads.
     */
    @Synchronized
    fun ensureRunning(): String {
        System.getProperty("kilape.api.url")?.let { return it }
        val url = "http://127.0.0.1:${start(0).address.port}/api/"
        System.setProperty("kilape.api.url", url)
        println("✅ Backend stand-in em $url")
        return url
    }
}

fun main(args: Array<String>) {
    val server = KilapeBackendStub.start(args.firstOrNull()?.toInt() ?: 8000)
    println("✅ Backend stand-in em http://127.0.0.1:${server.address.port}/api/")
}
