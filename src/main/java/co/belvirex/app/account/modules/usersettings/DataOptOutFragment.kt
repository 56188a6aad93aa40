/*
 * Hosts the Compose screen for the data opt-out setting inside a view-binding fragment. onAttach
 * injects the factory, and onCreateView later builds the view model from it and renders DataOptOut
 * in the compose view.
 */
package co.belvirex.app.account.modules.usersettings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.account.databinding.FragmentDataOptOutBinding
import co.belvirex.app.account.modules.internalGraph
import co.belvirex.app.modules.base.BaseFragmentBinding
import javax.inject.Inject

class DataOptOutFragment : BaseFragmentBinding<FragmentDataOptOutBinding>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Built lazily on first access, so viewModelFactory must already be injected by then; reading
     * an uninitialized lateinit throws.
     */
    private val dataOptOutViewModel: DataOptOutViewModel by viewModels { viewModelFactory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDataOptOutBinding.inflate(inflater, container, false)
        binding.dataOptOutComposeView.apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, not when
            // the fragment itself is.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { DataOptOut(dataOptOutViewModel) }
        }
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        internalGraph().inject(this)
    }
}
