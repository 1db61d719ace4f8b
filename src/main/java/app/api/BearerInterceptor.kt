package app.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that injects a Bearer token in the `Authorization` header
 * of each outbound request.
 *
 * Usage:
 * OkHttpClient.Builder().addInterceptor(BearerInterceptor(token))
 */
class BearerInterceptor(private val token: String) : Interceptor {

    /**
     * addHeader appends rather than replaces, so an existing Authorization header is kept
     * alongside this one.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .addHeader("Authorization", "Bearer $token")
            .build()

        return chain.proceed(request)
    }
}
