/*
 * savedStateHandle returns a copy of the builder carrying the handle, and build makes a Component
 * whose provider map is searched for the requested class. Each provider constructs a new view
 * model and fetches its repositories and callback at that moment, not when the map is made. KEYS
 * and the map must list the same classes, since the factory picks this component by KEYS and then
 * looks the class up in the map.
 */
package app.injection

import ai.images.repository.AiImageRepository2
import ai.images.repository.GenerationRepository
import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.aihistory.GenerationViewModel
import app.category.CategoryImagesViewModel
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.core.proxy.ProxyUtils
import com.fenvaro.ai.images.data.local.AiImageDatabase
import com.fenvaro.ai.images.feature.detail.DetailViewModel
import com.fenvaro.ai.images.feature.generation.GenerationViewModel2
import com.fenvaro.ai.images.feature.generation.GenerationViewModel3
import com.fenvaro.ai.images.feature.history.AiImageHistoryViewModel
import com.fenvaro.ai.images.tasks.AiImageWorkerFactory
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import imagegen.ImageViewModel
import javax.inject.Provider

/**
 * The view-model component of the AI screens for Hilt's view-model factory: the view models with
 * constructor arguments, built over the host's callback, the catalogue, the generation backend and
 * the task rows. The app's component hands this builder and KEYS to DefaultViewModelFactories.
 */
class AiViewModels @JvmOverloads constructor(
    private val app: Application,
    private val handle: SavedStateHandle = SavedStateHandle(),
) : ViewModelComponentBuilder {
    /**
     * A new builder rather than a changed one: the inner Component reads handle from the builder
     * that built it, so view models get this handle instead of the empty default one.
     */
    override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder = AiViewModels(app, handle)

    /**
     * The lifecycle is dropped, since no view model constructor here takes one.
     */
    override fun viewModelLifecycle(lifecycle: ViewModelLifecycle): ViewModelComponentBuilder = this

    override fun build(): ViewModelComponent = Component()

    private inner class Component : ViewModelComponent, GeneratedComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        // mapOf runs on each call, so the map and its providers are rebuilt every time it is asked
        // for.
        override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = mapOf(
            DetailViewModel::class.java to Provider { DetailViewModel(app, handle, generation(), catalogue()) },
            SyncViewModel::class.java to Provider { SyncViewModel(app, catalogue()) },
            CategoryImagesViewModel::class.java to Provider { CategoryImagesViewModel(catalogue()) },
            ImageViewModel::class.java to Provider { ImageViewModel(catalogue()) },
            GenerationViewModel::class.java to Provider {
                // The only entry handed the callback itself and the task DAO.
                GenerationViewModel(app, generation(), catalogue(), callback(), AiImageDatabase.getInstance(app).taskDao())
            },
            GenerationViewModel2::class.java to Provider { GenerationViewModel2(app, handle, generation(), catalogue()) },
            GenerationViewModel3::class.java to Provider { GenerationViewModel3(app, generation(), catalogue()) },
            AiImageHistoryViewModel::class.java to Provider { AiImageHistoryViewModel(generation(), catalogue()) },
        )

        override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
    }

    /**
     * Fetched anew on each use, like AiScreenInjectors.callback, so catalogue and
     * GenerationViewModel see the proxy's current callback.
     */
    private fun callback(): AiImageCallback = ProxyUtils.getAnnotationAiImageProxy().aiImageCallback

    private fun generation(): GenerationRepository = AiImageWorkerFactory.generationRepository(app)

    /** The catalogue, one per process, set up from the host's settings. */
    private fun catalogue(): AiImageRepository2 = callback().let {
        AiImageRepository2.getOrCreate(app, it.configureUrl, it.pointsRule, it.titleMap, it.excludedCategoryKeys)
    }

    companion object {
        @JvmField
        val KEYS: Map<Class<*>, Boolean> = listOf(
            DetailViewModel::class.java, SyncViewModel::class.java, CategoryImagesViewModel::class.java,
            ImageViewModel::class.java, GenerationViewModel::class.java, GenerationViewModel2::class.java,
            GenerationViewModel3::class.java, AiImageHistoryViewModel::class.java,
        ).associateWith { true }
    }
}
