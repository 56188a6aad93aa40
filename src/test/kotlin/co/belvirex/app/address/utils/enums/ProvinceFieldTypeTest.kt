/*
 * Checks that ProvinceFieldType.from matches labels exactly, case included, and that each type it
 * finds has a nameRes that resolves to its plural display text.
 */
package co.belvirex.app.address.utils.enums

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProvinceFieldTypeTest {

    @Test
    fun from_findsTypeByExactLabel_withItsString() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("States", context.getString(ProvinceFieldType.from("State")!!.nameRes))
        assertEquals("Provinces", context.getString(ProvinceFieldType.from("Province")!!.nameRes))
        // Lower case gives null, since the match is exact.
        assertNull(ProvinceFieldType.from("state"))
    }
}
