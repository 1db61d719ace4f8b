package app.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the **Authorization** (Bearer) and **x-Gateway-APIKey** headers
 * to each outbound request.
 */
class AuthHeaderInterceptor(
    private val token: String,
    private val apiKey: String
) : Interceptor {

    /**
     * addHeader appends, so a request already carrying either header ends up with two values.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val newReq = chain.request().newBuilder()
            .addHeader("Authorization", "Bearer $token")
            .addHeader("x-Gateway-APIKey", apiKey)
            .build()
        return chain.proceed(newReq)
    }
}
