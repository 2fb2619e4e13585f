/*
 * Returns the view model store of the lazily produced owner, which is resolved on the first call.
 */
package app.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreLambda(private val ownerProducer: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer.value.viewModelStore
    }
}
