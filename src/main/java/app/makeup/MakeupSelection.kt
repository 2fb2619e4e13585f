package app.makeup

import android.content.Context
import android.util.AttributeSet
import model.BundleState
import org.json.JSONObject
import java.io.File

/**
 * A makeup combination (a look) as the camera applies it: its key, its strength (0..1), whether the
 * user saved it, and the makeup render values it puts on the face. One from the combination config
 * (res/xml) also has its name, its bundle file ([url]: bundled in assets/makeup/ or downloaded into
 * files/makeup/), its download [state], the filter strength of its style and whether its slider hides.
 */
class MakeupSelection(
    val key: String,
    var intensity: Double,
    val isCustom: Boolean = false,
    val params: Map<String, Any> = emptyMap(),
    val name: String = key,
    val url: String = "",
    var state: BundleState = BundleState.STATE_NONE,
    val strength: Double = intensity,
    val isHidden: Boolean = false
) {
    constructor(other: MakeupSelection) : this(
        other.key, other.intensity, other.isCustom, other.params, other.name, other.url, other.state,
        other.strength, other.isHidden
    )

    /** One <MakeupCombination key name url state="local|remote" intensity strength hidden/> of [groupName]. */
    constructor(context: Context, attrs: AttributeSet, groupName: String) : this(
        attrs.getAttributeValue(null, "key"),
        attrs.getAttributeValue(null, "intensity")?.toDoubleOrNull() ?: 1.0,
        params = attrs.getAttributeValue(null, "url").orEmpty().let { url ->
            if (url.isNotBlank() && attrs.getAttributeValue(null, "state") == "local") {
                context.assets.open("makeup/$url").use { readValues(it.reader().readText()) }
            } else {
                emptyMap()
            }
        },
        name = attrs.getAttributeResourceValue(null, "name", 0).let {
            if (it != 0) context.getString(it) else attrs.getAttributeValue(null, "name").orEmpty()
        },
        url = attrs.getAttributeValue(null, "url").orEmpty(),
        state = when (attrs.getAttributeValue(null, "state")) {
            "local" -> BundleState.STATE_LOCAL
            "remote" -> BundleState.STATE_REMOTE
            else -> BundleState.STATE_NONE
        },
        strength = attrs.getAttributeValue(null, "strength")?.toDoubleOrNull() ?: 1.0,
        isHidden = attrs.getAttributeBooleanValue(null, "hidden", false)
    )

    /** The key its selection is stored under. */
    val id: String get() = key

    /** The "none" combination takes every makeup off. */
    fun isNone(): Boolean = key == "none"

    /** This combination with its downloaded bundle's values. */
    fun downloaded(bundle: File) = MakeupSelection(
        key, intensity, isCustom, readValues(bundle.readText()), name, url, BundleState.STATE_DOWNLOADED, strength, isHidden
    )

    companion object {
        /** A combination bundle here is a JSON object of makeup render values. */
        fun readValues(json: String): Map<String, Any> = JSONObject(json).let { obj ->
            obj.keys().asSequence().associateWith { obj.get(it) }
        }
    }
}
