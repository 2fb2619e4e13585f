/*
 * Wraps a native template component whose content comes from a PAG file, and lets callers put
 * images and videos into the file's editable image layers. The path constructor creates the native
 * handle and fetches the PAGFile. initData then collects editable layers and reads their marker
 * comments, and mapData turns those layers into the public TemplateImage and TemplateText lists.
 * Replacement methods build AVImage or AVVideo components timed to a layer's parent composition
 * and record them in mImageMap or mVideoMap under the layer's editable index. They then hand them
 * to the native side. addSection, removeSection and moveItem shift those components between layers
 * while keeping both maps and the native template in step.
 */
package com.fenvaro.media.matrix.editor_v2.component

import android.content.Context
import android.location.Geocoder
import android.media.ExifInterface
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.util.Size
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.data.BGType
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import com.fenvaro.media.matrix.editor_v2.data.TemplateText
import logger.AppLogger
import java.io.File
import java.util.Date
import kotlin.properties.Delegates
import org.libpag.PAGFile
import org.libpag.PAGImageLayer
import org.libpag.PAGLayer
import org.libpag.PAGMarker
import org.libpag.PAGScaleMode
import org.libpag.PAGTextLayer

/**
 * AVTemplate 是 AVComponent 的一个子类，它管理模板相关的媒体内容。
 * 它处理图像、视频和文本图层的复杂逻辑，包括映射和管理这些图层，
 * 以及处理模板的各种属性和操作。
 */
class AVTemplate(avEngine: AVEngine) : AVComponent(avEngine) {

    /**
     * Every method that branches on the type reads this delegate, and a read before assignment
     * throws IllegalStateException. Both secondary constructors assign it first; an instance built
     * only through the primary constructor does not.
     */
    private var templateType: Int by Delegates.notNull()

    /**
     * Used for any image layer whose markers did not store a ScaleMode entry in mLayerScaleMode.
     */
    private val defaultScaleMode = PAGScaleMode.LetterBox
    /**
     * Holds the component lifted out by removeSection(forSwapItem = true) until the following
     * addSection(..., true) installs it again; addSection always clears it.
     */
    private var mSwappingMapComponent: VideoBaseComponent? = null
    /**
     * Keyed by the editable index of the PAG layer the video currently fills. Each put into one
     * map is paired with a remove from mImageMap for the same index.
     */
    private val mVideoMap: MutableMap<Int, AVVideo> = LinkedHashMap()
    /**
     * Image counterpart of mVideoMap, with the same key. Together the two maps hold at most one
     * component per index when updated through the replace and section methods.
     */
    private val mImageMap: MutableMap<Int, AVImage> = LinkedHashMap()
    /**
     * Replaceable image layers, built by inserting each at the front, so they end up in descending
     * editable-index order. For example, indexes 0, 1 and 2 become [2, 1, 0].
     */
    private val mImageLayers: MutableList<PAGImageLayer> = ArrayList()
    /**
     * All editable text layers, in descending editable-index order for the same reason as
     * mImageLayers.
     */
    private val mTextLayers: MutableList<PAGTextLayer> = ArrayList()
    /**
     * Filled only from marker comments that mention ScaleMode; layers without an entry fall back
     * to defaultScaleMode.
     */
    private val mLayerScaleMode: MutableMap<PAGImageLayer, Int> = LinkedHashMap()
    /**
     * Raw marker comment for text layers whose comment mentions Time, Month or Location, matched
     * without regard to case.
     */
    private val mLayerTags: MutableMap<PAGTextLayer, String> = LinkedHashMap()
    /**
     * Subset of the tagged layers whose comment mentions Location; mapData uses it to choose the
     * location path over the date path.
     */
    private val mShowLocationTags: MutableList<PAGTextLayer> = ArrayList()
    /**
     * Links a section to a text whose date is later taken from the section file's last-modified
     * time in setTextFromImageLayer.
     */
    private val mLayerTimePair: MutableList<Pair<TemplateImage, TemplateText>> = ArrayList()
    /**
     * Keyed by image layer, not by TemplateImage, so loadLocationText finds the text through
     * whatever section currently occupies that layer.
     */
    private val mLayerLocationMapping: MutableMap<PAGImageLayer, TemplateText> = LinkedHashMap()

    // 图像模板的列表
    val mImageList: MutableList<TemplateImage> = ArrayList()

    // 文本模板的列表
    val mTextList: MutableList<TemplateText> = ArrayList()

    // 标志，指示模板是否支持视频内容
    var mSupportVideo = true
        private set

    // PAG 文件
    var mPagFile: PAGFile? = null

    // 路径
    private var mPath: String? = null

    /**
     * AVTemplate 构造函数，从文件创建。
     * @param avEngine AVEngine 实例
     * @param pagFile PAG 文件路径
     * @param templateType 模板类型
     */
    constructor(avEngine: AVEngine, pagFile: String, templateType: Int) : this(avEngine) {
        this.templateType = templateType
        mPath = pagFile
        // create() reads mPath, so mPath must be set first. A result of -1 means creation failed,
        // and then no PAG data is loaded and both lists stay empty.
        mHandle = create()
        if (mHandle != -1L) {
            setTemplateType(mEngineHandle, mHandle, templateType)
            mPagFile = nativeGetPagFile(avEngine.nativeHandle(), mHandle)
            // initData must run before mapData, because mapData only walks the layers initData
            // collected.
            initData()
            mapData()
        }
    }

    /**
     * AVTemplate 构造函数，创建空模板。
     * @param avEngine AVEngine 实例
     * @param templateType 模板类型
     */
    constructor(avEngine: AVEngine, templateType: Int) : this(avEngine) {
        this.templateType = templateType
        // No PAG file is loaded here, so the image and text lists stay empty until bindPagFile is
        // called.
        mHandle = createEmptyTemplate(getType().ordinal)
        if (mHandle != -1L) {
            setTemplateType(mEngineHandle, mHandle, templateType)
        }
    }

    /**
     * 添加新的图像区段到模板中。
     * @param addIndex 要插入新区段的索引
     * @param mime 新区段的 MIME 类型
     * @param path 新区段的文件路径
     * @return 如果成功添加，返回添加的 TemplateImage 实例；如果失败，返回 null
     */
    fun addSection(addIndex: Int, mime: String, path: String): TemplateImage? {
        // The index must address an existing replaceable layer, not the current list size.
        if (addIndex < 0 || addIndex >= mImageLayers.size) {
            Log.e(TAG, "addSection: addIndex is out of range")
            return null
        }
        val imageLayer = mImageLayers[addIndex]
        val duration = imageLayer.parent().duration()
        val startTime = imageLayer.parent().startTime()
        // Width and height fall back to 0 when no PAG file is bound.
        val width = mPagFile?.width() ?: 0
        val height = mPagFile?.height() ?: 0
        // 创建 TemplateImage 实例
        val templateImage = TemplateImage(imageLayer, duration, startTime, width, height, path, mime)
        // Non-swap insert: the list keeps its size and the last section's content is dropped.
        addSection(addIndex, templateImage)
        return templateImage
    }

    /**
     * 在指定索引处插入区段，并将其后的区段依次后移。
     * @param addIndex 要插入新区段的索引
     * @param templateImage 要插入的 TemplateImage 实例
     * @param forSwapItem 是否用于交换区段
     */
    private fun addSection(
        addIndex: Int,
        templateImage: TemplateImage,
        forSwapItem: Boolean = false
    ) {
        // 索引有效性检查
        if (addIndex < 0 || addIndex >= mImageLayers.size) {
            // The caller-built TemplateImage is left unused when the index is rejected.
            Log.e(TAG, "addSection: addIndex is out of range")
            return
        }

        // 处理有效索引范围内的图像
        if (addIndex < mImageList.size) {
            // Shifting only happens when an existing section sits at or after the insertion point;
            // otherwise the new section just takes the layer.
            val lastIdx = mImageList.size - 1
            var replaceComponent: AVComponent? = null
            if (!forSwapItem) {
                // In non-swap mode the tail section is about to be pushed off the end, so its
                // native image or video is released up front.
                deleteNativeComponent(mImageList[lastIdx].materialLayer)
            }
            // Non-swap moves sections addIndex..lastIdx-1 one layer forward. Swap mode also moves
            // lastIdx, which fits because the preceding removeSection left one more layer than
            // sections. Example: sections A,B,C,D with X inserted at 1 end as A,X,B,C.
            for (i in addIndex until if (forSwapItem) lastIdx + 1 else lastIdx) {
                val srcVisual = mImageList[i]
                val targetLayer = mImageLayers[i + 1]

                // 获取替换组件
                if (replaceComponent == null) {
                    // Only on the first pass is the component looked up from the source layer.
                    // Later passes reuse the component carried over from the previous target.
                    replaceComponent = if (mImageMap[srcVisual.materialLayer.editableIndex()] != null) {
                        mImageMap[srcVisual.materialLayer.editableIndex()] as VideoBaseComponent?
                    } else {
                        mVideoMap[srcVisual.materialLayer.editableIndex()] as VideoBaseComponent?
                    }
                }

                // 获取下一个组件
                var nextComponent: AVComponent? =
                    mImageMap[targetLayer.editableIndex()] ?: mVideoMap[targetLayer.editableIndex()]

                // 将区段移到下一个图层
                srcVisual.startTime = targetLayer.parent().startTime()
                srcVisual.duration = targetLayer.parent().duration()
                srcVisual.materialLayer = targetLayer

                // 检查组件和 MIME 类型有效性
                if (srcVisual.replaceFileMime.isNullOrEmpty() || srcVisual.replaceFilePath.isNullOrEmpty()) {
                    replaceComponent = nextComponent
                    continue
                }

                // 更新组件时间
                replaceComponent?.apply {
                    // Timing follows the target layer. For example, a template starting at
                    // 2,000,000 with a target at 3,000,000 for 1,500,000 gives engine times
                    // 5,000,000 to 6,500,000, and the clip end becomes clip start plus 1,500,000.
                    engineStartTime = this@AVTemplate.engineStartTime + srcVisual.startTime
                    engineEndTime =
                        this@AVTemplate.engineStartTime + srcVisual.startTime + srcVisual.duration
                    clipEndTime = clipStartTime + srcVisual.duration
                }

                // 处理 MIME 类型
                when {
                    // The MIME of the moving section picks the map. releaseOldItem is false
                    // because the component previously on the target is still in use and moves on
                    // in the next pass.
                    replaceComponent != null && srcVisual.replaceFileMime?.startsWith("image") == true -> {
                        mImageMap[targetLayer.editableIndex()] =
                            replaceComponent as AVImage
                        mVideoMap.remove(targetLayer.editableIndex())
                        nativeReplaceImage(
                            avEngine.nativeHandle(), mHandle, replaceComponent.mHandle,
                            targetLayer.editableIndex(), false
                        )
                    }

                    // Any MIME not starting with image is handled as a video here.
                    replaceComponent != null -> {
                        mImageMap.remove(targetLayer.editableIndex())
                        mVideoMap[targetLayer.editableIndex()] =
                            replaceComponent as AVVideo
                        nativeReplaceVideos(
                            avEngine.nativeHandle(), mHandle, replaceComponent.mHandle,
                            targetLayer.editableIndex(), false
                        )
                    }
                }

                // 更新组件
                replaceComponent = nextComponent
            }
        }

        // 设置新区段的图层和时间
        val srcLayer = mImageLayers[addIndex]
        // The new section takes the insertion layer's parent timing.
        templateImage.startTime = srcLayer.parent().startTime()
        templateImage.duration = srcLayer.parent().duration()
        templateImage.materialLayer = srcLayer

        // 依据是否用于交换项分别处理
        if (forSwapItem) {
            // Swap mode reinstalls the lifted component instead of creating a new one from the
            // path, so its file is not reopened.
            val currentComponent = this.mSwappingMapComponent
            currentComponent?.apply {
                engineStartTime = this@AVTemplate.engineStartTime + templateImage.startTime
                engineEndTime = this@AVTemplate.engineStartTime + templateImage.startTime + templateImage.duration
                clipEndTime = clipStartTime + templateImage.duration
                // A null MIME takes the false branch and is treated as a video.
                when (templateImage.replaceFileMime?.startsWith("image") == true) {
                    true -> {
                        mImageMap[srcLayer.editableIndex()] = this as AVImage
                        mVideoMap.remove(srcLayer.editableIndex())
                        nativeReplaceImage(
                            this@AVTemplate.mEngineHandle,
                            this@AVTemplate.mHandle,
                            this.mHandle,
                            srcLayer.editableIndex(),
                            false
                        )
                    }

                    false -> {
                        mImageMap.remove(srcLayer.editableIndex())
                        mVideoMap[srcLayer.editableIndex()] = this as AVVideo
                        nativeReplaceVideos(
                            this@AVTemplate.mEngineHandle,
                            this@AVTemplate.mHandle,
                            this.mHandle,
                            srcLayer.editableIndex(),
                            false
                        )
                    }
                }
            }
        } else {
            // 更新组件
            val replaceFileMime = templateImage.replaceFileMime
            // A section without a MIME gets no component. When a MIME is set, the path must also
            // be set, or the !! throws.
            if (replaceFileMime != null) {
                if (replaceFileMime.startsWith("image")) {
                    // releaseOldItem is false because this layer's previous component has already
                    // been moved to the next layer.
                    replaceImageTo(srcLayer, templateImage.replaceFilePath!!, false)
                } else {
                    replaceVideoTo(srcLayer, templateImage.replaceFilePath!!, false)
                }
            }
        }

        // 添加或替换区段
        if (forSwapItem) {
            // Swap mode re-adds the entry removeSection took out. Non-swap first drops the tail
            // entry, whose component was released above, so the size stays the same.
            mImageList.add(addIndex, templateImage)
        } else {
            mImageList.removeAt(mImageList.size - 1)
            mImageList.add(addIndex, templateImage)
        }

        // 重置交换组件
        mSwappingMapComponent = null

        // 设置灵活模板的结束时间
        setEndTimeForFlexible()
    }

    /**
     * 初始化模板数据，处理 PAGFile 的图层和标记。
     */
    private fun initData() {
        // Nothing is collected when no PAG file is available.
        mPagFile?.let { pagFile ->
            AppLogger.d(TAG, "mPagFile: duration=" + pagFile.duration())

            AppLogger.d(
                TAG,
                "init numImages = " + pagFile.numImages() + ", mImageLayers.size = " + mImageLayers.size
            )
            AppLogger.d(
                TAG,
                "init numTexts = " + pagFile.numTexts() + ", mTextLayers.size = " + mTextLayers.size
            )
            AppLogger.d(TAG, "init numVideos = " + pagFile.numVideos())

            // 处理图像图层
            val imageLayerArrays = ArrayList<Array<PAGLayer>>()
            for (i in 0 until pagFile.numImages()) {
                // The !! throws if the file returns no layers for an index that numImages
                // reported.
                val layers = pagFile.getLayersByEditableIndex(i, PAGLayer.LayerTypeImage)!!
                imageLayerArrays.add(layers)
            }

            // 处理文本图层
            val textLayerArrays = ArrayList<Array<PAGLayer>>()
            for (i in 0 until pagFile.numTexts()) {
                val layers = pagFile.getLayersByEditableIndex(i, PAGLayer.LayerTypeText)!!
                textLayerArrays.add(layers)
            }

            // 初始化图像图层
            for (layers in imageLayerArrays) {
                // Only the first layer sharing an editable index is tracked. Other layers with
                // that index are not stored here.
                val imageLayer = layers[0] as PAGImageLayer
                var needAdd = true
                for (marker in imageLayer.markers()) {
                    val comment = (marker as PAGMarker).mComment
                    if (comment != null) {
                        AppLogger.d(TAG, "Image Comment: $comment")
                        // "ScaleMode" is matched without regard to case, but the mode names are
                        // case-sensitive and checked in the order None, Stretch, LetterBox, Zoom,
                        // with the first hit winning. "ScaleMode:Zoom" stores Zoom, while a
                        // comment naming no mode stores nothing.
                        if (comment.contains(
                                "ScaleMode",
                                ignoreCase = true
                            )
                        ) {
                            if (comment.contains(
                                    "None"
                                )
                            ) mLayerScaleMode[imageLayer] = PAGScaleMode.None
                            else if (comment.contains(
                                    "Stretch"
                                )
                            ) mLayerScaleMode[imageLayer] = PAGScaleMode.Stretch
                            else if (comment.contains(
                                    "LetterBox"
                                )
                            ) mLayerScaleMode[imageLayer] = PAGScaleMode.LetterBox
                            else if (comment.contains(
                                    "Zoom"
                                )
                            ) mLayerScaleMode[imageLayer] = PAGScaleMode.Zoom
                            // A ScaleMode marker is never also checked for noReplace.
                            continue
                        }
                        if (comment.contains("noReplace")) {
                            // 如果没有 "noReplace" 标记，将其添加到列表中
                            if (TextUtils.equals(
                                    "{\"noReplace\" : 1}",
                                    marker.mComment
                                )
                            ) {
                                needAdd = false
                            }
                        }
                    }
                }
                if (needAdd) {
                    // Inserting at the front reverses the editable order; see mImageLayers.
                    mImageLayers.add(0, imageLayer)
                }
            }

            // 初始化文本图层
            for (layers in textLayerArrays) {
                val textLayer = layers[0] as PAGTextLayer
                for (marker in textLayer.markers()) {
                    val comment = (marker as PAGMarker).mComment
                    if (comment != null) {
                        AppLogger.d(
                            TAG,
                            "Text Comment: $comment, layer:" + textLayer.layerName()
                        )
                        if (comment.contains(
                                "Time",
                                ignoreCase = true
                            ) || comment.contains("Month", ignoreCase = true)
                            || comment.contains("Location", ignoreCase = true)
                        ) {
                            // If several markers match, the last matching comment overwrites
                            // earlier ones.
                            mLayerTags[textLayer] = comment
                            if (comment.contains("Location", ignoreCase = true)) {
                                mShowLocationTags.add(textLayer)
                            }
                        }
                    }
                }
                // Text layers are kept whether or not they carry a tag.
                mTextLayers.add(0, textLayer)
            }

            // 打印调试信息
            for (pagImageLayer in mImageLayers) {
                // Durations are logged after dividing by one million, turning PAG microseconds
                // into seconds.
                AppLogger.d(
                    TAG,
                    "image_" + pagImageLayer.editableIndex() + " duration: " + pagImageLayer.duration() / 1000.0 / 1000.0 + ", parent_duration: " + pagImageLayer.parent().duration() / 1000.0 / 1000.0 + ", parent_startTime=" + pagImageLayer.parent().startTime() + ", image_startTime=" + pagImageLayer.startTime() + ", editableIndex=" + pagImageLayer.editableIndex()
                )
            }
        }
    }

    /**
     * 将数据映射到 TemplateImage 和 TemplateText 实例。
     */
    private fun mapData() {
        // Map Image Layers
        for (imageLayer in mImageLayers) {
            // Scale mode is fixed per layer when the section is built.
            val scaleMode = mLayerScaleMode[imageLayer] ?: defaultScaleMode
            val duration = imageLayer.parent().duration()
            val startTime = imageLayer.parent().startTime()
            val width = mPagFile?.width() ?: 0
            val height = mPagFile?.height() ?: 0
            val templateImage = TemplateImage(
                imageLayer,
                duration,
                startTime,
                width,
                height,
                scaleMode = scaleMode
            )
            mImageList.add(templateImage)
        }

        // Check if video support is needed
        val imageLayersIdx = mImageLayers.size - 2
        if (imageLayersIdx >= 0) {
            var imageLayer: PAGImageLayer
            var count: Int
            for (i in 0..imageLayersIdx) {
                imageLayer = mImageLayers[i]
                count = 0
                // Check subsequent image layers
                for (j in i + 1 until mImageLayers.size) {
                    val nextImageLayer = mImageLayers[j]
                    // Check for overlap
                    if (nextImageLayer.parent()
                            .startTime() >= imageLayer.parent().startTime() && nextImageLayer.parent()
                            .startTime() < imageLayer.parent()
                            .startTime() + imageLayer.parent().duration()
                    ) {
                        count++
                    }
                }
                // One crowded layer is enough to switch video support off for the whole template.
                if (count > 2) {
                    mSupportVideo = false
                    break
                }
            }
        }

        // Map Text Layers
        for (textLayer in mTextLayers) {
            val tag = mLayerTags[textLayer]
            val isLocation = mShowLocationTags.contains(textLayer)
            val duration = textLayer.duration()
            val startTime = textLayer.startTime()
            val name = textLayer.layerName()
            val bounds = textLayer.getBounds()
            val templateText =
                TemplateText(textLayer, duration, startTime, name, bounds, tag = tag, isLocation = isLocation)
            tag?.let {
                // Texts that report isFromSystem are filled with the current time right away, not
                // from any section.
                if (templateText.isFromSystem) {
                    // Handle Time/Month tags
                    val c = System.currentTimeMillis()
                    templateText.setTextFromDate(Date(c))
                } else {
                    // Handle other tags
                    val sImgLayerIdx = if (templateType == 2) 0 else templateText.fromLayerIndex
                    if (sImgLayerIdx >= 0) {
                        if (isLocation) {
                            // Cleared so loadLocationText, which fills only empty texts, will fill
                            // it later.
                            templateText.text = ""
                            textLayer.setText("")
                            val templateImage = mImageList[sImgLayerIdx]
                            mLayerLocationMapping[templateImage.materialLayer] =
                                templateText
                        } else {
                            val templateImage = mImageList[sImgLayerIdx]
                            // The pair keeps the TemplateImage object, so setTextFromImageLayer
                            // sees whatever path that section holds when it runs.
                            mLayerTimePair.add(Pair(templateImage, templateText))
                        }
                    }
                }
            }
            mTextList.add(templateText)
        }
    }

    /**
     * 设置模板类型
     */
    private external fun setTemplateType(
        engineHandle: Long,
        templateHandle: Long,
        templateType: Int
    )

    /**
     * 获取 PAGFile 对象。
     */
    private external fun nativeGetPagFile(engineHandle: Long, templateHandle: Long): PAGFile?

    /**
     * 绑定 PAGFile 到 native 模板组件。
     */
    private external fun nativeBindPag(handle: Long, pagHandle: Long)

    /**
     * 替换 native 组件中的图像。
     */
    private external fun nativeReplaceImage(
        engineHandle: Long,
        templateHandle: Long,
        imageHandle: Long,
        editableIndex: Int,
        releaseOldItem: Boolean = true
    )

    /**
     * Native counterpart of nativeReplaceImage for video components. The shift code in addSection
     * and removeSection passes releaseOldItem false when the component previously on the index is
     * being moved elsewhere.
     */
    private external fun nativeReplaceVideos(
        engineHandle: Long,
        templateHandle: Long,
        videoHandle: Long,
        editableIndex: Int,
        releaseOldItem: Boolean = true
    )

    /**
     * 释放 native 组件中的图像。
     */
    private external fun nativeReleaseImage(
        engineHandle: Long,
        templateHandle: Long,
        imageHandle: Long,
        editableIndex: Int
    )

    /**
     * 释放 native 组件中的视频。
     */
    private external fun nativeReleaseVideo(
        engineHandle: Long,
        templateHandle: Long,
        videoHandle: Long,
        editableIndex: Int
    )

    /**
     * Installs an image on a layer. The map entry is written before the native call, and the
     * layer's scale mode is copied onto the image. When releasing, any video on the same index is
     * natively released after its audio is removed from the engine. The video map entry is dropped
     * either way.
     */
    private fun replaceImageToLayer(
        pagImageLayer: PAGImageLayer,
        image: AVImage,
        releaseOldItem: Boolean
    ) {
        mImageMap.put(pagImageLayer.editableIndex(), image)
        nativeReplaceImage(
            avEngine.nativeHandle(),
            mHandle,
            image.mHandle,
            pagImageLayer.editableIndex(),
            releaseOldItem
        )
        image.frameScaleMode = getLayerScaleMode(pagImageLayer)
        if (releaseOldItem) {
            val avVideo: AVVideo? = mVideoMap.get(pagImageLayer.editableIndex())
            if (avVideo != null) {
                val audioComponent: AVAudio? = avVideo.audio
                if (audioComponent != null) {
                    avEngine.removeComponent(audioComponent)
                }
                nativeReleaseVideo(
                    avEngine.nativeHandle(),
                    mHandle,
                    avVideo.mHandle,
                    pagImageLayer.editableIndex()
                )
            }
        }
        mVideoMap.remove(pagImageLayer.editableIndex())
    }

    /**
     * Video counterpart of replaceImageToLayer. When releasing, the old video's audio leaves the
     * engine before the swap, and any image on the index is natively released after it. The image
     * map entry is dropped either way.
     */
    private fun replaceVideoLayer(
        pagImageLayer: PAGImageLayer,
        avVideo: AVVideo,
        releaseOldItem: Boolean = true
    ) {
        if (releaseOldItem) {
            val lastVideo: AVVideo? = mVideoMap.get(pagImageLayer.editableIndex())
            if (lastVideo != null) {
                lastVideo.audio?.removeFromEngine()
            }
        }
        avVideo.frameScaleMode = getLayerScaleMode(pagImageLayer)
        mVideoMap.put(pagImageLayer.editableIndex(), avVideo)
        nativeReplaceVideos(
            avEngine.nativeHandle(),
            mHandle,
            avVideo.mHandle,
            pagImageLayer.editableIndex(),
            releaseOldItem
        )
        if (releaseOldItem) {
            val oldImage: AVImage? = mImageMap.get(pagImageLayer.editableIndex())
            if (oldImage != null) {
                nativeReleaseImage(
                    avEngine.nativeHandle(),
                    mHandle,
                    oldImage.mHandle,
                    pagImageLayer.editableIndex()
                )
            }
        }
        mImageMap.remove(pagImageLayer.editableIndex())
    }

    /**
     * 将视频替换为指定图层。
     */
    private fun replaceVideoTo(
        pagImageLayer: PAGImageLayer,
        videoPath: String,
        releaseOldItem: Boolean
    ) {
        // Nothing happens for a layer without a parent composition.
        val parentLayer = pagImageLayer.parent() ?: return
        val avVideo: AVVideo = avEngine.createVideo(
            videoPath
        )
        avVideo.setBackground(BGType.NONE)
        // The video covers the parent composition's span on the engine timeline and plays from its
        // own start. A parent at 1 s lasting 2 s in a template starting at 5 s gives 6 s to 8 s,
        // with clip 0 to 2 s.
        avVideo.engineStartTime = engineStartTime + parentLayer.startTime()
        avVideo.engineEndTime =
            engineStartTime + parentLayer.startTime() + parentLayer.duration()
        avVideo.clipStartTime = 0L
        avVideo.clipEndTime = parentLayer.duration()
        val audioComponent: AVAudio? = avVideo.audio
        // The template's videos are muted, but their audio component is still registered with the
        // engine.
        audioComponent?.setVolume(0.0f)
        audioComponent?.addToEngine()
        replaceVideoLayer(pagImageLayer, avVideo, releaseOldItem)
        // Filling a layer can extend the last filled section, so the flexible end time is
        // recomputed.
        setEndTimeForFlexible()
    }

    /**
     * 将图像替换为新的路径。
     */
    fun replaceImage(path: String, releaseOldItem: Boolean = true) {
        // Only the first section's layer is targeted; an empty template is ignored.
        if (mImageList.isEmpty()) {
            return
        }
        val pagImageLayer = mImageList[0].materialLayer
        val avImage: AVImage = avEngine.createImage(
            path
        )
        // Unlike replaceImageTo, the image spans the whole template range. Its clip end comes from
        // duration(), which is clipDuration for type 1 and the PAG duration otherwise.
        avImage.engineStartTime = engineStartTime
        avImage.engineEndTime = engineEndTime
        avImage.clipStartTime = 0L
        avImage.clipEndTime = duration()
        replaceImageToLayer(pagImageLayer, avImage, releaseOldItem)
    }

    /**
     * 将视频替换为指定路径。
     */
    fun replaceVideo(videoPath: String, releaseOldItem: Boolean = true) {
        if (mImageList.isEmpty()) {
            return
        }
        val pagImageLayer = mImageList[0].materialLayer
        // The previous video's audio is removed from the engine before the new video is created.
        if (releaseOldItem) {
            val lastVideo: AVVideo? = mVideoMap.get(pagImageLayer.editableIndex())
            lastVideo?.audio?.let { audioComponent ->
                avEngine.removeComponent(audioComponent)
            }
        }
        val avVideo: AVVideo = avEngine.createVideo(
            videoPath
        )
        avVideo.setBackground(BGType.NONE)
        // Timing comes from the first layer's parent composition, so the end is derived from the
        // new start.
        avVideo.engineStartTime = engineStartTime + pagImageLayer.parent().startTime()
        avVideo.engineEndTime = avVideo.engineStartTime + pagImageLayer.parent().duration()
        avVideo.clipStartTime = 0L
        avVideo.clipEndTime = pagImageLayer.parent().duration()
        val audioComponent: AVAudio? = avVideo.audio
        audioComponent?.setVolume(0.0f)
        audioComponent?.addToEngine()
        replaceVideoLayer(pagImageLayer, avVideo, releaseOldItem)
    }

    /**
     * 替换指定图像图层的内容。
     */
    fun replace(layer: PAGImageLayer, mimeType: String, path: String) {
        // A MIME that starts with neither image nor video is ignored.
        if (mimeType.startsWith("image")) {
            replaceImageTo(
                layer,
                path,
                true
            )
        } else if (mimeType.startsWith("video")) {
            replaceVideoTo(
                layer,
                path,
                true
            )
        }
    }

    /**
     * 获取指定图层的图像。
     */
    fun getImage(pagImageLayer: PAGImageLayer): AVImage? {
        // Looks up by editable index, so it returns whatever image currently fills that layer, or
        // null.
        return mImageMap.get(pagImageLayer.editableIndex())
    }

    /**
     * 获取指定视频图层的视频。
     */
    fun getVideo(pagImageLayer: PAGImageLayer): AVVideo? {
        return mVideoMap.get(pagImageLayer.editableIndex())
    }

    /**
     * 将指定图层替换为给定路径的图像。
     */
    fun replaceImageTo(
        pagImageLayer: PAGImageLayer,
        path: String,
        releaseOldItem: Boolean = true
    ) {
        // Nothing happens for a layer without a parent composition.
        pagImageLayer.parent()?.let { pagComposition ->
            val avImage: AVImage = avEngine.createImage(
                path
            )
            // Same timing rule as replaceVideoTo: engine span from the parent composition, clip
            // from 0 to its duration.
            avImage.engineStartTime = engineStartTime + pagComposition.startTime()
            avImage.engineEndTime = engineStartTime + pagComposition.startTime() + pagComposition.duration()
            avImage.clipStartTime = 0L
            avImage.clipEndTime = pagComposition.duration()
            replaceImageToLayer(pagImageLayer, avImage, releaseOldItem)
            setEndTimeForFlexible()
        }
    }

    /**
     * 绑定 PAGFile 到当前组件。
     */
    fun bindPagFile(pag: AVPag) {
        // The native bind happens first, even if the AVPag then yields no file.
        nativeBindPag(mHandle, pag.mHandle)
        val pagFile: PAGFile? = pag.pagFile()
        if (pagFile != null) {
            // All layer-derived state is rebuilt from the new file. mImageMap, mVideoMap and
            // mSupportVideo are not touched by this reset.
            mPagFile = pagFile
            mImageList.clear()
            mTextList.clear()
            mImageLayers.clear()
            mTextLayers.clear()
            mLayerScaleMode.clear()
            mLayerTags.clear()
            mShowLocationTags.clear()
            mLayerTimePair.clear()
            mLayerLocationMapping.clear()
            initData()
            mapData()
        } else {
            Log.e(TAG, "pag is NULL!")
        }
    }

    /**
     * 获取指定图层的缩放模式。
     */
    fun getLayerScaleMode(pagImageLayer: PAGImageLayer): Int {
        // The !! holds because a present key always maps to a stored mode.
        return (if (mLayerScaleMode.containsKey(pagImageLayer)) mLayerScaleMode[pagImageLayer] else defaultScaleMode)!!
    }

    /**
     * 移除从指定图层的映射。
     */
    fun removeKeyFromMap(editableIndex: Int = 0) {
        // Only the native mapping changes; the Kotlin maps are left as they are.
        removeKeyVideoMap(mEngineHandle, mHandle, editableIndex)
    }

    /**
     * 从映射中删除键。
     */
    private external fun removeKeyVideoMap(
        engineHandle: Long,
        templateHandle: Long,
        editableIndex: Int
    )

    /**
     * 获取图像图层。
     */
    fun getImageLayers(): MutableList<TemplateImage> {
        val list = ArrayList<TemplateImage>()
        // Type 1 returns only sections that have both a path and a MIME; other types return every
        // section. The list is new, but it holds the same TemplateImage objects.
        if (templateType == 1) {
            for (templateImage in mImageList) {
                if (!templateImage.replaceFilePath.isNullOrEmpty() && !templateImage.replaceFileMime.isNullOrEmpty())
                    list.add(templateImage)
            }
        } else {
            list.addAll(mImageList)
        }
        return list
    }

    /**
     * 获取模板的时长。
     */
    fun duration(): Long {
        // Type 1 reports the component's clip duration; other types report the PAG duration, or 0
        // with no file.
        if (templateType == 1) {
            return clipDuration  // 仅适用于 FLEXIBLE 模板
        }
        return mPagFile?.duration() ?: 0
    }

    /**
     * 获取模板的尺寸。
     */
    fun size(): Size {
        // Falls back to 0 by 0 when no file is bound.
        mPagFile?.let {
            return Size(it.width(), it.height())
        }
        return Size(0, 0)
    }

    /**
     * 从图像图层拉取文本信息。
     */
    fun setTextFromImageLayer() {
        for (pair in mLayerTimePair) {
            val first = pair.first
            val second = pair.second
            val replaceFilePath = first.replaceFilePath
            // A section without a path, or whose file is missing, leaves its text unchanged.
            if (replaceFilePath != null) {
                val file = File(replaceFilePath)
                if (file.exists()) {
                    second.setTextFromDate(Date(file.lastModified()))
                }
            }
        }
    }

    /**
     * 从图片的 EXIF 位置信息获取地址并更新对应的文本。
     */
    fun loadLocationText(appContext: Context) {
        // Only linked texts that are still empty are filled, so repeated calls skip filled texts
        // and retry ones whose lookup found nothing.
        for (templateImage in mImageList) {
            val text = mLayerLocationMapping[templateImage.materialLayer]
            if (text != null && TextUtils.isEmpty(text.text)) {
                val path: String? = templateImage.replaceFilePath
                if (path != null) {
                    try {
                        val exifInterface = ExifInterface(path)
                        val latLngOutput = FloatArray(2)
                        if (exifInterface.getLatLong(latLngOutput)) {
                            AppLogger.d("getLatLong -> $latLngOutput")
                            // Geocoder.getFromLocation with a result limit of 1 is a blocking
                            // lookup on the calling thread.
                            val geocoder = Geocoder(appContext)
                            val addressList = geocoder.getFromLocation(
                                latLngOutput[0].toDouble(),
                                latLngOutput[1].toDouble(),
                                1
                            )
                            if (addressList != null && addressList.isNotEmpty()) {
                                val address = addressList[0]
                                // The label is the locality followed by the thoroughfare. Missing
                                // parts become empty strings, and trim removes the stray space.
                                val country: String = address.locality ?: ""
                                val thoroughfare: String = address.thoroughfare ?: ""
                                text.setLocation(
                                    "$country $thoroughfare".trim()
                                )
                            }
                        } else {
                            AppLogger.d("getLatLong -> can't read lat lng")
                        }
                    } catch (e: Exception) {
                        // Any failure, such as an unreadable file or a failed lookup, is printed
                        // and the loop moves on to the next section.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * 删除指定的图像区段。
     */
    fun removeSection(templateImage: TemplateImage, forSwapItem: Boolean = false) {
        // The index is found by equality against mImageList.
        var deleteIndex = mImageList.indexOf(templateImage)
        Log.i(TAG, "removeSection: deleteIndex = $deleteIndex")

        // Swap mode keeps the section's component alive in mSwappingMapComponent for the following
        // addSection instead of releasing it. A missing or unrecognised MIME aborts with no
        // change.
        if (forSwapItem) {
            mSwappingMapComponent = when {
                templateImage.replaceFileMime?.startsWith("image") == true -> {
                    mImageMap[templateImage.materialLayer.editableIndex()] as VideoBaseComponent
                }
                templateImage.replaceFileMime?.startsWith("video") == true -> {
                    mVideoMap[templateImage.materialLayer.editableIndex()] as VideoBaseComponent
                }
                else -> {
                    Log.e(TAG, "removeSection: MIME TYPE ERROR")
                    return
                }
            }
        } else {
            // Remove components based on MIME type
            when {
                templateImage.replaceFileMime?.startsWith("image") == true -> {
                    // Non-swap mode releases the section's native component, and for a video also
                    // its audio, before the map entry is dropped.
                    mImageMap[templateImage.materialLayer.editableIndex()]?.let { it ->
                        nativeReleaseImage(
                            mEngineHandle,
                            mHandle,
                            it.mHandle,
                            templateImage.materialLayer.editableIndex()
                        )
                    }
                    mImageMap.remove(templateImage.materialLayer.editableIndex())
                }

                templateImage.replaceFileMime?.startsWith("video") == true -> {
                    mVideoMap[templateImage.materialLayer.editableIndex()]?.let { it ->
                        it.audio?.let { audio ->
                            avEngine.removeComponent(audio)
                        }
                        nativeReleaseVideo(
                            mEngineHandle,
                            mHandle,
                            it.mHandle,
                            templateImage.materialLayer.editableIndex()
                        )
                    }

                    mVideoMap.remove(templateImage.materialLayer.editableIndex())
                }

                else -> {
                    Log.e(TAG, "removeSection: MIME TYPE ERROR")
                    return
                }
            }
        }


        // Adjust indices of subsequent sections
        if (deleteIndex != mImageList.size - 1) {
            for (i in deleteIndex + 1 until mImageList.size) {
                val lastVisual = mImageList[i - 1]
                val nextVisual = mImageList[i]

                // Check MIME type and file path availability
                if (!lastVisual.replaceFileMime.isNullOrEmpty() &&
                    !lastVisual.replaceFilePath.isNullOrEmpty() &&
                    !nextVisual.replaceFileMime.isNullOrEmpty() &&
                    !nextVisual.replaceFilePath.isNullOrEmpty()
                ) {

                    // Fetch the component to replace based on the next visual info
                    val replaceComponent: AVComponent? = when {
                        // The component comes from whichever map holds the next layer's index,
                        // image first.
                        mImageMap[nextVisual.materialLayer.editableIndex()] != null -> {
                            mImageMap[nextVisual.materialLayer.editableIndex()] as VideoBaseComponent?
                        }

                        else -> {
                            mVideoMap[nextVisual.materialLayer.editableIndex()] as VideoBaseComponent?
                        }
                    }

                    replaceComponent?.apply {
                        // Update component properties based on the last visual info
                        engineStartTime = this@AVTemplate.engineStartTime + lastVisual.startTime
                        engineEndTime = this@AVTemplate.engineStartTime + lastVisual.endTime()
                        clipEndTime = clipStartTime + lastVisual.duration

                        // Replace the component with the next visual info
                        when {
                            nextVisual.replaceFileMime?.startsWith("image") == true -> {
                                // Release is asked for only on the first move, onto the removed
                                // section's own layer, and never in swap mode, where that
                                // component is being kept for reinsertion.
                                val shouldAutoRelease = lastVisual === templateImage && !forSwapItem
                                nativeReplaceImage(
                                    this@AVTemplate.avEngine.nativeHandle(),
                                    this@AVTemplate.mHandle,
                                    this.mHandle,
                                    lastVisual.materialLayer.editableIndex(),
                                    shouldAutoRelease
                                )
                                mImageMap[lastVisual.materialLayer.editableIndex()] =
                                    this as AVImage
                                mVideoMap.remove(lastVisual.materialLayer.editableIndex())
                            }

                            else -> {
                                val shouldAutoRelease = lastVisual === templateImage && !forSwapItem
                                nativeReplaceVideos(
                                    this@AVTemplate.avEngine.nativeHandle(),
                                    this@AVTemplate.mHandle,
                                    this.mHandle,
                                    lastVisual.materialLayer.editableIndex(),
                                    shouldAutoRelease
                                )
                                mVideoMap[lastVisual.materialLayer.editableIndex()] =
                                    this as AVVideo
                                mImageMap.remove(lastVisual.materialLayer.editableIndex())
                            }
                        }
                    }

                    // Update lastVisual with nextVisual data
                    lastVisual.apply {
                        // The earlier entry takes over the later section's file and transform,
                        // while its layer and timing stay the same.
                        replaceFileMime = nextVisual.replaceFileMime
                        replaceFilePath = nextVisual.replaceFilePath
                        width = nextVisual.width
                        height = nextVisual.height
                        scale = nextVisual.scale
                        translationX = nextVisual.translationX
                        translationY = nextVisual.translationY
                    }
                    // Tracks the last slot whose content moved back; that slot is the one cleared
                    // afterwards.
                    deleteIndex = i
                }
            }
        }

        // Swap mode removes the entry so addSection can re-add one. Non-swap keeps it as an empty
        // section with its transform reset.
        val cur = if (forSwapItem) mImageList.removeAt(deleteIndex) else mImageList[deleteIndex]
        cur.replaceFilePath = null
        cur.replaceFileMime = null
        cur.scale = 1f
        cur.translationX = 0f
        cur.translationY = 0f
        mImageMap.remove(cur.materialLayer.editableIndex())
        mVideoMap.remove(cur.materialLayer.editableIndex())
        // The native key for the cleared layer is removed too, so neither side still points the
        // layer at a moved component.
        removeKeyVideoMap(mEngineHandle, mHandle, cur.materialLayer.editableIndex())
        setEndTimeForFlexible()
    }

    /**
     * A copy carries the file and transform, with zero timing, because addSection assigns timing
     * from the target layer. The insert only happens when removeSection actually shrank the list,
     * which it does not for a section without a MIME. moveToIndex counts positions in the
     * shortened list, and fromIndex -1 is ignored.
     */
    fun moveItem(fromIndex: Int, moveToIndex: Int) {
        if (fromIndex != -1) {
            val section = mImageList[fromIndex]
            val newSection = TemplateImage(
                section.materialLayer,
                0L,
                0L,
                section.width,
                section.height,
                section.replaceFilePath,
                section.replaceFileMime,
                scale = section.scale,
                translationX = section.translationX,
                translationY = section.translationY,
            )
            val sizeBefore = mImageList.size
            removeSection(section, true)
            if (mImageList.size < sizeBefore) addSection(moveToIndex, newSection, true)
        }
    }

    /**
     * Public entry that records the image under the given index and forwards to the native call;
     * the video map is left unchanged.
     */
    fun nativeReplaceImage(
        avImage: AVImage,
        editableIndex: Int,
        releaseOldItem: Boolean
    ) {
        mImageMap[editableIndex] = avImage
        nativeReplaceImage(mEngineHandle, mHandle, avImage.mHandle, editableIndex, releaseOldItem)
    }

    /**
     * Video counterpart of the public nativeReplaceImage; the image map is left unchanged.
     */
    fun nativeReplaceVideo(avVideo: AVVideo, editableIndex: Int, releaseOldItem: Boolean) {
        mVideoMap[editableIndex] = avVideo
        nativeReplaceVideos(mEngineHandle, mHandle, avVideo.mHandle, editableIndex, releaseOldItem)
    }

    /**
     * Releases both kinds of component if present on the layer's index, removing a video's audio
     * from the engine first, and drops both map entries.
     */
    fun deleteNativeComponent(layer: PAGImageLayer) {
        val oldImage = mImageMap[layer.editableIndex()]
        if (oldImage != null) {
            nativeReleaseImage(
                mEngineHandle,
                mHandle,
                oldImage.mHandle,
                layer.editableIndex()
            )
            mImageMap.remove(layer.editableIndex())
        }
        val oldVideo = mVideoMap[layer.editableIndex()]
        if (oldVideo != null) {
            oldVideo.audio?.let { avEngine.removeComponent(it) }
            nativeReleaseVideo(
                mEngineHandle,
                mHandle,
                oldVideo.mHandle,
                layer.editableIndex()
            )
            mVideoMap.remove(layer.editableIndex())
        }
    }

    /**
     * Type 1 only. The template ends at the start of the first section without a path, or at the
     * last section's end when every section is filled. Example: sections at 0–2 s, 2–4 s and 4–6 s
     * with the first two filled give engineEndTime = engineStartTime + 4 s.
     */
    private fun setEndTimeForFlexible() {
        if (templateType == 1) {
            var lastEndTime: Long = 0
            for (templateImage in mImageList) {
                if (templateImage.replaceFilePath == null) {
                    lastEndTime = templateImage.startTime // 找到第一个 null 前的一个值
                    break
                }
                if (mImageList.indexOf(templateImage) == mImageList.lastIndex)
                    lastEndTime = templateImage.endTime()
            }
            // When the very first section is empty the computed end is 0, and the current range is
            // kept.
            if (lastEndTime > 0) {
                engineStartTime = engineStartTime
                engineEndTime = engineStartTime + lastEndTime
            }
        }
    }

    override fun create(): Long {
        // Only path-built templates have mPath; otherwise -1 is returned, the failure value the
        // constructors check.
        return mPath?.let { createComponentByPath(it, getType().ordinal) } ?: -1L
    }

    override fun setEngineStartTime(engineStartTime: Long) {
        super.setEngineStartTime(engineStartTime)
        // For type 2, every text's start time follows the template's engine start.
        if (templateType == 2)
            mTextList.forEach {
                it.startTime = engineStartTime
            }
    }

    override fun getType(): AVComponent.AVComponentType {
        return AVComponent.AVComponentType.COMPONENT_TEMPLATE
    }

    fun updatePagFileForAnySection(){
        if (templateType == 2) {
            val firstTemplateImage = mImageList.getOrNull(0)
            firstTemplateImage?.let {
                if (!it.replaceFileMime.isNullOrEmpty() && !it.replaceFilePath.isNullOrEmpty()) {
                }
            }
            if (mImageList.isNotEmpty()) {
                val firstTemplateImage = mImageList[0]
                val replaceFileMime = firstTemplateImage.replaceFileMime
                if (replaceFileMime != null) {
                    // 判断一下是否为视频
                    if (replaceFileMime.startsWith("video")) {
                        mVideoMap[mImageList[0].materialLayer.editableIndex()]
                    } else {
                        mImageMap[mImageList[0].materialLayer.editableIndex()]
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Tag used by both Log and AppLogger calls in this class.
         */
        private const val TAG = "AVTemplate"
    }
}
