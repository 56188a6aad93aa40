/*
 * Gives the mobile backend's address from AppSettings, read again on each access.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.models.settings.AppSettings

class BuildConfigUtil {
    val mobileBelvirexUrl: String get() = AppSettings.mobileBelvirexUrl
}
