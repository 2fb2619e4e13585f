package com.faceunity.fu_ui.entity

import android.content.Context
import app.beauty.ConfigProvider
import app.background.ThumbnailItem
import app.beauty.BeautyPresets
import app.beauty2.BeautyParamsApplier
import app.makeup.MakeupSelection
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import kit.EffectManager
import makeup.MakeupApplier
import makeup.model.MakeupBean
import makeup.model.BeautyParamItem
import makeup.model.MakeupSubOption
import makeup.model.ModelAttributeSlider
import makeup.model.ModelAttributeToggle
import makeup.values.DownloadValues
import params.ActiveItem
import params.FilterParams
import params.ReceiverSentinel
import prop.Filter2
import java.io.File

/**
 * The camera's render repository, behind app.viewmodel.BeautyViewModel: what its panels pick (filter,
 * skin and shape sliders, makeups and combinations, sticker and background props) goes to the render kit
 * through the app's beauty parameter applier. It keeps the filter that is on, the skin and shape sliders
 * (app.beauty.BeautyPresets' lists) with their values and undo history, the makeups on and the current
 * combination. The filter panel's list is app.beauty.ConfigProvider's.
 */
open class FuRenderRepository(private val applier: BeautyParamsApplier) {

    /** Told the filter (name, strength) each time another is put on. */
    interface FilterAcceptor {
        fun onFilterChanged(name: String, intensity: Double)
    }

    private class Change(val skin: Boolean, val key: String, val before: Double, val after: Double)

    private val makeupApplier = MakeupApplier(applier)
    private var acceptor: FilterAcceptor? = null
    private var filterName = FilterParams.defaults().getName()
    private val presets = BeautyPresets()
    private val shapeItems: List<ModelAttributeSlider> = presets.getBeautyParams()
    private val skinItems: List<ModelAttributeToggle> = presets.getColorParams()
    private val undoStack = ArrayList<Change>()
    private val redoStack = ArrayList<Change>()
    private val makeups = LinkedHashMap<String, MakeupBean>()
    private var combination: MakeupSelection? = null
    private val filters = ConfigProvider()

    /** Puts a background prop on; the prop the render kit then holds. */
    fun applyBackground(item: ThumbnailItem): Filter2? {
        applier.setActiveItem(ActiveItem(ActiveItem.Type.BACKGROUND, item.path))
        return activeProp()
    }

    /** Replaces the makeup with [params] (a saved makeup); [refresh] also forgets the combination. */
    fun applyCustomMakeups(params: Map<String, Any>, refresh: Boolean) {
        if (refresh) combination = null
        makeups.clear()
        applier.applyRenderParams(DownloadValues(params))
    }

    /** Releases the render kit's effects. */
    fun release() {
        applier.releaseEffectManager()
    }

    /**
     * A slider move: the filter [key] at [value]. A combination brings the filter of its own key, so
     * when [key] is the current combination's, its makeup strength follows too.
     */
    fun setSliderValue(key: String, value: Double) {
        putFilter(key, value)
        if (combination?.key == key) setCombinationIntensity(value)
    }

    /** Puts a makeup on (its first option's values). */
    fun applyMakeup(bean: MakeupBean) {
        makeups[bean.groupKey] = bean
        makeupApplier.applyMakeup(bean)
    }

    /**
     * Puts a combination on: the makeup is cleared and replaced by its values at its strength.
     * [onChanged] gets whether makeup was cleared for it and the values now on.
     */
    fun applyCombination(selection: MakeupSelection, onChanged: (Boolean, MutableMap<String, Any>) -> Unit) {
        val cleaned = applier.getItemParams()?.isNotEmpty() == true || makeups.isNotEmpty()
        combination = selection
        makeups.clear()
        val values = HashMap<String, Any>(selection.params)
        if (!selection.isNone()) values[INTENSITY] = selection.intensity
        applier.applyRenderParams(DownloadValues(values))
        onChanged(cleaned, current())
    }

    /** Takes the filter [name] off when it is on: the original image comes back. */
    fun removeFilter(name: String) {
        if (name == filterName) {
            val origin = FilterParams.defaults()
            putFilter(origin.getName(), origin.getIntensity())
        }
    }

    /** A skin slider ([key] as the skin panel names it) at [value]. */
    fun setSkinIntensity(key: String, value: Double) {
        record(true, key, value)
        makeupApplier.applySkinIntensity(ModelAttributeToggle(key, 0, 0, 0, value))
    }

    /** A face-shape slider ([key] as the shape panel names it) at [value]. */
    fun setShapeIntensity(key: String, value: Double) {
        record(false, key, value)
        makeupApplier.applyShapeIntensity(ModelAttributeSlider(key, 0, 0, 0, value))
    }

    /** Puts the sticker's bundle on as the one prop, by its bundle type; the prop the render kit then holds. */
    fun applySticker(context: Context, sticker: StickerBean): Filter2? {
        val path = File(File(context.filesDir, "sticker"), sticker.bundleName).path
        applier.setActiveItem(ActiveItem(ActiveItem.Type.forSticker(sticker.bundleType), path))
        return activeProp()
    }

    /** Everything back to the defaults: filter, skin, shape, makeup; the history is dropped. */
    fun resetAll() {
        applier.resetAllParams()
        val origin = FilterParams.defaults()
        filterName = origin.getName()
        acceptor?.onFilterChanged(origin.getName(), origin.getIntensity())
        (shapeItems + skinItems).forEach { it.value = it.modelAttributeData.defaultValue }
        undoStack.clear()
        redoStack.clear()
        makeups.clear()
        combination = null
    }

    /** Takes the combination off with its makeup. */
    fun clearCombination() {
        combination = null
        clearMakeup()
    }

    /** Undoes the last skin or shape change. */
    fun undo() {
        val change = undoStack.removeLastOrNull() ?: return
        redoStack.add(change)
        putSlider(change.skin, change.key, change.before)
    }

    /** Does the last undone change again. */
    fun redo() {
        val change = redoStack.removeLastOrNull() ?: return
        undoStack.add(change)
        putSlider(change.skin, change.key, change.after)
    }

    /** The makeup render values now on. */
    fun currentMakeupParams(): Map<String, Any> = current()

    /** The filter panel's categories, as index ranges over [filterItems]. */
    fun filterCategories(): ArrayList<Any> = ArrayList(filters.ranges)

    /** The filter panel's filters. */
    fun filterItems(): ArrayList<Any> = ArrayList(filters.items)

    /** The face-shape sliders, with their values. */
    fun shapeSliders(): ArrayList<Any> = ArrayList(shapeItems)

    /** The skin sliders, with their values. */
    fun skinSliders(): ArrayList<Any> = ArrayList(skinItems)

    /** Takes the sticker or background prop off. */
    fun clearProp() {
        applier.setActiveItem(null)
    }

    /** The filter back to the original image. */
    fun resetFilter() {
        val origin = FilterParams.defaults()
        putFilter(origin.getName(), origin.getIntensity())
    }

    /** Takes every makeup off. */
    fun clearMakeup() {
        makeups.clear()
        applier.resetRenderer()
    }

    /** The combination's strength. */
    fun setCombinationIntensity(intensity: Double) {
        combination?.intensity = intensity
        applier.applyRenderParams(Strength(intensity))
    }

    /** Puts one option (a colour, a clear …) of a makeup on. */
    fun applyMakeupOption(option: MakeupSubOption) {
        makeupApplier.applyMakeupSubOption(option)
    }

    /** Puts the current combination on again when it is the one keyed [key]. */
    fun reapplyCombination(key: String?) {
        val current = combination ?: return
        if (current.key == key) applyCombination(current) { _, _ -> }
    }

    /** Who is told of filter changes. */
    fun setFilterAcceptor(acceptor: FilterAcceptor) {
        this.acceptor = acceptor
    }

    /** Takes the makeup [bean] off. */
    fun removeMakeup(bean: MakeupBean) {
        if (makeups.remove(bean.groupKey) != null) {
            applier.resetRenderer()
            makeups.values.forEach { makeupApplier.applyMakeup(it) }
        }
    }

    private fun putFilter(name: String, intensity: Double) {
        filterName = name
        applier.applyFilterParams(FilterParams(name, intensity))
        acceptor?.onFilterChanged(name, intensity)
    }

    /** Keeps the change for undo and the slider's new value; a key no slider has keeps no value. */
    private fun record(skin: Boolean, key: String, value: Double) {
        val item = slider(skin, key)
        undoStack.add(Change(skin, key, item?.value ?: 0.0, value))
        redoStack.clear()
        item?.value = value
    }

    private fun putSlider(skin: Boolean, key: String, value: Double) {
        slider(skin, key)?.value = value
        if (skin) {
            makeupApplier.applySkinIntensity(ModelAttributeToggle(key, 0, 0, 0, value))
        } else {
            makeupApplier.applyShapeIntensity(ModelAttributeSlider(key, 0, 0, 0, value))
        }
    }

    private fun slider(skin: Boolean, key: String): BeautyParamItem? =
        (if (skin) skinItems else shapeItems).firstOrNull { it.key == key }

    @Suppress("UNCHECKED_CAST")
    private fun current(): MutableMap<String, Any> =
        (applier.getItemParams() ?: emptyMap<String, Any>()).filterValues { it != null }.toMutableMap() as MutableMap<String, Any>

    private fun activeProp(): Filter2? = EffectManager.getInstance().getPropContainer().props.lastOrNull()

    /** The makeup's overall strength, kept with the other makeup values. */
    private class Strength(private val intensity: Double) : ReceiverSentinel {
        override fun parameterMap(): Map<String, Any?> = mapOf(INTENSITY to intensity)
        override fun id(): String = INTENSITY
        override fun targetId(): String = INTENSITY
    }

    private companion object {
        const val INTENSITY = "makeup_intensity"
    }
}
