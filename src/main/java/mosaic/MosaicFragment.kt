/*
 * Shows a single OK button as the mosaic panel and reaches its parent fragment through Callback
 * and EditorViewProvider.
 */
package mosaic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import callback.EditorViewProvider
import imgmodel.EditMode

/** Mosaic panel: strokes on the photo paint the mosaic layer until done is pressed. */
class MosaicFragment : Fragment() {

    interface Callback {
        fun requestMosaicRefresh()
        fun closeDoodle()
    }

    /**
     * Each time the view is created, the parent is asked to refresh the mosaic and the image view
     * is switched to MOSAIC mode. A parent that implements neither interface gets none of these
     * calls, and OK then does nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (parentFragment as? Callback)?.requestMosaicRefresh()
        (parentFragment as? EditorViewProvider)?.getImgView()?.setMode(EditMode.MOSAIC)
        return Button(requireContext()).apply {
            setText(android.R.string.ok)
            setOnClickListener { (parentFragment as? Callback)?.closeDoodle() }
        }
    }

    companion object {
        fun newInstance(): MosaicFragment = MosaicFragment()
    }
}
