/*
 * Shows a centred info dialog for one MediaItem passed in through its arguments. onCreateView
 * inflates the layout and caches its text views and row containers, onStart sizes the window from
 * dimension resources, and onViewCreated fills the rows. The file it reads is the private path,
 * else the recycle path, else the data path; if that file is missing, the dialog shows a toast and
 * closes. Images add stored width and height plus EXIF make, model, focal length and f-number;
 * videos add a resolution and a duration. Each optional row is shown or hidden depending on
 * whether its value exists.
 */
package fenvaro.gallery.ui.base.detail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DialogFragment
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import utils.UiUtils
import java.io.File
import galleryui.R
import utils.ExifSupport
import format.TimeFormatter

/**
 *  显示媒体信息的对话框，包括名称、日期、位置、分辨率、时长、大小和路径等信息。
 */
class MediaInfoDialogFragment : DialogFragment() {

    companion object {
        /**
         * The item is stored under "media_item", the key onViewCreated reads back, so it is
         * restored if the fragment is re-created.
         */
        fun newInstance(mediaItem: MediaItem): MediaInfoDialogFragment {
            val fragment = MediaInfoDialogFragment()
            val args = Bundle()
            args.putParcelable("media_item", mediaItem)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Bound in onCreateView; because these are lateinit, reading any of them earlier throws.
     */
    private lateinit var name: AppCompatTextView
    private lateinit var time: AppCompatTextView
    private lateinit var location: AppCompatTextView
    private lateinit var resolution: AppCompatTextView
    private lateinit var size: AppCompatTextView
    private lateinit var path: AppCompatTextView
    private lateinit var device: AppCompatTextView
    private lateinit var focalLength: AppCompatTextView
    private lateinit var aperture: AppCompatTextView
    private lateinit var duration: AppCompatTextView

    /**
     * Row containers switched between VISIBLE and GONE so that a row with no value takes no space;
     * the rows this class only ever makes VISIBLE start in whatever state the layout gives them.
     */
    private lateinit var resolutionLayout: LinearLayout
    private lateinit var deviceLayout: LinearLayout
    private lateinit var locationLayout: LinearLayout
    private lateinit var focalLengthLayout: LinearLayout
    private lateinit var apertureLayout: LinearLayout
    private lateinit var durationLayout: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = View.inflate(context, R.layout.dialog_media_info, container)

        name = view.findViewById(R.id.tv_name)
        time = view.findViewById(R.id.tv_time)
        location = view.findViewById(R.id.tv_location)
        resolution = view.findViewById(R.id.tv_resolution)
        duration = view.findViewById(R.id.tv_duration)
        size = view.findViewById(R.id.tv_size)
        path = view.findViewById(R.id.tv_path)
        device = view.findViewById(R.id.tv_device)
        focalLength = view.findViewById(R.id.tv_focal_length)
        aperture = view.findViewById(R.id.tv_aperture)

        resolutionLayout = view.findViewById(R.id.layout_resolution)
        deviceLayout = view.findViewById(R.id.layout_device)
        locationLayout = view.findViewById(R.id.layout_location)
        focalLengthLayout = view.findViewById(R.id.layout_focal_length)
        apertureLayout = view.findViewById(R.id.layout_aperture)
        durationLayout = view.findViewById(R.id.layout_duration)

        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.CENTER)
        context?.let {
            // The width and height come from two dimension resources; this step is skipped when
            // the fragment has no context.
            dialog?.window?.setLayout(
                it.resources.getDimensionPixelSize(R.dimen.media_info_dialog_width),
                it.resources.getDimensionPixelSize(R.dimen.media_info_dialog_height)
            )
        }
        // Together with the transparent window background set in onViewCreated, this leaves only
        // the layout's own background visible.
        dialog?.window?.decorView?.setBackgroundResource(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // With no arguments or no item, nothing is filled and the layout's default texts remain.
        arguments?.getParcelable<MediaItem>("media_item")?.let { mediaItem ->
            val localPath = mediaItem.getPrivatePath() ?: mediaItem.getRecyclePath() ?: mediaItem.getDataPath()

            val dataFile = File(localPath)
            // The method returns whether or not a context exists, but the toast and dismiss happen
            // only when one does.
            if (!dataFile.exists()) {
                context?.let {
                    Toast.makeText(
                        it,
                        R.string.file_not_exist,
                        Toast.LENGTH_SHORT
                    ).show()
                    dismiss()
                }
                return
            }

            // 文件名
            name.text = dataFile.name

            // 拍摄日期
            time.text = TimeFormatter.formatDate(mediaItem.getDateTaken())

            // 分辨率、EXIF信息与视频时长
            when (mediaItem) {
                is ImageItem -> {
                    // A zero width or height counts as unknown and hides the row; for example,
                    // 4000 and 3000 show as "4000 x 3000".
                    if (mediaItem.getWidth() != 0 && mediaItem.getHeight() != 0) {
                        resolution.text = "${mediaItem.getWidth()} x ${mediaItem.getHeight()}"
                    } else {
                        resolutionLayout.visibility = View.GONE
                    }

                    // 设备型号,焦距,光圈
                    if (ExifSupport.isSupported(mediaItem.getMimeType())) {
                        val exif = ExifInterface(localPath)
                        val make = exif.getAttribute(ExifInterface.TAG_MAKE)
                        val model = exif.getAttribute(ExifInterface.TAG_MODEL)
                        // The device row appears only when both make and model are present, joined
                        // by a space.
                        if (make != null && model != null) {
                            val d = "$make $model"
                            deviceLayout.visibility = View.VISIBLE
                            device.text = d
                        }
                        val focalLen = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0.0)
                        // 0.0 is the default for a missing tag, so a focal length of exactly zero
                        // keeps the row hidden; 4.2 would show as "4.2mm".
                        if (focalLen != 0.0) {
                            focalLength.text = "${
                                exif.getAttributeDouble(
                                    ExifInterface.TAG_FOCAL_LENGTH,
                                    0.0
                                )
                            }mm"
                            focalLengthLayout.visibility = View.VISIBLE
                        }
                        val aper = exif.getAttribute(ExifInterface.TAG_F_NUMBER)
                        // The raw f-number attribute string is shown after "f/".
                        if (aper != null) {
                            aperture.text = "f/$aper"
                            apertureLayout.visibility = View.VISIBLE
                        }
                    }
                }

                is VideoItem -> {
                    // The item's resolution value, as a string, is preferred, with width x height
                    // as the fallback; unlike the image branch, each shown case sets the row
                    // VISIBLE explicitly.
                    if (mediaItem.getResolution() != null) {
                        resolution.text = mediaItem.getResolution().toString()
                        resolutionLayout.visibility = View.VISIBLE
                    } else if (mediaItem.getWidth() != 0 && mediaItem.getHeight() != 0) {
                        resolution.text = "${mediaItem.getWidth()} x ${mediaItem.getHeight()}"
                        resolutionLayout.visibility = View.VISIBLE
                    } else {
                        resolutionLayout.visibility = View.GONE
                    }
                    // Only videos reveal the duration row.
                    durationLayout.visibility = View.VISIBLE
                    duration.text = TimeFormatter.formatDuration(mediaItem.getDuration())
                }
            }

            // 文件大小
            size.text = UiUtils.formatSize(
                if (mediaItem.getSize() < 0 && mediaItem.getDataPath().isNotEmpty()) {
                    File(mediaItem.getDataPath()).length()
                } else {
                    mediaItem.getSize()
                }
            )

            // Private or recycled items show a placeholder string instead of their real path.
            if ((mediaItem.isPrivate() || mediaItem.isRecycled())) {
                path.setText(R.string.hidden_path)
            } else {
                path.text = mediaItem.getDataPath()
            }

            // Address parts join as "country, province, city, district", and null parts are
            // skipped. When country is null, removePrefix drops the leading separator, so a city
            // of "A" alone gives "A". If every part is null, the raw location is shown.
            if (mediaItem.location != null) {
                val provinceCityBuilder = StringBuilder()
                mediaItem.country?.let { provinceCityBuilder.append(it) }
                mediaItem.province?.let { provinceCityBuilder.append(", ").append(it) }
                mediaItem.city?.let { provinceCityBuilder.append(", ").append(it) }
                mediaItem.district?.let { provinceCityBuilder.append(", ").append(it) }
                locationLayout.visibility = View.VISIBLE
                location.text = provinceCityBuilder.toString().removePrefix(", ").ifEmpty { mediaItem.location }

            }
        }
    }
}
