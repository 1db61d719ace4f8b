package app.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Rebuilds the request without changes, leaving headers and body intact.
 */
class PassthroughInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Simply forward the original request unchanged.
        return chain.proceed(chain.request().newBuilder().build())
    }
}
