/*
 * Declares the log upload as a Retrofit POST whose LogRequest body Gson serializes, and builds the
 * API lazily, once per base URL.
 */
package unnamed

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * One uploaded log entry.
 */
data class LogRequest(
        val packageName: String,
        val sessionId: String,
        val source: String,
        val message: String,
        val level: String,
        val extra: String?
)

/**
 * The log server.
 */
interface LoggerApi {

    @POST("log")
    fun log(@Body request: LogRequest): Call<Void>

    companion object {
        /**
         * Where the log server is; settable so that a run can point it at another host.
         */
        @Volatile
        var baseUrl: String = "https://logs.example/v4.0/adsdk/"

        // The API together with the URL it was built for.
        private var api: Pair<String, LoggerApi>? = null

        @Synchronized
        fun instance(): LoggerApi {
            // Read once so that the comparison and the build use the same value even if baseUrl
            // changes meanwhile; a changed URL replaces the cached API on the next call.
            val url = baseUrl
            return api?.takeIf { it.first == url }?.second
                    ?: Retrofit.Builder()
                            .baseUrl(url)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(LoggerApi::class.java)
                            .also { api = url to it }
        }
    }
}
