package tabs

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.beauty3.FaceBeautyStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import makeup.model.BeautyParamItem

/**
 * The makeup editor's Shape and Skin tabs: a row of the store's sliders; a tap selects one and puts
 * its value on, and the editor's strength slider then sets it.
 */
abstract class SliderListFragment : Fragment() {
    /** The editor's store, shared with the editor and the other tabs. */
    protected val store: FaceBeautyStore by viewModels({ requireParentFragment() })

    abstract fun items(): Flow<List<BeautyParamItem>>
    abstract fun selected(): StateFlow<BeautyParamItem?>
    abstract fun select(item: BeautyParamItem)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val row = LinearLayout(inflater.context)
        return HorizontalScrollView(inflater.context).apply { addView(row) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val row = (view as ViewGroup).getChildAt(0) as LinearLayout
        viewLifecycleOwner.lifecycleScope.launch {
            combine(items(), selected()) { items, selected -> items to selected }.collect { (items, selected) ->
                row.removeAllViews()
                items.forEach { item ->
                    row.addView(TextView(view.context).apply {
                        text = if (item.nameResId != 0) getString(item.nameResId) else item.key
                        tag = item.key
                        setPadding(24, 24, 24, 24)
                        setTextColor(if (item.key == selected?.key) Color.YELLOW else Color.WHITE)
                        setOnClickListener { select(item) }
                    })
                }
            }
        }
    }
}
