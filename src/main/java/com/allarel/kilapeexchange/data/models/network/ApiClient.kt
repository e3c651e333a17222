package com.allarel.kilapeexchange.data.models.network

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// ========================= API CLIENT =========================
object ApiClient {
    /**
     * Must end with a slash, which Retrofit requires. The relative paths in ApiService then
     * resolve under api/. The system property kilape.api.url points it at another backend, such
     * as the stand-in of stubs/ on this machine.
     */
    private val BASE_URL = System.getProperty("kilape.api.url") ?: "https://api-host.example/api/"

    private var authToken: String? = null

    fun setAuthToken(token: String?) {
        authToken = token
    }

    fun getAuthToken(): String? = authToken

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.HEADERS
        // Keep the bearer token out of the logs
        redactHeader("Authorization")
    }

    private val authInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
            .addHeader("Content-Type", "application/json")
            .addHeader("Accept", "application/json")

        // The token is read on every request, so setAuthToken takes effect on the next call. A
        // null token sends no Authorization header.
        authToken?.let {
            requestBuilder.addHeader("Authorization", "Bearer $it")
        }

        chain.proceed(requestBuilder.build())
    }

    /**
     * The auth interceptor runs before the logger, so the logger sees the added headers; that is
     * why Authorization is redacted.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val apiService: ApiService = retrofit.create(ApiService::class.java)
}
