/*
 * Wires the account feature's fragments to their dependencies. A single app-wide graph is built on
 * first use from the UserRepository and UserDataSource objects, and it hands each fragment a
 * view-model factory that builds the view model from those two.
 */
package co.belvirex.app.account.modules

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import co.belvirex.app.account.modules.usersettings.DataOptOutFragment
import co.belvirex.app.account.modules.usersettings.DataOptOutViewModel
import co.belvirex.app.utils.dataSources.shopify.user.UserDataSource
import co.belvirex.app.utils.dataSources.shopify.user.UserDataSourceInterface
import co.belvirex.app.utils.repositories.UserRepository
import co.belvirex.commondomain.interfaces.UserRepositoryInterface

/**
 * The account feature's object graph, written by hand in the shape that DI would generate: it injects the
 * feature's fragments.
 */
class InternalAccountGraph(
    private val userRepository: UserRepositoryInterface,
    private val userDataSource: UserDataSourceInterface,
) {
    fun inject(fragment: DataOptOutFragment) {
        // The initializer runs each time this factory is asked to create a DataOptOutViewModel,
        // not when inject runs.
        fragment.viewModelFactory = viewModelFactory {
            initializer { DataOptOutViewModel(userRepository, userDataSource) }
        }
    }
}

/**
 * lazy creates the graph once, thread-safely, on the first internalGraph call.
 */
private val graph by lazy { InternalAccountGraph(UserRepository, UserDataSource) }

/** The graph of the account feature, created once for the app. */
fun internalGraph() = graph
