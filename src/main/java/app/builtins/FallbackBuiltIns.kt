/*
 * Provides one shared set of Kotlin built-in declarations backed by its own lock-based storage
 * manager, with the built-ins module created as soon as an instance is constructed.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

class FallbackBuiltIns : KotlinBuiltIns(LockBasedStorageManager("FallbackBuiltIns")) {

    init {
        createBuiltInsModule(true)
    }

    override fun getPlatformDependentDeclarationFilter(): PlatformDependentDeclarationFilter.All {
        // Accepts every platform-dependent declaration.
        return PlatformDependentDeclarationFilter.All.INSTANCE
    }

    companion object {
        val instance: KotlinBuiltIns = FallbackBuiltIns()
    }
}
