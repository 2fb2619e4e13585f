/*
 * Pushes filter, skin, face-shape and makeup settings into the effect SDK and reads them back.
 * Writes take two routes: the apply methods go through the face beauty object of the manager
 * returned by getEffectManagerFromApplier(), while setBeautyIntensity and setEnhanceIntensity
 * write straight to beautyEngine, which bindEffectManager hands to setFaceBeauty and which the
 * getters read from. Every manager access passes through getEffectManagerFromApplier(), which
 * rebinds the singleton when its face beauty is missing, restoring defaults, the engine, the
 * renderer listener and the remembered prop. Makeup goes through one lazily built MakeupEffects
 * renderer.
 */
package app.beauty2

import entity.ColorParams
import entity.EffectPath
import kit.EffectManager
import params.ActiveItem
import params.BeautyParams
import params.CombinedParams
import params.FilterParams
import params.MakeupValues
import params.RenderParams
import beauty.BeautyEngine
import lanvino.AiRequestParams
import prop.Filter2
import armask.ArMaskFilter
import custombackground.CustomBackgroundFilter
import facewarp.FaceWarpFilter
import gesture.GestureFilter
import outline.PresetFilter
import background.BackgroundFilter
import normal.NormalFilter
import makeup2.MakeupEffects
import touch.TouchFilter
import app.callback.FuSdkConfigurator

/* 美颜参数应用器：封装 SDK 与 effect 包的参数注入。 */
class BeautyParamsApplier(
    private val sdkInitConfigurator: FuSdkConfigurator
) {
    /**
     * Null only until init; afterwards replaced whenever getEffectManagerFromApplier() finds its
     * face beauty missing.
     */
    private var effectManager: EffectManager? = null
    /**
     * Built once from the configurator's face beauty path and kept across rebinds; each newly
     * bound manager gets this same engine, so values set on it carry over.
     */
    private val beautyEngine: BeautyEngine = BeautyEngine(EffectPath(sdkInitConfigurator.getFaceBeautyPath()))
    /**
     * Built on the first getRenderer() call, which happens during init inside bindEffectManager,
     * and kept for the applier's lifetime; later rebinds do not rebuild it.
     */
    private val rendererLazy = lazy { createRenderer() }
    /**
     * Last prop added by setActiveItem; bindEffectManager re-adds it to a freshly bound manager.
     */
    private var currentFilter: Filter2? = null
    /**
     * Reused by getSkinParams(): every call refills and returns this same object, so a caller that
     * keeps it sees the next call's values.
     */
    private val skinParams = MakeupValues()
    /**
     * Refilled and returned by getBeautyParams() on each call, with the same sharing rule as
     * skinParams.
     */
    private val beautyParams = BeautyParams()

    init {
        // Runs the first bind: with the field still null, getEffectManagerFromApplier() fetches
        // the singleton, stores it and calls bindEffectManager before this assignment stores it
        // again.
        effectManager = getEffectManagerFromApplier()
    }

    /* 应用滤镜参数。 */
    fun applyFilterParams(filterParams: FilterParams) {
        // Two separate lookups; when there is no face beauty each setter is skipped silently
        // instead of failing.
        getEffectManagerFromApplier().getFaceBeauty()?.setFilterName(filterParams.getName())
        getEffectManagerFromApplier().getFaceBeauty()?.setFilterIntensity(filterParams.getIntensity())
    }

    /* 应用滤镜/美肤/美型/美妆合并参数。 */
    fun applyParams(params: CombinedParams) {
        // Each group is optional and a null group leaves that group's current values untouched;
        // the order is filter, skin, shape, then makeup.
        params.getFilterParams()?.let { applyFilterParams(it) }
        params.getSkinParams()?.let { applySkinParams(it) }
        params.getBeautyParams()?.let { applyBeautyParams(it) }
        // Makeup goes to the renderer rather than the face beauty object, so it is not gated by
        // the face beauty null check.
        params.getRenderParams()?.let { getRenderer().applyParameters(it) }
    }

    /* 应用美妆参数。 */
    fun applyRenderParams(renderParams: RenderParams) {
        getRenderer().applyParameters(renderParams)
    }

    /* 应用美颜参数。 */
    fun applyBeautyParams(beautyParams: BeautyParams) {
        // Copies all 26 shape intensities one to one; if the manager still has no face beauty
        // after the rebind check, nothing is written.
        getEffectManagerFromApplier().getFaceBeauty()?.let { processor ->
            processor.setCheekThinningIntensity(beautyParams.getCheekThinningIntensity())
            processor.setCheekVIntensity(beautyParams.getCheekVIntensity())
            processor.setCheekNarrowIntensity(beautyParams.getCheekNarrowIntensity())
            processor.setCheekShortIntensity(beautyParams.getCheekShortIntensity())
            processor.setCheekSmallIntensity(beautyParams.getCheekSmallIntensity())
            processor.setCheekBonesIntensity(beautyParams.getCheekBonesIntensity())
            processor.setLowerJawIntensity(beautyParams.getLowerJawIntensity())
            processor.setEyeEnlargingIntensity(beautyParams.getEyeEnlargingIntensity())
            processor.setEyeCircleIntensity(beautyParams.getEyeCircleIntensity())
            processor.setChinIntensity(beautyParams.getChinIntensity())
            processor.setForHeadIntensity(beautyParams.getForHeadIntensity())
            processor.setNoseIntensity(beautyParams.getNoseIntensity())
            processor.setMouthIntensity(beautyParams.getMouthIntensity())
            processor.setCanthusIntensity(beautyParams.getCanthusIntensity())
            processor.setEyeSpaceIntensity(beautyParams.getEyeSpaceIntensity())
            processor.setEyeRotateIntensity(beautyParams.getEyeRotateIntensity())
            processor.setLongNoseIntensity(beautyParams.getLongNoseIntensity())
            processor.setPhiltrumIntensity(beautyParams.getPhiltrumIntensity())
            processor.setSmileIntensity(beautyParams.getSmileIntensity())
            processor.setBrowHeightIntensity(beautyParams.getBrowHeightIntensity())
            processor.setBrowSpaceIntensity(beautyParams.getBrowSpaceIntensity())
            processor.setEyeLidIntensity(beautyParams.getEyeLidIntensity())
            processor.setEyeHeightIntensity(beautyParams.getEyeHeightIntensity())
            processor.setBrowThickIntensity(beautyParams.getBrowThickIntensity())
            processor.setLipThickIntensity(beautyParams.getLipThickIntensity())
            processor.setFaceThreeIntensity(beautyParams.getFaceThreeIntensity())
        }
    }

    /* 设置美型强度。 */
    fun setBeautyIntensity(key: String, value: Double) {
        // Keys map to engine setters; an unknown key matches no branch and is ignored without
        // error. Example: ("nose_intensity", 0.5) calls beautyEngine.setNoseIntensity(0.5). These
        // writes go to the engine directly, with no manager lookup or rebind.
        when (key) {
            "brow_height_intensity" -> beautyEngine.setBrowHeightIntensity(value)
            "eye_enlarging_intensity" -> beautyEngine.setEyeEnlargingIntensity(value)
            "cheek_bones_intensity" -> beautyEngine.setCheekBonesIntensity(value)
            "cheek_thinning_intensity" -> beautyEngine.setCheekThinningIntensity(value)
            "eye_space_intensity" -> beautyEngine.setEyeSpaceIntensity(value)
            "lip_thick_intensity" -> beautyEngine.setLipThickIntensity(value)
            "canthus_intensity" -> beautyEngine.setCanthusIntensity(value)
            "brow_space_intensity" -> beautyEngine.setBrowSpaceIntensity(value)
            "eye_circle_intensity" -> beautyEngine.setEyeCircleIntensity(value)
            "for_head_intensity" -> beautyEngine.setForHeadIntensity(value)
            "cheek_small_intensity" -> beautyEngine.setCheekSmallIntensity(value)
            "cheek_narrow_intensity" -> beautyEngine.setCheekNarrowIntensity(value)
            "mouth_intensity" -> beautyEngine.setMouthIntensity(value)
            "brow_thick_intensity" -> beautyEngine.setBrowThickIntensity(value)
            "lower_jaw_intensity" -> beautyEngine.setLowerJawIntensity(value)
            "face_three_intensity" -> beautyEngine.setFaceThreeIntensity(value)
            "smile_intensity" -> beautyEngine.setSmileIntensity(value)
            "eye_height_intensity" -> beautyEngine.setEyeHeightIntensity(value)
            "chin_intensity" -> beautyEngine.setChinIntensity(value)
            "long_nose_intensity" -> beautyEngine.setLongNoseIntensity(value)
            "eye_rotate_intensity" -> beautyEngine.setEyeRotateIntensity(value)
            "cheek_short_intensity" -> beautyEngine.setCheekShortIntensity(value)
            "cheek_v_intensity" -> beautyEngine.setCheekVIntensity(value)
            "eye_lid_intensity" -> beautyEngine.setEyeLidIntensity(value)
            "philtrum_intensity" -> beautyEngine.setPhiltrumIntensity(value)
            "nose_intensity" -> beautyEngine.setNoseIntensity(value)
        }
    }

    /* 应用皮肤参数。 */
    fun applySkinParams(skinParams: MakeupValues) {
        // Copies the eight skin intensities; skipped entirely when no face beauty is available.
        getEffectManagerFromApplier().getFaceBeauty()?.let { processor ->
            processor.setBlurIntensity(skinParams.getBlurIntensity())
            processor.setColorIntensity(skinParams.getColorIntensity())
            processor.setRedIntensity(skinParams.getRedIntensity())
            processor.setSharpenIntensity(skinParams.getSharpenIntensity())
            processor.setEyeBrightIntensity(skinParams.getEyeBrightIntensity())
            processor.setToothIntensity(skinParams.getToothIntensity())
            processor.setRemovePouchIntensity(skinParams.getRemovePouchIntensity())
            processor.setRemoveLawPatternIntensity(skinParams.getRemoveLawPatternIntensity())
        }
    }

    /* 设置美肤强度。 */
    fun setEnhanceIntensity(key: String, value: Double) {
        // Same keyed dispatch as setBeautyIntensity for the eight skin intensities; unmatched keys
        // are dropped.
        when (key) {
            "sharpen_intensity" -> beautyEngine.setSharpenIntensity(value)
            "blur_intensity" -> beautyEngine.setBlurIntensity(value)
            "color_intensity" -> beautyEngine.setColorIntensity(value)
            "tooth_intensity" -> beautyEngine.setToothIntensity(value)
            "remove_law_pattern_intensity" -> beautyEngine.setRemoveLawPatternIntensity(value)
            "red_intensity" -> beautyEngine.setRedIntensity(value)
            "remove_pouch_intensity" -> beautyEngine.setRemovePouchIntensity(value)
            "eye_bright_intensity" -> beautyEngine.setEyeBrightIntensity(value)
        }
    }

    /* 切换道具。 */
    fun setActiveItem(activeItem: ActiveItem?) {
        // Clears every prop first, so at most one item from this class is active and a null item
        // simply turns props off.
        getEffectManagerFromApplier().getPropContainer().removeAllProps()
        if (activeItem != null) {
            val assetPath = EffectPath(activeItem.getPath())
            // The when is an expression over the enum, so it must cover every ActiveItem.Type; a
            // new type will not compile until it gets a branch.
            val filter: Filter2 = when (activeItem.getType()) {
                ActiveItem.Type.NORMAL -> NormalFilter(assetPath)
                ActiveItem.Type.ARMASK -> ArMaskFilter(assetPath)
                ActiveItem.Type.EXPRESSION -> AiRequestParams(assetPath)
                ActiveItem.Type.FACEWARP -> FaceWarpFilter(assetPath)
                ActiveItem.Type.GESTURE -> GestureFilter(assetPath)
                ActiveItem.Type.TOUCH -> TouchFilter(assetPath)
                // Both types load the item's own path into a BackgroundFilter.
                ActiveItem.Type.BACKGROUND,
                ActiveItem.Type.PORTRAIT_SEGMENTATION -> BackgroundFilter(assetPath)
                ActiveItem.Type.OUTLINE_BACKGROUND -> PresetFilter(assetPath).apply {
                    // Outline gap, size and RGB color apply only when the item carries outline
                    // params; otherwise the PresetFilter keeps its own settings.
                    activeItem.getOutlineParams()?.let { params ->
                        setLineGap(params.getLineGap())
                        setLineSize(params.getLineSize())
                        setLineColor(ColorParams(params.getRed(), params.getGreen(), params.getBlue()))
                    }
                }
                // Ignores the item's path and loads the configurator's background segmentation
                // path instead.
                ActiveItem.Type.CUSTOM_BACKGROUND -> CustomBackgroundFilter(EffectPath(sdkInitConfigurator.getBgSegmentPath()))
            }
            // Stored before adding so a later rebind can re-add the same filter object.
            currentFilter = filter
            getEffectManagerFromApplier().getPropContainer().addProp(filter)
        } else {
            // Leaves nothing for the next rebind to re-add.
            currentFilter = null
        }
    }

    /* 重置所有参数。 */
    fun resetAllParams() {
        // Clears makeup, then pushes defaults for filter, skin and shape; the active prop and
        // currentFilter are left as they are.
        getRenderer().clearAll()
        applyFilterParams(FilterParams.defaults())
        applySkinParams(MakeupValues.defaults())
        applyBeautyParams(BeautyParams.defaults())
    }

    /* 重置渲染器参数。 */
    fun resetRenderer() {
        // Clears only makeup; filter, skin, shape and props stay.
        getRenderer().clearAll()
    }

    /* 获取滤镜参数快照。 */
    fun getMakeupParams(): FilterParams = FilterParams(beautyEngine.getFilterName(), beautyEngine.getFilterIntensity())

    /**
     * Raw values reported by the makeup renderer; may be null.
     */
    fun getItemParams(): Map<*, *>? {
        return getRenderer().getValues()
    }

    /* 获取美颜参数快照。 */
    fun getBeautyParams(): BeautyParams {
        // Reads from beautyEngine, not through the manager, so no rebind happens here; the result
        // is the shared beautyParams field, not a new copy.
        val engine = beautyEngine
        beautyParams.setCheekThinningIntensity(engine.getCheekThinningIntensity())
        beautyParams.setCheekVIntensity(engine.getCheekVIntensity())
        beautyParams.setCheekNarrowIntensity(engine.getCheekNarrowIntensity())
        beautyParams.setCheekShortIntensity(engine.getCheekShortIntensity())
        beautyParams.setCheekSmallIntensity(engine.getCheekSmallIntensity())
        beautyParams.setCheekBonesIntensity(engine.getCheekBonesIntensity())
        beautyParams.setLowerJawIntensity(engine.getLowerJawIntensity())
        beautyParams.setEyeEnlargingIntensity(engine.getEyeEnlargingIntensity())
        beautyParams.setEyeCircleIntensity(engine.getEyeCircleIntensity())
        beautyParams.setChinIntensity(engine.getChinIntensity())
        beautyParams.setForHeadIntensity(engine.getForHeadIntensity())
        beautyParams.setNoseIntensity(engine.getNoseIntensity())
        beautyParams.setMouthIntensity(engine.getMouthIntensity())
        beautyParams.setCanthusIntensity(engine.getCanthusIntensity())
        beautyParams.setEyeSpaceIntensity(engine.getEyeSpaceIntensity())
        beautyParams.setEyeRotateIntensity(engine.getEyeRotateIntensity())
        beautyParams.setLongNoseIntensity(engine.getLongNoseIntensity())
        beautyParams.setPhiltrumIntensity(engine.getPhiltrumIntensity())
        beautyParams.setSmileIntensity(engine.getSmileIntensity())
        beautyParams.setBrowHeightIntensity(engine.getBrowHeightIntensity())
        beautyParams.setBrowSpaceIntensity(engine.getBrowSpaceIntensity())
        beautyParams.setEyeLidIntensity(engine.getEyeLidIntensity())
        beautyParams.setEyeHeightIntensity(engine.getEyeHeightIntensity())
        beautyParams.setBrowThickIntensity(engine.getBrowThickIntensity())
        beautyParams.setLipThickIntensity(engine.getLipThickIntensity())
        beautyParams.setFaceThreeIntensity(engine.getFaceThreeIntensity())
        return beautyParams
    }

    /* 获取皮肤参数快照。 */
    fun getSkinParams(): MakeupValues {
        // Same pattern for the eight skin values, filled into the shared skinParams field.
        skinParams.setBlurIntensity(beautyEngine.getBlurIntensity())
        skinParams.setColorIntensity(beautyEngine.getColorIntensity())
        skinParams.setRedIntensity(beautyEngine.getRedIntensity())
        skinParams.setSharpenIntensity(beautyEngine.getSharpenIntensity())
        skinParams.setEyeBrightIntensity(beautyEngine.getEyeBrightIntensity())
        skinParams.setToothIntensity(beautyEngine.getToothIntensity())
        skinParams.setRemovePouchIntensity(beautyEngine.getRemovePouchIntensity())
        skinParams.setRemoveLawPatternIntensity(beautyEngine.getRemoveLawPatternIntensity())
        return skinParams
    }

    /**
     * Rebinds when the field is null or its face beauty is gone; the !! relies on either branch
     * having left the field set.
     */
    private fun getEffectManagerFromApplier(): EffectManager {
        // 底层美颜实例被释放后重新获取并绑定。
        if (effectManager?.getFaceBeauty() == null) {
            // Always the singleton; a rebind never creates a separate manager.
            val manager = EffectManager.getInstance()
            // Assigned before binding, so nested calls made during bindEffectManager, such as
            // building the renderer, find this manager already in the field.
            effectManager = manager
            bindEffectManager(manager)
        }
        return effectManager!!
    }

    private fun getRenderer(): MakeupEffects = rendererLazy.value

    /**
     * Ties the renderer to the manager current at first use; the first call comes from
     * bindEffectManager, after setFaceBeauty has run.
     */
    private fun createRenderer(): MakeupEffects {
        return MakeupEffects(getEffectManagerFromApplier())
    }

    /**
     * Forgets the remembered prop only; props already on the container stay until the next
     * setActiveItem, and a rebind will no longer restore it.
     */
    @Suppress("unused")
    fun clearActiveItem() {
        currentFilter = null
    }

    /**
     * Runs the null and face beauty check, with any rebind, and discards the result.
     */
    fun ensureEffectManager() {
        getEffectManagerFromApplier()
    }

    /**
     * Order matters: defaults are applied with the engine, then the engine becomes the face
     * beauty, then the renderer (built on first call) registers its listener, then the remembered
     * prop replaces the manager's props. This method does not store the manager in the
     * effectManager field.
     */
    fun bindEffectManager(effectManager: EffectManager) {
        sdkInitConfigurator.applyBeautyDefaults(effectManager, beautyEngine)
        effectManager.setFaceBeauty(beautyEngine)
        getRenderer().registerListener()
        // With no remembered prop, the manager's existing props are left alone.
        currentFilter?.let {
            effectManager.getPropContainer().removeAllProps()
            effectManager.getPropContainer().addProp(it)
        }
    }

    fun releaseEffectManager() {
        // Goes through the rebind check first, so if the face beauty is already gone a fresh
        // instance is bound and then released.
        getEffectManagerFromApplier().release()
    }
}
