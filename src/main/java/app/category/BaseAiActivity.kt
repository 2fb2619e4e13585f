package app.category

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import app.injection.AiScreenInjectors
import com.fenvaro.ai.images.feature.history.AiImageHistoryActivity

/**
 * Hilt base of the AI browse screen: its component comes from the app's component through
 * ActivityComponentManager, and its view models from that component's factory.
 */
abstract class BaseAiActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    init {
        // Injected once the context is there, before onCreate, as Hilt's activities are.
        addOnContextAvailableListener {
            if (this is AiImageHistoryActivity) (generatedComponent() as AiScreenInjectors.Activities).inject(this)
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
