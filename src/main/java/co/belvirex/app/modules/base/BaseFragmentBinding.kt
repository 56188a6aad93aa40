/*
 * Subclasses set _binding when they create the view, and the base clears it in onDestroyView.
 */
package co.belvirex.app.modules.base

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/** A fragment whose view comes from a view binding, which is let go with the view. */
abstract class BaseFragmentBinding<T : ViewBinding> : Fragment() {

    protected var _binding: T? = null

    /**
     * Reading this throws NullPointerException before _binding is set or after onDestroyView.
     */
    protected val binding: T get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
