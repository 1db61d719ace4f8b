/*
 * Talks to the OAuth server through Retrofit. An instance method fetches the user profile for a
 * token, sending the stored access token as a bearer header. A companion method trades a refresh
 * token for new tokens. Each call builds its own Gson converter that keeps only exposed fields,
 * plus an OkHttp client with one-minute timeouts that also logs full bodies when the app reports
 * debug mode. Results go to callback objects that receive a fixed number. prepare creates the
 * shared instance lazily, and onUnauthorized resets the retry count and publishes a fixed code to
 * observers.
 */
package app.async

import app.api.BearerInterceptor
import app.api.PassthroughInterceptor
import app.api.UnifiedSupportApi
import app.auth.signin.ApiCallback
import app.auth.signin.SignInBinding
import app.guard.SingleLiveEvent
import app.login.ResultCallbackAdapter
import app.prefs.PrefsStore
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import sa.gov.dalvorix.unifiedsupport.UnifiedSupportApp
import sa.gov.dalvorix.unifiedsupport.model.refreshtoken.RefreshTokenResponse
import sa.gov.dalvorix.unifiedsupport.model.user.UserProfile

class OAuthClient {

    /**
     * In this class only onUnauthorized writes it, and it does so with postValue.
     */
    val tokenLiveData = SingleLiveEvent<String>()
    /**
     * In this class only onUnauthorized sets it, resetting it to 0.
     */
    var retryCount = 0


    // Requests the user info for the given token
    fun exchangeToken(token: String, onSuccess: ResultCallbackAdapter, onFailure: ResultCallbackAdapter) {
        // Read at call time, so each request uses the token saved most recently. A missing
        // preference becomes an empty string, and the bearer interceptor receives that string.
        val accessToken = PrefsStore.sharedPreferences.getString("access_token", "") ?: ""
        // Only fields marked @Expose are written or parsed, so the response models must annotate
        // every field they need.
        val exposeOnlyGson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(exposeOnlyGson))
        // The pinner is built but not attached to the client
        CertificatePinner.Builder()
            .add("auth.example", "sha256/Nl/4TVil6UcqVc8IEQ1ZoK8LfWbtso38sCxp+n+TIjs=")
            .build()
        // Both branches build the same client. The debug branch adds the body logger after the
        // bearer interceptor, so the logged request already carries the header.
        val httpClient = if(UnifiedSupportApp.instance.isInDebugMode){
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

            OkHttpClient.Builder()
                .addInterceptor(BearerInterceptor(accessToken))
                .connectTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .addInterceptor(loggingInterceptor)
                .build()
        } else{
            OkHttpClient.Builder()
                .addInterceptor(BearerInterceptor(accessToken))
                .connectTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build()
        }
        // A new OkHttp client and Retrofit instance are built on every call, and nothing is reused
        // between requests.
        val oauthRetrofit = retrofitBuilder.client(httpClient).build()


        // Asks for the user info with the scope "openid". SignInBinding receives this client, the
        // failure callback before the success callback, the token, and the number 6.
        oauthRetrofit.create(UnifiedSupportApi::class.java)
                .getUserInfoByToken(token, "openid")
            .enqueue(
                SignInBinding(
                    this, onFailure, onSuccess,
                    token, 6
                ) as Callback<UserProfile>
            )
    }

    /**
     * Clears the retry count, posts the fixed code to tokenLiveData, and gives the caller an error
     * string that carries the same code.
     */
    fun onUnauthorized(callback: ResultCallbackAdapter) {
        retryCount = 0
        tokenLiveData.postValue("9999")
        callback("Error 401: 9999")
    }

    companion object {

        /**
         * Volatile, so the unlocked first read in prepare sees an instance that another thread has
         * published.
         */
        @Volatile
        var instance: OAuthClient? = null

        /** The auth host's OAuth base; the system property points it elsewhere (ends with /). */
        val baseUrl: String
            get() = System.getProperty("unifiedsupport.auth.url", "https://auth.example/mga/sps/oauth/oauth20/")

        /** Makes sure the shared client exists, and returns it. */
        fun prepare(): OAuthClient = instance ?: synchronized(this) {
            // The second check inside the lock stops two threads that both read null from each
            // creating a client.
            instance ?: OAuthClient().also { instance = it }
        }


        /**
         * Unlike exchangeToken, this adds no bearer header. It uses PassthroughInterceptor and
         * needs no instance of the client.
         */
        fun refreshToken(token: String, onSuccess: (RefreshTokenResponse) -> Unit, onFailure: (Throwable) -> Unit) {
            val exposeOnlyGson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

            val retrofitBuilder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(exposeOnlyGson))
            // The pinner is built but not attached to the client
            CertificatePinner.Builder()
                .add("auth.example", "sha256/Nl/4TVil6UcqVc8IEQ1ZoK8LfWbtso38sCxp+n+TIjs=")
                .build()

            val httpClient = if(UnifiedSupportApp.instance.isInDebugMode){
                val loggingInterceptor = HttpLoggingInterceptor()
                loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

                OkHttpClient.Builder()
                    .addInterceptor(PassthroughInterceptor())
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .addInterceptor(loggingInterceptor)
                    .build()
            } else{
                OkHttpClient.Builder()
                    .addInterceptor(PassthroughInterceptor())
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build()
            }
            val oauthRetrofit = retrofitBuilder.client(httpClient).build()


            // The form values are the grant type refresh_token, the given token, a fixed client
            // id, and the CS preference (empty when absent). ApiCallback receives both lambdas and
            // the number 7.
            oauthRetrofit.create(UnifiedSupportApi::class.java)
                .refreshToken(
                    "refresh_token", token, "YOUR_CLIENT_ID",
                    PrefsStore.sharedPreferences.getString("CS", "") ?: ""
                )
                .enqueue(
                    ApiCallback(
                        7, onSuccess, onFailure
                    ) as Callback<RefreshTokenResponse>
                )
        }
    }

}
