/*
 * Keeps the signed-in session in private SharedPreferences and copies the current access token
 * into ApiClient so that later API calls carry it. A single process-wide instance is built by
 * getInstance from the application context, and getShared only hands back that instance. Login,
 * both registration paths and the profile fetch run their network call on the IO dispatcher, then
 * store the tokens and user fields, and return a Result rather than throwing. Session restore
 * tests the stored access token against the profile endpoint and falls back to refreshAccessToken,
 * which rewrites only the access token; logout removes all five stored keys.
 */
package com.allarel.kilapeexchange.data.services

import android.content.Context
import android.content.SharedPreferences

import com.allarel.kilapeexchange.data.models.LoginRequest
import com.allarel.kilapeexchange.data.models.LoginResponse
import com.allarel.kilapeexchange.data.models.PasswordResetRequest
import com.allarel.kilapeexchange.data.models.RefreshTokenRequest
import com.allarel.kilapeexchange.data.models.RegisterRequest
import com.allarel.kilapeexchange.data.models.RegisterResponse
import com.allarel.kilapeexchange.data.models.UserData
import com.allarel.kilapeexchange.data.models.network.ApiClient
import retrofit2.HttpException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The private constructor means only the companion can build an instance, so every caller shares
 * one preferences handle and one token state.
 */
class AuthService private constructor(context: Context) {

    companion object {
        private const val PREFS_NAME = "kilape_auth_prefs"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_USER_EMAIL = "user_email"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_ID = "user_id"

        /**
         * Volatile makes a reference written inside the lock visible to threads that read instance
         * on the unlocked fast path of getInstance.
         */
        @Volatile
        private var instance: AuthService? = null

        /**
         * The first check skips the lock once the instance exists. The second check, inside
         * synchronized, stops two racing first calls from each building an instance. Only the
         * application context is kept, so no Activity is held, and on later calls the context
         * argument is ignored.
         */
        fun getInstance(context: Context): AuthService {
            return instance ?: synchronized(this) {
                instance ?: AuthService(context.applicationContext).also {
                    instance = it
                }
            }
        }

        /**
         * Throws IllegalStateException until getInstance has run at least once in this process, so
         * it must not be reached before initialisation.
         */
        fun getShared(): AuthService {
            return instance
                ?: throw IllegalStateException("AuthService not initialized. Call getInstance(context) first.")
        }
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Only checks that an access token is stored, not that the server still accepts it;
     * checkAndRestoreSession does that check.
     */
    val isAuthenticated: Boolean
        get() = getAccessToken() != null

    /**
     * In a fresh process this pushes a token saved earlier into ApiClient, so requests made before
     * any new login are still authenticated.
     */
    init {
        // Configurar token no ApiClient
        getAccessToken()?.let { token ->
            ApiClient.setAuthToken(token)
        }
    }

    // MARK: - Token Management

    fun getAccessToken(): String? {
        return prefs.getString(KEY_ACCESS_TOKEN, null)
    }

    fun getRefreshToken(): String? {
        return prefs.getString(KEY_REFRESH_TOKEN, null)
    }

    /**
     * apply writes to disk in the background but updates the in-memory values at once, so
     * getAccessToken called straight after already returns the new token.
     */
    fun saveTokens(access: String, refresh: String) {
        prefs.edit()
            .putString(KEY_ACCESS_TOKEN, access)
            .putString(KEY_REFRESH_TOKEN, refresh)
            .apply()

        ApiClient.setAuthToken(access)
        println("✅ Tokens salvos")
    }

    /**
     * Only the combined full name is stored, so getSavedUserName cannot give first and last names
     * separately.
     */
    fun saveUserInfo(user: UserData) {
        prefs.edit()
            .putInt(KEY_USER_ID, user.id)
            .putString(KEY_USER_EMAIL, user.email)
            .putString(KEY_USER_NAME, user.getFullName())
            .apply()

        println("✅ Info do usuário salva: ${user.getFullName()}")
    }

    /**
     * Removes the user fields along with both tokens and unsets the ApiClient token, so later
     * requests go out without authentication.
     */
    fun clearTokens() {
        prefs.edit()
            .remove(KEY_ACCESS_TOKEN)
            .remove(KEY_REFRESH_TOKEN)
            .remove(KEY_USER_ID)
            .remove(KEY_USER_EMAIL)
            .remove(KEY_USER_NAME)
            .apply()

        ApiClient.setAuthToken(null)
        println("✅ Tokens e dados removidos")
    }

    fun getSavedUserEmail(): String? {
        return prefs.getString(KEY_USER_EMAIL, null)
    }

    fun getSavedUserName(): String? {
        return prefs.getString(KEY_USER_NAME, null)
    }

    // MARK: - Authentication Methods

    suspend fun login(email: String, password: String): Result<LoginResponse> {
        // Any Exception from the request or from saving is turned into Result.failure, so callers
        // have to inspect the Result instead of catching.
        return withContext(Dispatchers.IO) {
            try {
                val request = LoginRequest(email, password)
                val response = ApiClient.apiService.login(request)

                // Salvar tokens
                saveTokens(response.tokens.access, response.tokens.refresh)

                // Salvar info do usuário
                saveUserInfo(response.user)

                println("✅ Login realizado: ${response.user.email}")
                Result.success(response)
            } catch (e: Exception) {
                println("❌ Erro no login: ${e.message}")
                Result.failure(e)
            }
        }
    }

    suspend fun register(
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        phoneNumber: String? = null
    ): Result<RegisterResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val username = email.substringBefore("@")
                val request = RegisterRequest(
                    email = email,
                    username = username,
                    password = password,
                    password2 = password,
                    firstName = firstName,
                    lastName = lastName,
                    phoneNumber = phoneNumber
                )

                val response = ApiClient.apiService.register(request)

                // Salvar tokens
                saveTokens(response.tokens.access, response.tokens.refresh)

                // Salvar info do usuário
                saveUserInfo(response.user)

                println("✅ Registo realizado: ${response.user.email}")
                Result.success(response)
            } catch (e: Exception) {
                println("❌ Erro no registo: ${e.message}")
                Result.failure(e)
            }
        }
    }

    /**
     * Follows the same flow as register, but phoneNumber is required and the request also sends
     * nationality, country of residence, city and preferred currency.
     */
    suspend fun registerComplete(
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        phoneNumber: String,
        nationality: String,
        countryOfResidence: String,
        city: String,
        preferredCurrency: String
    ): Result<RegisterResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val username = email.substringBefore("@")
                val request = RegisterRequest(
                    email = email,
                    username = username,
                    password = password,
                    password2 = password,
                    firstName = firstName,
                    lastName = lastName,
                    phoneNumber = phoneNumber,
                    nationality = nationality,
                    countryOfResidence = countryOfResidence,
                    city = city,
                    preferredCurrency = preferredCurrency
                )

                val response = ApiClient.apiService.register(request)

                // Salvar tokens
                saveTokens(response.tokens.access, response.tokens.refresh)

                // Salvar info do usuário
                saveUserInfo(response.user)

                println("✅ Registo completo: ${response.user.email}")
                Result.success(response)
            } catch (e: Exception) {
                println("❌ Erro no registo: ${e.message}")
                Result.failure(e)
            }
        }
    }

    /**
     * Besides returning the user, this overwrites the locally saved id, email and name, so the
     * cached fields follow the server.
     */
    suspend fun getProfile(): Result<UserData> {
        return withContext(Dispatchers.IO) {
            try {
                val user = ApiClient.apiService.getProfile()

                // Atualizar info do usuário
                saveUserInfo(user)

                println("✅ Perfil carregado: ${user.getFullName()}")
                Result.success(user)
            } catch (e: Exception) {
                println("❌ Erro ao carregar perfil: ${e.message}")
                Result.failure(e)
            }
        }
    }

    /**
     * Changes no stored state; success means only that the request call completed without an
     * exception.
     */
    suspend fun requestPasswordReset(email: String): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                val request = PasswordResetRequest(email)
                ApiClient.apiService.requestPasswordReset(request)

                println("✅ Reset enviado para: $email")
                Result.success(Unit)
            } catch (e: Exception) {
                println("❌ Erro no reset: ${e.message}")
                Result.failure(e)
            }
        }
    }

    /**
     * Only clears local state and makes no server call.
     */
    fun logout() {
        clearTokens()
        println("✅ Logout realizado")
    }

    suspend fun refreshAccessToken(): Result<String> {
        return withContext(Dispatchers.IO) {
            try {
                // With no refresh token stored, this fails without a network call and leaves any
                // stored access token in place.
                val refresh = getRefreshToken()
                    ?: return@withContext Result.failure(Exception("No refresh token"))

                val request = RefreshTokenRequest(refresh)
                val response = ApiClient.apiService.refreshToken(request)

                // Atualizar access token
                prefs.edit()
                    .putString(KEY_ACCESS_TOKEN, response.access)
                    .apply()

                ApiClient.setAuthToken(response.access)

                println("✅ Token atualizado")
                Result.success(response.access)
            } catch (e: Exception) {
                println("❌ Erro ao atualizar token: ${e.message}")
                // Only the server's refusal of the refresh token wipes the stored session; a network
                // error, timeout or cancellation keeps it for a later try.
                if (e is HttpException && e.code() == 401) clearTokens()
                Result.failure(e)
            }
        }
    }

    suspend fun checkAndRestoreSession(): Boolean {
        return withContext(Dispatchers.IO) {
            // With no stored access token, the result is false and no request is made.
            val accessToken = getAccessToken()
                ?: return@withContext false

            try {
                // Tentar carregar perfil com token atual
                ApiClient.setAuthToken(accessToken)
                val user = ApiClient.apiService.getProfile()

                // Atualizar info
                saveUserInfo(user)

                println("✅ Sessão restaurada: ${user.email}")
                return@withContext true
            } catch (e: Exception) {
                // Token pode ter expirado — tentar refresh
                println("⚠️ Token expirado, tentando refresh...")
                // Any profile failure, not only an expired token, leads here. When the refresh
                // succeeds the session counts as restored, although the profile is not reloaded.
                // When the server refuses it, refreshAccessToken has already cleared the stored session.
                val refreshResult = refreshAccessToken()

                return@withContext refreshResult.isSuccess
            }
        }
    }
}
