/*
 * View helpers: layout inflation against a parent group, and a click listener that drops rapid
 * repeat clicks.
 */
package co.belvirex.commonandroid.extensions.view

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** Inflates the layout with this view group as its parent; gives the root of the result, as LayoutInflater does. */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/** A click listener that ignores a click which comes less than interval ms after the last one it let through. */
fun View.setSafeOnClickListener(interval: Long = 1000L, onSafeClick: (View) -> Unit) {
    // Starting at -interval lets the first click through. With the default 1000 ms, clicks at
    // 5000, 5400 and 6100 ms run the action at 5000 and 6100, because an ignored click does not
    // move lastClick.
    var lastClick = -interval
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= interval) {
            lastClick = now
            onSafeClick(it)
        }
    }
}
