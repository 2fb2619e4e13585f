package adjust

import android.app.Application
import app.base.BaseEditorViewModel
import app.editor.util.toEditorType
import app.editor.util.defaultFraction
import app.editor.util.valueFromFraction
import com.fenvaro.collage.template.data.model.AdjustType
import com.fenvaro.editor.simple.data.AdjustModel
import com.fenvaro.media.matrix.editor_v2.data.CoBundle
import com.fenvaro.media.matrix.editor_v2.data.putIntensity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** The adjust list of the dial panel. */
class AdjustListState(val adjusts: List<AdjustModel>)

/**
 * The simple editor's adjustments: one model per type, the selected one, and each change applied
 * to the loaded media as the engine's adjust filter (a switched-off type gets its neutral value).
 */
class AdjustViewModel(application: Application) : BaseEditorViewModel(application) {

    private val models = AdjustType.entries.map { AdjustModel(it, it.defaultFraction()) }
    private val listFlow = MutableStateFlow(AdjustListState(models))
    private val changes = MutableSharedFlow<AdjustModel>(extraBufferCapacity = 8)
    private var selected = 0

    fun adjustListFlow(): Flow<AdjustListState> = listFlow

    fun progressFlow(): Flow<AdjustModel> = changes

    fun selectedIndex(): Int = selected

    fun selectIndex(index: Int) {
        selected = index
    }

    fun updateAdjust(model: AdjustModel) = apply(model)

    fun toggleAdjust(model: AdjustModel) = apply(model)

    fun commitAdjust(model: AdjustModel) = apply(model)

    private fun apply(model: AdjustModel) {
        models.firstOrNull { it.adjustType == model.adjustType }?.let {
            it.progress = model.progress
            it.isEnable = model.isEnable
        }
        val fraction = if (model.isEnable) model.progress else model.adjustType.defaultFraction()
        val bundle = CoBundle()
        putIntensity(bundle, model.adjustType.valueFromFraction(fraction))
        currentComponent()?.setAdjustFilter(model.adjustType.toEditorType(), bundle)
        changes.tryEmit(model.copy())
    }
}
