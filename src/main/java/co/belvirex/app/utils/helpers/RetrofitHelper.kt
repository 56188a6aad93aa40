/*
 * Builds Retrofit instances whose OkHttp client stamps fixed headers on every request.
 */
package co.belvirex.app.utils.helpers

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {

    /** A Retrofit with Gson for the given base URL, whose client sends the given headers with each request. */
    fun createClient(baseUrl: String, headers: List<Pair<String, String>>): Retrofit {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // header replaces any value the request already has under that name, so these
                // headers win over per-call ones.
                headers.forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            }
            .build()
        // Retrofit rejects a base URL whose path does not end in a slash.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
