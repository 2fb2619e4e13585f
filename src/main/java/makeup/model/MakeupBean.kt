package makeup.model

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.InflateException
import com.fenvaro.assemble.R
import makeup.MakeupItemHost

/**
 * One makeup of a group (a lipstick, a blush …) with its options and the colours it shows; the key
 * "none" stands for no makeup of the group. It keeps the option picked and its strength (0..1).
 * A `<MakeupBean>` of the catalogue gives its key, name, icon and the colour its label shows.
 */
class MakeupBean(
    val key: String,
    val name: String?,
    val groupKey: String,
    val nameResId: Int = 0,
    val iconResId: Int = 0,
    val hasColor: Boolean = false,
    val color: Int = 0
) : SubOptionHolder(), MakeupItemHost {
    constructor(context: Context, attrs: AttributeSet, groupKey: String) :
        this(context.obtainStyledAttributes(attrs, R.styleable.MakeupBean, 0, 0), groupKey)

    private constructor(array: TypedArray, groupKey: String) : this(
        if (array.hasValue(R.styleable.MakeupBean_key)) array.getString(R.styleable.MakeupBean_key) ?: ""
        else throw InflateException("MakeupBean need a [key]!!").also { array.recycle() },
        array.getString(R.styleable.MakeupBean_name),
        groupKey,
        array.getResourceId(R.styleable.MakeupBean_name, 0),
        array.getResourceId(R.styleable.MakeupBean_icon, 0),
        array.hasValue(R.styleable.MakeupBean_color),
        array.getColor(R.styleable.MakeupBean_color, 0)
    ) {
        array.recycle()
    }

    /** The makeup's strength, 0..1. */
    var strength: Float = 1f
    val colorList: List<Int> get() = subOptions.flatMap { it.colorArray.toList() }
    private var intensity = 1.0

    override fun select(option: MakeupSubOption) {
        selected = option
    }

    override fun isExpandable(): Boolean = subOptions.isNotEmpty()

    override fun options(): List<MakeupSubOption> = subOptions

    override fun isNone(): Boolean = key == MakeupSubOption.NONE

    override fun intensity(): Double = intensity

    override fun setIntensity(intensity: Double) {
        this.intensity = intensity
    }
}
