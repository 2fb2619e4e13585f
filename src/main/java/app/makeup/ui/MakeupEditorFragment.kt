package app.makeup.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.fenvaro.camera.makeup.commonui.data.FilterIntent
import com.fenvaro.camera.makeup.commonui.data.LookIntent
import com.fenvaro.camera.makeup.commonui.data.MakeupIntent
import com.fenvaro.camera.makeup.commonui.data.ShapeIntent
import com.fenvaro.camera.makeup.commonui.data.SkinIntent
import com.fenvaro.camera.makeup.commonui.data.StickerIntent
import com.fenvaro.camera.makeup.commonui.data.UserIntent
import kotlinx.coroutines.launch

class MakeupEditorFragment : Fragment() {
    /**
     * Extras for activity-scoped view models: a non-null result from the caller's producer wins,
     * otherwise the activity's defaults are used. requireActivity throws if the fragment is not
     * attached.
     */
    internal class ActivityCreationExtras(private val extrasProducer: Function0<CreationExtras>?, private val fragment: Fragment) : Function0<CreationExtras> {
        override fun invoke(): CreationExtras {
            this.extrasProducer?.invoke()?.let {
                return it
            }
            return this.fragment.requireActivity().defaultViewModelCreationExtras
        }
    }

    /**
     * Same precedence as ActivityCreationExtras: the caller's extras first, then the activity's
     * defaults.
     */
    internal class ActivityCreationExtrasFallback(private val extrasProducer: Function0<CreationExtras>?, private val fragment: Fragment) : Function0<CreationExtras> {
        override fun invoke(): CreationExtras {
            this.extrasProducer?.invoke()?.let {
                return it
            }
            return this.fragment.requireActivity().defaultViewModelCreationExtras
        }
    }

    /**
     * Read only when invoked, so the activity must be attached when the view model is first
     * requested, not when this is built.
     */
    internal class ActivityViewModelFactory(private val fragment: Fragment) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
        override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
            return this.fragment.requireActivity().defaultViewModelProviderFactory
        }
    }

    internal class ActivityViewModelFactoryFallback(private val fragment: Fragment) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
        override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
            return this.fragment.requireActivity().defaultViewModelProviderFactory
        }
    }

    /**
     * Activity-scoped store, so view models kept in it outlive this fragment and are shared with
     * anything else using the same activity store.
     */
    internal class ActivityViewModelStore(private val fragment: Fragment) : Function0<androidx.lifecycle.ViewModelStore> {
        override fun invoke(): androidx.lifecycle.ViewModelStore {
            return this.fragment.requireActivity().viewModelStore
        }
    }

    internal class ActivityViewModelStoreOwner(private val fragment: Fragment) : Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore {
            return this.fragment.requireActivity().viewModelStore
        }
    }

    /**
     * Precedence is the caller's extras, then the owner's defaults, then empty extras. Reading
     * ownerLazy.value resolves the owner here, on first use.
     */
    internal class BackStackEntryCreationExtras(private val extrasProducer: Function0<CreationExtras>?, private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
        override fun invoke(): CreationExtras {
            this.extrasProducer?.invoke()?.let {
                return it
            }
            this.ownerLazy.value.let {
                if (it is HasDefaultViewModelProviderFactory) {
                    return it.defaultViewModelCreationExtras
                }
            }
            // Owner provides no default extras
            return CreationExtras.Empty
        }
    }

    internal class BackStackEntryExtrasFallback(private val extrasProducer: Function0<CreationExtras>?, private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
        override fun invoke(): CreationExtras {
            this.extrasProducer?.invoke()?.let {
                return it
            }
            this.ownerLazy.value.let {
                if (it is HasDefaultViewModelProviderFactory) {
                    return it.defaultViewModelCreationExtras
                }
            }
            // Owner provides no default extras
            return CreationExtras.Empty
        }
    }

    /**
     * Uses the owner's default factory when it has one; otherwise falls back to this fragment's
     * own default factory.
     */
    internal class BackStackEntryFactory(private val fragment: Fragment, private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
        override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
            this.ownerLazy.value.let {
                if (it is HasDefaultViewModelProviderFactory) {
                    return it.defaultViewModelProviderFactory
                }
            }
            return this.fragment.defaultViewModelProviderFactory
        }
    }

    /**
     * View models live as long as the lazily resolved owner's store, not this fragment.
     */
    internal class BackStackEntryStore(private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<androidx.lifecycle.ViewModelStore> {
        override fun invoke(): androidx.lifecycle.ViewModelStore {
            return this.ownerLazy.value.viewModelStore
        }
    }

    internal class BackStackEntryStoreOwner(private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore {
            return this.ownerLazy.value.viewModelStore
        }
    }

    internal class FragmentSelf(private val fragment: Fragment) : Function0<Fragment> {
        override fun invoke(): Fragment {
            return this.fragment
        }
    }

    internal class FragmentSupplier(private val fragment: Fragment) : Function0<Fragment> {
        override fun invoke(): Fragment {
            return this.fragment
        }
    }

    internal class IntentActionHandler(
        private val intent: UserIntent,
        private val fragment: MakeupEditorFragment
    ) : Function0<Unit> {

        // Applies the intent's preset when a position is given, otherwise switches to the matching tab
        override fun invoke() {
            when (intent) {
                is StickerIntent -> fragment.handleStickerIntent(intent)
                is FilterIntent -> fragment.handleFilterIntent(intent)
                is SkinIntent -> {
                    // A position of -1 or less means no preset was chosen, so only the tab is
                    // switched.
                    if (intent.position > -1) {
                        // Bound to the view lifecycle so the work is cancelled when the view is
                        // destroyed; viewLifecycleOwner throws if there is no view.
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            applySkinIntent(fragment, intent)
                        }
                    } else {
                        // getTabAt returns null for an index beyond the tab count, and then
                        // nothing is selected.
                        fragment.viewBinding.tabLayout.getTabAt(4)?.let {
                            fragment.viewBinding.tabLayout.selectTab(it)
                        }
                    }
                }
                is LookIntent -> fragment.handleLookIntent(intent)
                is MakeupIntent -> {
                    // Makeup intents have no position check here; they only ever switch tabs.
                    fragment.viewBinding.tabLayout.getTabAt(1)?.let {
                        fragment.viewBinding.tabLayout.selectTab(it)
                    }
                }
                is ShapeIntent -> {
                    if (intent.position > -1) {
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            applyShapeIntent(fragment, intent)
                        }
                    } else {
                        fragment.viewBinding.tabLayout.getTabAt(3)?.let {
                            fragment.viewBinding.tabLayout.selectTab(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * The producer is invoked on every call, so the owner is not cached here.
     */
    internal class OwnerCast(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {
        override fun invoke(): ViewModelStoreOwner {
            return this.ownerProducer.invoke() as ViewModelStoreOwner
        }
    }

    /**
     * Same fallback as BackStackEntryFactory: the owner's default factory if present, else this
     * fragment's.
     */
    internal class ParentViewModelFactory(private val fragment: Fragment, private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
        override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
            this.ownerLazy.value.let {
                if (it is HasDefaultViewModelProviderFactory) {
                    return it.defaultViewModelProviderFactory
                }
            }
            return this.fragment.defaultViewModelProviderFactory
        }
    }

    internal class StoreOwnerCast(private val storeOwnerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {
        override fun invoke(): ViewModelStoreOwner {
            return this.storeOwnerProducer.invoke() as ViewModelStoreOwner
        }
    }
}
