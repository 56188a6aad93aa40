/*
 * Starts the shop server once per test run and points the app's addresses at it through system
 * properties. It also creates customers, calls the shop's admin API and saves screenshots of
 * views.
 */
package co.belvirex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import co.belvirex.app.utils.dataSources.shopify.user.UserDataSource
import co.belvirex.stubs.ShopStandIn
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.shopify.buy3.Storefront
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.util.UUID

/**
 * The stand-in shop of the tests, started in-process on a free port, once for the whole test run (test classes
 * that run in other class loaders use the same one); the app's shop addresses point at it.
 */
object TestShop {
    /**
     * The shopUrl property works as the started flag. Whoever finds it already set reuses that
     * address instead of starting a second server.
     */
    private val url: String = System.getProperty("shopUrl") ?: "http://127.0.0.1:${ShopStandIn().start().port}/".also {
        System.setProperty("shopUrl", it)
        System.setProperty("mobileBelvirexUrl", it + "mobile/")
    }

    const val PASSWORD = "s3cret-Pass"

    /** A new customer on the shop, with a unique e-mail. */
    fun newCustomer(): Storefront.Customer = runBlocking {
        // The random UUID makes every e-mail new, so repeated runs against the same shop never
        // reuse one.
        UserDataSource.createCustomer("Ada", "Lovelace", "ada-${UUID.randomUUID()}@example.com", PASSWORD)
    }

    /** A call of the shop's admin API, as a shop admin makes it. */
    fun admin(path: String, body: JsonObject): JsonObject {
        val request = Request.Builder().url(url + path)
            .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build()
        // use closes the response; a body that is not a JSON object makes this throw.
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }
}

/** Writes what the view shows to target/screenshots/<name>.png. */
fun View.writePng(name: String): File {
    // A view that has not been laid out has zero size, and createBitmap then throws.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return File("target/screenshots/$name.png").apply {
        parentFile.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect.
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
