/*
 * Keeps a key-to-value table of face makeup settings and writes each setting into one MakeupEngine
 * through a per-key setter table, holding values back until the render kit reports ready.
 * Construction registers a ready callback and asks the kit to load the engine. Until that callback
 * runs, applyParameters stores values without pushing them, and flushPending later replays the
 * whole table in insertion order. A layout update wipes every stored value before writing its own.
 * Sentinel and detail updates merge into the table or, when shouldClear is set, run a grouped
 * clear handler that resets engine fields and drops the matching keys.
 */
package makeup2

import params.DetailViewModel
import params.EffectParameters
import params.LayoutConfig
import params.ReceiverSentinel
import entity.EffectPath
import model.Color4
import kit.EffectManager
import beauty.MakeupEngine

/**
 * Wraps one MakeupEngine built from a fixed bundle path; renderKit is asked for its current
 * makeup, given the ready callback and told to load the engine.
 */
class MakeupEffects(private val renderKit: EffectManager) {
    /**
     * Set to true only inside flushPending, under lock; while false, applyParameters stores values
     * but does not pass them to the setters.
     */
    private var ready = false
    /**
     * True when an applyParameters call started before readiness; flushPending replays the table
     * only if this is set, then resets it.
     */
    private var pending = false
    private val makeup = MakeupEngine(EffectPath("graphics/face_makeup.bundle"))
    /**
     * Last value stored per setter key; mutableMapOf keeps insertion order, so replays and resets
     * visit keys in the order they were first added, and storing an existing key again keeps its
     * old position.
     */
    private val values = mutableMapOf<String, Any?>()
    
    /**
     * Sentinel id mapped to that sentinel plus the detail view model matched to it, or null until
     * a matching detail arrives.
     */
    private val pendingSources = mutableMapOf<String, Pair<ReceiverSentinel, DetailViewModel?>>()
    private val lock = Any()
    
    // Re-applies the values stored while the render kit was not ready yet.
    private val readyCallback = Runnable { flushPending() }

    /**
     * Runs registerListener during construction, so the callback and the engine load are set up
     * before any caller can pass parameters.
     */
    init {
        registerListener()
    }
    
    /**
     * Acts only when the kit reports no current makeup; otherwise nothing is registered or loaded.
     * The callback is added before loadMakeup is called.
     */
    fun registerListener() {
        if (renderKit.currentMakeup() == null) {
            renderKit.addOnReadyCallback(readyCallback)
            renderKit.loadMakeup(makeup)
        }
    }
    
    /**
     * Looks up the setter for key and runs it against the engine; unknown keys, including every
     * clear_ key, are ignored. A null value, the default, makes each setter write its reset value:
     * 0.0 for intensities, null for bundles, the zero color, 0 for types and false for flags.
     */
    fun applyValue(key: String, value: Any? = null) {
        setters[key]?.setValue(makeup, value)
    }
    
    /**
     * Runs the grouped clear handler for key, if any. The handler resets a block of engine fields
     * and passes back the setter keys it covered, which are dropped from values so later replays
     * and clearAll skip them; clear_eye_liner, for example, removes makeup_intensity_eyeLiner,
     * tex_eyeLiner and makeup_eyeLiner_color.
     */
    fun applyClear(key: String) {
        clearers[key]?.clear(makeup) { clearedKeys ->
            for (k in clearedKeys) values.remove(k)
        }
    }
    
    /**
     * Routes one parameter object: a LayoutConfig replaces the whole table, a ReceiverSentinel or
     * DetailViewModel merges into it and updates pendingSources, and any other EffectParameters
     * type throws NoWhenBranchMatchedException.
     */
    fun applyParameters(parameters: EffectParameters) {
        // pending comes from a read of ready taken outside the lock, so a call that starts before
        // readiness marks the table for the replay in flushPending.
        val r = ready
        pending = !r
        
        if (parameters is LayoutConfig) {
            // clearAll resets every stored key on the engine to its null default and empties
            // values before the new layout is written, so keys missing from the layout do not
            // survive it.
            clearAll()
            synchronized(lock) {
                // Read again under the lock, after clearAll. If the ready callback has run by now,
                // values go straight to the engine. Otherwise they are only stored for flushPending.
                val readyAfterClear = ready
                for ((k, v) in parameters.parameterMap()) {
                    // Right after clearAll the lookup returns null, so this mainly skips entries
                    // whose value is null: a layout mapping tex_lip to null leaves tex_lip neither
                    // stored nor applied.
                    if (values[k] != v) {
                        values[k] = v
                        if (readyAfterClear) applyValue(k, v)
                    }
                }
            }
        } else {
            when (parameters) {
                is ReceiverSentinel, is DetailViewModel -> {
                    synchronized(lock) {
                        for ((k, v) in parameters.parameterMap()) {
                            // shouldClear is asked of the whole object, not of each entry. When it
                            // is true, each key is taken as a clear key such as clear_blusher,
                            // removed from values and passed to applyClear, which runs even before
                            // readiness.
                            if (parameters.shouldClear()) {
                                values.remove(k)
                                applyClear(k)
                            } else {
                                // Stored even when unchanged, unlike in the layout path.
                                values[k] = v
                                // Uses readiness under the lock, so a value arriving while not
                                // ready waits for the replay in flushPending.
                                if (ready) applyValue(k, v)
                            }
                        }
                    }
                    
                    // A sentinel always restarts its entry with no detail, replacing any detail
                    // matched earlier under the same id.
                    when (parameters) {
                        is ReceiverSentinel -> {
                            pendingSources[parameters.id()] = parameters to null
                        }
                        is DetailViewModel -> {
                            // A detail is attached first by exact id, then to a sentinel whose
                            // targetId equals the detail's id; if neither matches, the detail is
                            // not recorded. Example: a sentinel with id a and targetId b receives
                            // a detail with id b under key a.
                            val existing = pendingSources[parameters.id()]
                            if (existing != null) {
                                pendingSources[parameters.id()] = existing.first to parameters
                            } else {
                                // find scans entries in insertion order, so when two sentinels
                                // target the same id only the earlier-added one gets the detail.
                                val keyEntry = pendingSources.entries.find { (_, v) ->
                                    v.first.targetId() == parameters.id()
                                }
                                if (keyEntry != null) {
                                    pendingSources[keyEntry.key] = keyEntry.value.first to parameters
                                }
                            }
                        }
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
    
    /**
     * Invoked through readyCallback. It replays every stored value once if some applyParameters
     * call ran before readiness; later runs find pending false and only set ready again.
     */
    private fun flushPending() {
        synchronized(lock) {
            ready = true
            if (pending) {
                pending = false
                for ((k, v) in values) {
                    applyValue(k, v)
                }
            }
        }
    }
    
    /**
     * Resets every stored key on the engine by applying null, then empties the table; keys already
     * dropped by a clear handler are not touched. Runs whether or not the kit is ready.
     */
    fun clearAll() {
        synchronized(lock) {
            for ((k, _) in values) {
                applyValue(k)
            }
            values.clear()
        }
    }
    
    /**
     * Returns the backing map itself, not a copy, so callers see later changes made by this class.
     */
    fun getValues(): Map<String, Any?> = values

    /**
     * Converts one loosely typed value and writes it to the engine; each implementation picks its
     * own accepted types and default.
     */
    fun interface ValueSetter {
        fun setValue(makeup: MakeupEngine, value: Any?)
    }

    /**
     * Resets a group of engine fields, then calls func with the setter keys of that group so the
     * owner can forget them.
     */
    fun interface ClearHandler {
        fun clear(makeup: MakeupEngine, func: (List<String>) -> Unit)
    }

    companion object {
        /**
         * Zero in all four components; written for null colors and by every clear handler.
         */
        private val defaultColor = Color4(0.0, 0.0, 0.0, 0.0)

        /**
         * Maps each stored key to its setter. The key names here must match those in the clear
         * handlers' key lists, or a cleared value would stay in values and be replayed.
         */
        val setters: Map<String, ValueSetter> = mapOf(
            "lip_type" to ValueSetter { m, v -> m.setLipType(v) },
            "is_two_color" to ValueSetter { m, v -> m.setTwoColor(v) },
            "makeup_lip_highlight_enable" to ValueSetter { m, v -> m.setLipHighlightEnable(v) },
            "makeup_lip_highlight_strength" to ValueSetter { m, v -> m.setLipHighlightStrength(v) },
            "brow_warp" to ValueSetter { m, v -> m.setBrowWarp(v) },
            "machine_level" to ValueSetter { m, v -> m.setMachineLevel(v) },
            "brow_warp_type" to ValueSetter { m, v -> m.setBrowWarpType(v) },
            "makeup_intensity" to ValueSetter { m, v -> m.setMakeupIntensity(v) },
            "makeup_intensity_lip" to ValueSetter { m, v -> m.setLipIntensity(v) },
            "makeup_intensity_eyeLiner" to ValueSetter { m, v -> m.setEyeLinerIntensity(v) },
            "makeup_intensity_blusher" to ValueSetter { m, v -> m.setBlusherIntensity(v) },
            "makeup_intensity_pupil" to ValueSetter { m, v -> m.setPupilIntensity(v) },
            "makeup_intensity_eyeBrow" to ValueSetter { m, v -> m.setEyeBrowIntensity(v) },
            "makeup_intensity_eye" to ValueSetter { m, v -> m.setEyeIntensity(v) },
            "makeup_intensity_eyelash" to ValueSetter { m, v -> m.setEyelashIntensity(v) },
            "makeup_intensity_foundation" to ValueSetter { m, v -> m.setFoundationIntensity(v) },
            "makeup_intensity_highlight" to ValueSetter { m, v -> m.setHighlightIntensity(v) },
            "makeup_intensity_shadow" to ValueSetter { m, v -> m.setShadowIntensity(v) },
            "tex_lip" to ValueSetter { m, v -> m.setLipTexture(v) },
            "tex_brow" to ValueSetter { m, v -> m.setBrowTexture(v) },
            "tex_eye" to ValueSetter { m, v -> m.setEyeTexture(v) },
            "tex_eye2" to ValueSetter { m, v -> m.setEye2Texture(v) },
            "tex_eye3" to ValueSetter { m, v -> m.setEye3Texture(v) },
            "tex_eye4" to ValueSetter { m, v -> m.setEye4Texture(v) },
            "tex_pupil" to ValueSetter { m, v -> m.setPupilTexture(v) },
            "tex_eyeLash" to ValueSetter { m, v -> m.setEyelashTexture(v) },
            "tex_eyeLiner" to ValueSetter { m, v -> m.setEyeLinerTexture(v) },
            "tex_blusher" to ValueSetter { m, v -> m.setBlusherTexture(v) },
            "tex_blusher2" to ValueSetter { m, v -> m.setBlusher2Texture(v) },
            "tex_foundation" to ValueSetter { m, v -> m.setFoundationTexture(v) },
            "tex_highlight" to ValueSetter { m, v -> m.setHighlightTexture(v) },
            "tex_shadow" to ValueSetter { m, v -> m.setShadowTexture(v) },
            "makeup_lip_color" to ValueSetter { m, v -> m.setLipColor(v) },
            "makeup_lip_color_v2" to ValueSetter { m, v -> m.setLipColorV2(v) },
            "makeup_lip_color2" to ValueSetter { m, v -> m.setLipColor2(v) },
            "makeup_eyeLiner_color" to ValueSetter { m, v -> m.setEyeLinerColor(v) },
            "makeup_eyelash_color" to ValueSetter { m, v -> m.setEyelashColor(v) },
            "makeup_blusher_color" to ValueSetter { m, v -> m.setBlusherColor(v) },
            "makeup_blusher_color2" to ValueSetter { m, v -> m.setBlusherColor2(v) },
            "makeup_foundation_color" to ValueSetter { m, v -> m.setFoundationColor(v) },
            "makeup_highlight_color" to ValueSetter { m, v -> m.setHighlightColor(v) },
            "makeup_shadow_color" to ValueSetter { m, v -> m.setShadowColor(v) },
            "makeup_eyeBrow_color" to ValueSetter { m, v -> m.setBrowColor(v) },
            "makeup_pupil_color" to ValueSetter { m, v -> m.setPupilColor(v) },
            "makeup_eye_color" to ValueSetter { m, v -> m.setEyeColor(v) },
            "makeup_eye_color2" to ValueSetter { m, v -> m.setEyeColor2(v) },
            "makeup_eye_color3" to ValueSetter { m, v -> m.setEyeColor3(v) },
            "makeup_eye_color4" to ValueSetter { m, v -> m.setEyeColor4(v) },
            "blend_type_tex_eye" to ValueSetter { m, v -> m.setBlendTypeEye(v) },
            "blend_type_tex_eye2" to ValueSetter { m, v -> m.setBlendTypeEye2(v) },
            "blend_type_tex_eye3" to ValueSetter { m, v -> m.setBlendTypeEye3(v) },
            "blend_type_tex_eye4" to ValueSetter { m, v -> m.setBlendTypeEye4(v) },
            "blend_type_tex_eyeLash" to ValueSetter { m, v -> m.setBlendTypeEyelash(v) },
            "blend_type_tex_eyeLiner" to ValueSetter { m, v -> m.setBlendTypeEyeLiner(v) },
            "blend_type_tex_blusher" to ValueSetter { m, v -> m.setBlendTypeBlusher(v) },
            "blend_type_tex_blusher2" to ValueSetter { m, v -> m.setBlendTypeBlusher2(v) },
            "blend_type_tex_pupil" to ValueSetter { m, v -> m.setBlendTypePupil(v) }
        )

        /**
         * Maps clear_ keys to grouped reset handlers; none of these keys appears in setters, so
         * applyValue ignores them.
         */
        val clearers: Map<String, ClearHandler> = mapOf(
            "clear_lip_stick" to ClearHandler { m, callback -> m.clearLipStick(callback) },
            "clear_blusher" to ClearHandler { m, callback -> m.clearBlusher(callback) },
            "clear_eye_liner" to ClearHandler { m, callback -> m.clearEyeLiner(callback) },
            "clear_eye_shadow" to ClearHandler { m, callback -> m.clearEyeShadow(callback) },
            "clear_eye_brow" to ClearHandler { m, callback -> m.clearEyeBrow(callback) },
            "clear_eye_pupil" to ClearHandler { m, callback -> m.clearEyePupil(callback) },
            "clear_eye_lash" to ClearHandler { m, callback -> m.clearEyeLash(callback) },
            "clear_foundation" to ClearHandler { m, callback -> m.clearFoundation(callback) },
            "clear_high_light" to ClearHandler { m, callback -> m.clearHighlight(callback) },
            "clear_shadow" to ClearHandler { m, callback -> m.clearShadow(callback) }
        )


        /**
         * An Int is used as is, a Double is truncated (3.9 becomes 3) and anything else gives 0.
         */
        private fun MakeupEngine.setLipType(v: Any?) { lipType = when(v) { is Int -> v; is Double -> v.toInt(); else -> 0 } }
        private fun MakeupEngine.setTwoColor(v: Any?) { twoColor = (v as? Boolean) ?: false }
        private fun MakeupEngine.setLipHighlightEnable(v: Any?) { lipHighlightEnabled = (v as? Boolean) ?: false }
        /**
         * Accepts a Double or widens a Float; an Int such as 1 is not converted and yields 0.0.
         * Every intensity setter below follows the same rule.
         */
        private fun MakeupEngine.setLipHighlightStrength(v: Any?) { lipHighlightStrength = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        private fun MakeupEngine.setBrowWarp(v: Any?) { browWarp = (v as? Boolean) ?: false }
        /**
         * True only for a Double equal to 1.0; the Int 1 or the Boolean true gives false.
         */
        private fun MakeupEngine.setMachineLevel(v: Any?) { machineLevel = v != null && (v as? Double) == 1.0 }
        private fun MakeupEngine.setBrowWarpType(v: Any?) { browWarpType = when(v) { is Int -> v; is Double -> v.toInt(); else -> 0 } }
        private fun MakeupEngine.setMakeupIntensity(v: Any?) { makeupIntensity = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        private fun MakeupEngine.setLipIntensity(v: Any?) { lipIntensity = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        private fun MakeupEngine.setEyeLinerIntensity(v: Any?) { eyeLinerIntensity = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        private fun MakeupEngine.setBlusherIntensity(v: Any?) { blusherIntensity = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        private fun MakeupEngine.setPupilIntensity(v: Any?) { pupilIntensity = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        private fun MakeupEngine.setEyeBrowIntensity(v: Any?) { eyeBrowIntensity = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        private fun MakeupEngine.setEyeIntensity(v: Any?) { eyeIntensity = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        private fun MakeupEngine.setEyelashIntensity(v: Any?) { eyelashIntensity = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        private fun MakeupEngine.setFoundationIntensity(v: Any?) { foundationIntensity = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        private fun MakeupEngine.setHighlightIntensity(v: Any?) { highlightIntensity = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        private fun MakeupEngine.setShadowIntensity(v: Any?) { shadowIntensity = v as? Double ?: (v as? Float)?.toDouble() ?: 0.0 }
        /**
         * Only a String ending in .bundle becomes a path; lip.png, or any non-String, sets the
         * bundle to null. The texture setters below share this rule.
         */
        private fun MakeupEngine.setLipTexture(v: Any?) { lipBundle = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setBrowTexture(v: Any?) { eyeBrowBundle = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setEyeTexture(v: Any?) { eyeBundle = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setEye2Texture(v: Any?) { eyeBundle2 = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setEye3Texture(v: Any?) { eyeBundle3 = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setEye4Texture(v: Any?) { eyeBundle4 = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setPupilTexture(v: Any?) { pupilBundle = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setEyelashTexture(v: Any?) { eyelashBundle = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setEyeLinerTexture(v: Any?) { eyeLinerBundle = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setBlusherTexture(v: Any?) { blusherBundle = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setBlusher2Texture(v: Any?) { blusherBundle2 = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setFoundationTexture(v: Any?) { foundationBundle = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setHighlightTexture(v: Any?) { highlightBundle = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        private fun MakeupEngine.setShadowTexture(v: Any?) { shadowBundle = if (v is String && v.endsWith(".bundle")) EffectPath(v) else null }
        
        private fun MakeupEngine.setLipColor(v: Any?) {
            // When lipType is 7 the same color also goes to lipColorV2. This reads the engine's
            // current lipType, so lip_type has to be applied before makeup_lip_color; replays
            // follow the table's insertion order, so this holds when lip_type was stored first.
            val isLipMode7 = lipType == 7
            val color = v?.let { toColor(it) } ?: defaultColor
            if (isLipMode7) lipColorV2 = color
            lipColor = color
        }
        /**
         * These color setters fall back to the zero color only for null; a non-null value of an
         * unsupported type still reaches toColor, which returns zeros.
         */
        private fun MakeupEngine.setLipColorV2(v: Any?) { lipColorV2 = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setLipColor2(v: Any?) { lipColor2 = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setEyeLinerColor(v: Any?) { eyeLinerColor = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setEyelashColor(v: Any?) { eyelashColor = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setBlusherColor(v: Any?) { blusherColor = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setBlusherColor2(v: Any?) { blusherColor2 = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setFoundationColor(v: Any?) { foundationColor = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setHighlightColor(v: Any?) { highlightColor = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setShadowColor(v: Any?) { shadowColor = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setBrowColor(v: Any?) { eyeBrowColor = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setPupilColor(v: Any?) { pupilColor = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setEyeColor(v: Any?) { eyeColor = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setEyeColor2(v: Any?) { eyeColor2 = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setEyeColor3(v: Any?) { eyeColor3 = v?.let { toColor(it) } ?: defaultColor }
        private fun MakeupEngine.setEyeColor4(v: Any?) { eyeColor4 = v?.let { toColor(it) } ?: defaultColor }
        
        /**
         * Only an Int is accepted here; unlike lip_type, a Double such as 2.0 gives 0.
         */
        private fun MakeupEngine.setBlendTypeEye(v: Any?) { eyeBlendType = if (v is Int) v else 0 }
        private fun MakeupEngine.setBlendTypeEye2(v: Any?) { eyeBlendType2 = if (v is Int) v else 0 }
        private fun MakeupEngine.setBlendTypeEye3(v: Any?) { eyeBlendType3 = if (v is Int) v else 0 }
        private fun MakeupEngine.setBlendTypeEye4(v: Any?) { eyeBlendType4 = if (v is Int) v else 0 }
        private fun MakeupEngine.setBlendTypeEyelash(v: Any?) { eyelashBlendType = if (v is Int) v else 0 }
        private fun MakeupEngine.setBlendTypeEyeLiner(v: Any?) { eyeLinerBlendType = if (v is Int) v else 0 }
        private fun MakeupEngine.setBlendTypeBlusher(v: Any?) { blusherBlendType = if (v is Int) v else 0 }
        private fun MakeupEngine.setBlendTypeBlusher2(v: Any?) { blusherBlendType2 = if (v is Int) v else 0 }
        private fun MakeupEngine.setBlendTypePupil(v: Any?) { pupilBlendType = if (v is Int) v else 0 }
        
        /**
         * Resets lip fields to the values their setters give for null, then reports the keys to
         * forget; lip_type is not among them, so a stored lip type survives the clear.
         */
        private fun MakeupEngine.clearLipStick(func: (List<String>) -> Unit) {
            lipIntensity = 0.0; lipBundle = null; lipColor = defaultColor; lipColorV2 = defaultColor; lipColor2 = defaultColor
            twoColor = false; lipHighlightEnabled = false; lipHighlightStrength = 0.0
            val keys = listOf("makeup_intensity_lip", "tex_lip", "makeup_lip_color", "makeup_lip_color_v2", 
                              "makeup_lip_color2", "is_two_color", "makeup_lip_highlight_enable", 
                              "makeup_lip_highlight_strength")
            func(keys)
        }
        
        private fun MakeupEngine.clearBlusher(func: (List<String>) -> Unit) {
            blusherIntensity = 0.0; blusherBundle = null; blusherColor = defaultColor; blusherColor2 = defaultColor
            val keys = listOf("makeup_intensity_blusher", "tex_blusher", "makeup_blusher_color", 
                              "makeup_blusher_color2")
            func(keys)
        }
        
        private fun MakeupEngine.clearEyeLiner(func: (List<String>) -> Unit) {
            eyeLinerIntensity = 0.0; eyeLinerBundle = null; eyeLinerColor = defaultColor
            val keys = listOf("makeup_intensity_eyeLiner", "tex_eyeLiner", "makeup_eyeLiner_color")
            func(keys)
        }
        
        /**
         * Covers the four eye textures and colors together, but not the blend_type_tex_eye keys,
         * which stay stored.
         */
        private fun MakeupEngine.clearEyeShadow(func: (List<String>) -> Unit) {
            eyeIntensity = 0.0; eyeBundle = null; eyeBundle2 = null; eyeBundle3 = null; eyeBundle4 = null; eyeColor = defaultColor
            eyeColor2 = defaultColor; eyeColor3 = defaultColor; eyeColor4 = defaultColor
            val keys = listOf("makeup_intensity_eye",
                              "tex_eye", "tex_eye2", "tex_eye3", "tex_eye4", "makeup_eye_color", 
                              "makeup_eye_color2", "makeup_eye_color3", "makeup_eye_color4")
            func(keys)
        }
        
        private fun MakeupEngine.clearEyeBrow(func: (List<String>) -> Unit) {
            eyeBrowIntensity = 0.0; eyeBrowBundle = null; eyeBrowColor = defaultColor
            val keys = listOf("makeup_intensity_eyeBrow", "tex_brow", "makeup_eyeBrow_color")
            func(keys)
        }
        
        private fun MakeupEngine.clearEyePupil(func: (List<String>) -> Unit) {
            pupilIntensity = 0.0; pupilBundle = null; pupilColor = defaultColor
            val keys = listOf("makeup_intensity_pupil", "tex_pupil", "makeup_pupil_color")
            func(keys)
        }
        
        private fun MakeupEngine.clearEyeLash(func: (List<String>) -> Unit) {
            eyelashIntensity = 0.0; eyelashBundle = null; eyelashColor = defaultColor
            val keys = listOf("makeup_intensity_eyelash", "tex_eyeLash", "makeup_eyelash_color")
            func(keys)
        }
        
        private fun MakeupEngine.clearFoundation(func: (List<String>) -> Unit) {
            foundationIntensity = 0.0; foundationBundle = null; foundationColor = defaultColor
            val keys = listOf("makeup_intensity_foundation", "tex_foundation", "makeup_foundation_color")
            func(keys)
        }
        
        private fun MakeupEngine.clearHighlight(func: (List<String>) -> Unit) {
            highlightIntensity = 0.0; highlightBundle = null; highlightColor = defaultColor
            val keys = listOf("makeup_intensity_highlight", "tex_highlight", "makeup_highlight_color")
            func(keys)
        }
        
        private fun MakeupEngine.clearShadow(func: (List<String>) -> Unit) {
            shadowIntensity = 0.0; shadowBundle = null; shadowColor = defaultColor
            val keys = listOf("makeup_intensity_shadow", "tex_shadow", "makeup_shadow_color")
            func(keys)
        }

        // Accepts an RGBA array with components in 0..1 or a packed ARGB integer.
        private fun toColor(value: Any?): Color4 {
            // The array form scales each of the four components by 255 in order, so 1.0, 0.5, 0.0,
            // 1.0 becomes 255, 127.5, 0, 255; arrays of any other length fall through to the zero
            // result.
            if (value is DoubleArray && value.size == 4) {
                return Color4(value[0] * 255, value[1] * 255, value[2] * 255, value[3] * 255)
            }
            // A Double is truncated to an Int first, so 1.5 is read as the packed value 1.
            val colorInt = when (value) {
                is Int -> value
                is Double -> value.toInt()
                else -> return Color4(0.0, 0.0, 0.0, 0.0)
            }
            // Unpacks bits 16 to 23, 8 to 15 and 0 to 7 first and bits 24 to 31 last; for the
            // packed value 0xFF336699 that gives 51, 102, 153 and 255, all within 0 to 255 like
            // the scaled array form.
            return Color4(
                ((colorInt shr 16) and 0xFF).toDouble(),
                ((colorInt shr 8) and 0xFF).toDouble(),
                (colorInt and 0xFF).toDouble(),
                ((colorInt shr 24) and 0xFF).toDouble()
            )
        }
    }
}
