/*
 * Casts the producer's result to a store owner, and any other object throws ClassCastException.
 */
package app.home

import androidx.lifecycle.ViewModelStoreOwner

internal class StoreOwnerLambda(private val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
