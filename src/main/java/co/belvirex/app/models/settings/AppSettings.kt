/*
 * Reads settings.json from the classpath once, on first use, and exposes its fields; the two
 * addresses can be overridden.
 */
package co.belvirex.app.models.settings

import co.belvirex.app.utils.pokos.Metafield
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The app's settings, shipped with it in settings.json. A system property of the same name points an address
 * (shopUrl, mobileBelvirexUrl) elsewhere, such as at the stand-in shop on this machine.
 */
object AppSettings {

    /**
     * A missing settings.json, or a missing key among the stored values, makes the object's
     * initialization throw; the two addresses fail only when read.
     */
    private val json = Gson().fromJson(javaClass.getResource("/settings.json")!!.readText(), JsonObject::class.java)

    private fun address(name: String): String = System.getProperty(name) ?: json[name].asString

    val appName: String = json["appName"].asString
    val appId: String = json["appId"].asString
    val privacyUrl: String = json["privacyUrl"].asString
    val storefrontAccessToken: String = json["storefrontAccessToken"].asString
    /**
     * These are getters, not stored values, so a system property set after startup is still seen
     * by later reads.
     */
    val shopUrl: String get() = address("shopUrl")
    val mobileBelvirexUrl: String get() = address("mobileBelvirexUrl")
    val dataOptOutMetafield: Metafield.DataOptOutMetafield =
        Gson().fromJson(json["dataOptOutMetafield"], Metafield.DataOptOutMetafield::class.java)
}
