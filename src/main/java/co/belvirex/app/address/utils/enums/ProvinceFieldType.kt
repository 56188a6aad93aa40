/*
 * Pairs each field kind with a display label and a string resource, and maps a label back to its
 * constant.
 */
package co.belvirex.app.address.utils.enums

import androidx.annotation.StringRes
import co.belvirex.app.R

enum class ProvinceFieldType(val label: String, @StringRes val nameRes: Int) {
    STATE("State", R.string.states),
    PROVINCE("Province", R.string.provinces);

    companion object {
        private val map = values().associateBy(ProvinceFieldType::label)
        /**
         * Matching is exact and case-sensitive, so "state" or an unknown label returns null.
         */
        fun from(label: String): ProvinceFieldType? = map[label]
    }
}
