/*
 * Puts DataOptOutFragment into the window's content view as the activity's only screen.
 */
package co.belvirex.app

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import co.belvirex.app.account.modules.usersettings.DataOptOutFragment

/** The app's start: the data opt-out screen of the signed-in customer. */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment on its own, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, DataOptOutFragment()).commit()
        }
    }
}
