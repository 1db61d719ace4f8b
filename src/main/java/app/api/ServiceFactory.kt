/*
 * Builds the Retrofit client for the incident management API and returns it as a
 * UnifiedSupportApi. Each call to createService reads the id_token and KEY_APK values from
 * PrefsStore, bakes them into an AuthHeaderInterceptor, and attaches that interceptor to a new
 * OkHttpClient. Gson only maps fields marked with @Expose. When DebugConfig is enabled, the client
 * also logs whole requests and responses with the credential headers masked. The base URL comes
 * from a system property, with a built-in default.
 */
package app.api

import app.prefs.PrefsStore
import com.google.gson.GsonBuilder
import config.DebugConfig
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit service for the incident management API.
 */
object ServiceFactory {

    /**
     * @return A fully configured [UnifiedSupportApi].
     */
    fun createService(): UnifiedSupportApi {

        // These values are read once and copied into the interceptor, so a later token change only
        // reaches requests from a service created after it.
        val token = PrefsStore.getString("id_token")
        val apiKey = PrefsStore.getString("KEY_APK")

        /* ─────────  Gson  ───────── */
        val gson = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()

        /* ─────────  Retrofit builder  ───────── */
        val builder = Retrofit.Builder()
            .baseUrl(System.getProperty("unifiedsupport.gateway.url", "https://gateway.example/api/uscincidentmanagement/v2/"))
            .addConverterFactory(GsonConverterFactory.create(gson))


        // Built but never attached to the client.
        val stagingPinner = CertificatePinner.Builder()
            .add("gateway-staging.example",
                "sha256/59JkQmBANjF+hjqdU+Rew05QNkoIP5toskJDycTh8no=")
            .build()

        /* ─────────  OkHttp  ───────── */
        val okHttpClient = if (DebugConfig.current().enabled) {
            // BODY level logs headers and full bodies of every exchange; the two redactHeader
            // calls mask only those header values in the log output.
            val logging = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
                redactHeader("Authorization")
                redactHeader("x-Gateway-APIKey")
            }
            // Application interceptors run in the order they are added, so the logger sees each
            // request after the auth headers are set. Connect, write and read each time out after
            // one minute.
            OkHttpClient.Builder()
                .addInterceptor(
                AuthHeaderInterceptor(
                    token = token,
                    apiKey = apiKey
                )
                 )
                .connectTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .addInterceptor(logging)
                .build()
        } else {
            // Release path: the same auth interceptor and timeouts as the debug branch, with no
            // logging interceptor.
            OkHttpClient.Builder()
                .addInterceptor(
                AuthHeaderInterceptor(
                    token = token,
                    apiKey = apiKey
                )
            )
                .connectTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build()
        }

        /* ─────────  Build & return  ───────── */
        return builder
            .client(okHttpClient)
            .build()
            .create(UnifiedSupportApi::class.java)
    }
}
