/*
 * Shows a template section's replacement photo under a crop frame whose aspect ratio is the
 * section layer's parent bounds, or else the image's own size. An editor over the surface
 * container lets the user pinch and pan with rotation off, and its scale listener keeps the scale
 * field current. Confirm turns the frame into fractions of the scaled photo, hands them to the
 * callback with the scale and the photo view's offsets, then pops the back stack. Cancel only
 * pops. The fragment must come from create, since that alone sets the image and callback that
 * onViewCreated needs.
 */
package template

import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.template.video.CropFrameView
import com.bumptech.glide.Glide
import com.fenvaro.assemble.R
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import editor.EditorBuilder

/**
 * A template section's photo under the section's frame: pan and pinch place it, confirm hands the
 * frame's part of the photo (fractions of the scaled photo) with scale and offset to the callback.
 */
class TemplateImageFragment : Fragment() {

    interface Callback {
        fun onImageRoiChanged(srcRoi: RectF?, scale: Float, translationX: Float, translationY: Float)
    }

    private var templateImage: TemplateImage? = null
    private var callback: Callback? = null
    /**
     * The latest editor scale; confirm reports it and cropRect multiplies the photo size by it.
     */
    private var scale = 1f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.template_image, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no templateImage set, nothing below runs and the view stays unwired.
        val image = templateImage ?: return
        val photo = view.findViewById<ImageView>(R.id.sectionImage)
        val cropView = view.findViewById<CropFrameView>(R.id.cropView)
        val bounds = image.materialLayer.parent()?.bounds
        cropView.setFrameRatio(bounds?.width() ?: image.width.toFloat(), bounds?.height() ?: image.height.toFloat())
        Glide.with(this).load(image.replaceFilePath).into(photo)
        // A stored scale of 0 counts as unset and becomes 1, which also keeps cropRect from
        // dividing by zero.
        scale = if (image.scale == 0f) 1f else image.scale
        val editor = EditorBuilder.create(requireActivity(), view.findViewById<FrameLayout>(R.id.surfaceContainer), photo)
        editor.setRotateEnabled(false)
        editor.setScaleEnabled(true)
        editor.setOnScaleChangeListener(object : EditorBuilder.EditorProgressListener {
            override fun onScaleChanged(newScale: Float) {
                scale = newScale
            }
        })
        // Reapplies the image's saved scale and offset, so a reopened section starts where it was
        // left.
        editor.setScale(scale)
        editor.setTranslation(image.translationX, image.translationY)
        view.findViewById<View>(R.id.cancelButton).setOnClickListener { parentFragmentManager.popBackStack() }
        view.findViewById<View>(R.id.confirmButton).setOnClickListener {
            // The scale comes from the listener, but the offsets are read from the photo view's
            // own translation.
            callback?.onImageRoiChanged(cropRect(photo, cropView.frameRect()), scale, photo.translationX, photo.translationY)
            parentFragmentManager.popBackStack()
        }
    }

    /** The frame centred on the scaled photo, less the photo's offset, as fractions of the scaled photo. */
    private fun cropRect(photo: View, frame: RectF): RectF? {
        val sw = photo.width * scale
        val sh = photo.height * scale
        // Before layout the photo measures 0, so this returns null and the callback gets no
        // region.
        if (sw <= 0f || sh <= 0f) return null
        // Example: a 1000x800 photo at scale 1.5 gives 1500x1200. A 600x600 frame with no offset
        // gives left 450 and top 300, so the result is (0.3, 0.25, 0.7, 0.75). Moving the photo
        // 100 right lowers left to 350.
        val left = (sw - frame.width()) / 2 - photo.translationX
        val top = (sh - frame.height()) / 2 - photo.translationY
        return RectF(left / sw, top / sh, (left + frame.width()) / sw, (top + frame.height()) / sh)
    }

    companion object {
        /**
         * The only place templateImage and callback are set.
         */
        fun create(templateImage: TemplateImage, callback: Callback, timeOffset: Long) = TemplateImageFragment().apply {
            this.templateImage = templateImage
            this.callback = callback
        }
    }
}
