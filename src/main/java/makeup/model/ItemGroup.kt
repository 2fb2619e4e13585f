package makeup.model

import android.content.Context
import android.util.AttributeSet
import android.view.InflateException
import com.fenvaro.assemble.R

/**
 * One makeup class of the catalogue (a `<MakeupClassBean>`: lipstick, blush …): its makeups ([items]), its own
 * options and the makeup picked in it. The key "STICK" marks a class picked by its options.
 */
class ItemGroup(context: Context, attrs: AttributeSet) : SubOptionHolder() {
    val key: String
    val name: String?
    var items: List<MakeupBean>? = null
    var selectedItem: MakeupBean? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MakeupClassBean, 0, 0)
        if (!array.hasValue(R.styleable.MakeupClassBean_key)) {
            array.recycle()
            throw InflateException("MakeupClassBean need a [key]!!")
        }
        key = array.getString(R.styleable.MakeupClassBean_key) ?: ""
        name = array.getString(R.styleable.MakeupClassBean_name)
        array.recycle()
    }
}
