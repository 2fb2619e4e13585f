/*
 * Adds doodle, sticker and text layers to the editor's current layout view and records a matching
 * overlay entity for each in the view model, plus a RecyclerView scroll helper. Each add function
 * fetches the layout, places the layer's center as fractions of the editor size, and for a
 * LayerLayoutView swaps the vertical fraction for a scroll-based one and takes its fitScale as a
 * lens factor. It then adds the sticker view, redraws, and appends the entity to the layout entity
 * chosen by the view's type. For image stickers the view is added later in an asynchronous Glide
 * callback, while the entity is stored right away.
 */
package app.collage.render2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.graphics.createBitmap
import androidx.core.graphics.drawable.toDrawable
import androidx.core.graphics.withSave
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenvaro.photo.simple.collage.model.DoodleCircleEntity
import com.fenvaro.photo.simple.collage.model.DoodleEntity
import com.fenvaro.photo.simple.collage.model.DoodleLineEntity
import com.fenvaro.photo.simple.collage.model.DoodleOverlayLayerEntity
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import com.fenvaro.photo.simple.collage.model.StickerOverlayLayerEntity
import com.fenvaro.photo.simple.collage.model.TextOverlayLayerEntity
import com.fenvaro.photos.editor.EditorView
import app.collage.editor.LayoutEditorViewModel
import app.draw.DrawnShape
import app.layer.view.FixedSizeCanvasView
import app.layer.view.LayerCanvasView
import app.layer.view.LayerLayoutView
import app.layer.view.LayerView
import app.layer.view.SelectionLayerView
import sticker.ImageSticker
import sticker.TextSticker2
import sticker.StickerItem
import res.Dimens
import app.shape.ShapeType
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * 将涂鸦内容栅格化为一张透明图片, 作为贴纸叠加到画布上.
 *
 * 拆分为两步:
 * 1. 创建一个透明的 [Bitmap], 以涂鸦包围盒的尺寸为画布.
 * 2. 在该 Bitmap 上构建 [Canvas], 按比例缩放并平移后绘制所有的涂鸦形状.
 */
internal fun EditorView.addDoodleOverlay(
    collageViewModel: LayoutEditorViewModel,
    doodleList: List<DrawnShape>
) {
    // Without a layout the call returns before anything is drawn or recorded.
    val currentLayout = getLayout() ?: return

    // 1. 计算包围盒 + 记录实体数据
    val visualBounds = RectF(
        Float.MAX_VALUE,
        Float.MAX_VALUE,
        -Float.MAX_VALUE,
        -Float.MAX_VALUE
    )

    // 用于保存实体兼容数据
    val entityDoodles = mutableListOf<DoodleEntity>()

    // The box starts inverted, so the first shape's bounds replace it. Each later shape widens it;
    // for example, (10,20,50,60) and (30,5,80,40) give (10,5,80,60).
    doodleList.forEach { shape ->
        val bounds = shape.computeBounds()
        visualBounds.left = minOf(visualBounds.left, bounds.left)
        visualBounds.top = minOf(visualBounds.top, bounds.top)
        visualBounds.right = maxOf(visualBounds.right, bounds.right)
        visualBounds.bottom = maxOf(visualBounds.bottom, bounds.bottom)

        // 转换为实体
        entityDoodles.add(
            DoodleEntity(
                pathData = shape.path?.pathData?.toString(),
                rect = shape.bounds,
                line = shape.line?.let { l -> DoodleLineEntity(l.start, l.end, l.path?.pathData?.toString()) },
                circle = shape.circle?.let { c -> DoodleCircleEntity(c.center, c.radius) },
                strokeWidth = shape.strokeWidth,
                color = shape.color,
                alpha = shape.alpha,
                shape = shape.shapeType.name
            )
        )
    }

    // An empty list leaves left greater than right, which counts as empty and returns here. A
    // union with zero width or height also returns before any bitmap is made.
    if (visualBounds.isEmpty) return

    // 增加padding
    val pad = resources.getDimensionPixelSize(Dimens.doodlePadding)
    // Padding grows the box on all four sides, so the bitmap is two pads larger in each dimension
    // than the shapes' union.
    visualBounds.left -= pad
    visualBounds.top -= pad
    visualBounds.right += pad
    visualBounds.bottom += pad

    // 2. 创建一张透明的 Bitmap
    val w = visualBounds.width().roundToInt()
    val h = visualBounds.height().roundToInt()
    // The core-ktx createBitmap defaults to ARGB_8888, so pixels the shapes don't touch stay
    // transparent.
    val bitmap = createBitmap(w, h)

    // 3. 在 Bitmap 上绘制
    Canvas(bitmap).withSave {
        // 计算缩放 + 平移, 将 visualBounds 映射到 Bitmap 原点
        val sx = width / visualBounds.width()
        val sy = height / visualBounds.height()
        scale(sx, sy)
        // Because scale is applied first, points are translated first and then scaled, so
        // visualBounds.left and top land at the bitmap origin.
        translate(-visualBounds.left, -visualBounds.top)

        // 绘制所有形状, 橡皮擦形状使用橡皮擦画笔
        doodleList.forEach { shape ->
            val paint = if (shape.shapeType == ShapeType.SHAPE_ERASER) doodleEraserPaint else doodlePaint
            shape.draw(this, paint)
        }
    }

    // 中心点在视图中的相对位置
    val cxPx = visualBounds.centerX() / width
    val cyPx = visualBounds.centerY() / height

    val centerXPxRatio = cxPx
    var centerYPxRatio = cyPx

    // 获取镜头缩放 (Lens)
    var lens = 1f
    // In a LayerLayoutView the vertical position comes from the layout's scroll mapping, not the
    // raw ratio, and fitScale later shrinks the stored entity size.
    if (currentLayout is LayerLayoutView) {
        centerYPxRatio = currentLayout.computeScrollFraction(visualBounds.centerY())
        lens = currentLayout.fitScale
    }

    // 4. 构建 Drawable
    val newId = View.generateViewId()

    // The view is given the bitmap's pixel size, not the lens-adjusted size.
    val sticker = ImageSticker(
        context,
        bitmap.toDrawable(context.resources),
        centerXPxRatio,
        centerYPxRatio,
        w.toFloat(),
        h.toFloat()
    )
    sticker.setStickerId(newId)
    // The view and the entity share newId, which links the on-screen layer to its saved record.
    currentLayout.addLayer(sticker)

    invalidate()
    requestLayout()

    // 添加实体 (DoodleOverlayLayerEntity)
    val initialMatrix = floatArrayOf(
        1f, 0f, 0f,
        0f, 1f, 0f,
        0f, 0f, 1f
    )
    // The entity stores the size divided by the lens: w = 300 with lens 1.5 gives 200.
    val entityWidth = w / lens
    val entityHeight = h / lens

    // Left is the center in editor pixels minus half the entity width: 1080 × 0.5 − 200 / 2 = 440.
    val entityX = width * centerXPxRatio - entityWidth / 2f
    val entityY = height * centerYPxRatio - entityHeight / 2f

    val doodleEntity = DoodleOverlayLayerEntity(
        id = newId,
        doodleList = entityDoodles,
        transformValue = initialMatrix,
        rotate = 0f,
        left = entityX,
        top = entityY,
        width = entityWidth,
        height = entityHeight
    )

    var layoutEntity: LayoutEntity? = null
    // The first matching branch wins. A layout of any other type leaves layoutEntity null, so the
    // layer is shown but not stored.
    when (currentLayout) {
        is SelectionLayerView -> layoutEntity = collageViewModel.poster
        is LayerView -> layoutEntity = collageViewModel.collageLayout
        is LayerLayoutView -> layoutEntity = collageViewModel.splicingLayout
        is FixedSizeCanvasView -> layoutEntity = collageViewModel.freeLayout
    }
    layoutEntity?.layers?.add(doodleEntity)
}

/**
 * 在图层中添加一个贴纸图层.
 */
internal fun EditorView.addStickerLayer(
    collageViewModel: LayoutEditorViewModel,
    sticker: StickerItem
) {
    val currentLayout = getLayout() ?: return

    val isRandomLayer = currentLayout is LayerLayoutView

    val stickerWidth = resources.getDimension(Dimens.stickerSize)
    // 贴纸默认尺寸
    val stickerHeight = stickerWidth

    // Seeding with the clock and taking nextInt(40, 61), which yields 40 to 60 inclusive, places
    // the center between 0.40 and 0.60 of the view.
    val random = Random(System.currentTimeMillis())

    // 贴纸的中心点在视图中的相对位置
    val centerXPxRatio = random.nextInt(40, 61) / 100f
    var centerYPxRatio = random.nextInt(40, 61) / 100f

    // 获取镜头缩放 (Lens)
    var lens = 1f
    if (isRandomLayer) {
        val fl = currentLayout as LayerLayoutView

        // For LayerLayoutView the vertical ratio is replaced by the layout's own random scroll
        // fraction.
        centerYPxRatio = fl.computeRandomScrollFraction()
        lens = fl.fitScale
    }

    val newId = View.generateViewId()

    // 本地贴纸直接加载贴纸对象, 否则加载本地路径
    val localPath = if (sticker.isSvg) sticker else sticker.localPath

    // Loading is asynchronous: the view appears only in onResourceReady, while the entity below is
    // added immediately. A failed load still leaves the entity stored.
    Glide.with(context).load(localPath)
        .into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                // The view size is multiplied by the lens, while the entity keeps the unscaled
                // size: 120 with lens 2 gives a 240 view and a 120 entity.
                val sticker = ImageSticker(
                    context,
                    drawable,
                    centerXPxRatio,
                    centerYPxRatio,
                    stickerWidth * lens,
                    stickerHeight * lens,
                )
                sticker.setStickerId(newId)
                currentLayout.addLayer(sticker)


                invalidate()
                requestLayout()
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })

    // 贴纸矩阵(初始为单位矩阵)
    val initialMatrix = floatArrayOf(
        1f, 0f, 0f,
        0f, 1f, 0f,
        0f, 0f, 1f
    )

    val stickerEntity = StickerOverlayLayerEntity(
        id = newId,
        downloadType = sticker.downLoadType,
        fileName = sticker.fileName,
        stickerType = sticker.type,
        thumbPath = sticker.thumbPath,
        localPath = sticker.localPath,
        isSvg = sticker.isSvg,
        transformValue = initialMatrix,
        rotate = 0f,
        left = width * centerXPxRatio - stickerWidth / 2f,
        top = height * centerYPxRatio - stickerHeight / 2f,
        width = stickerWidth,
        height = stickerHeight
    )

    var layoutEntity: LayoutEntity? = null
    when (currentLayout) {
        is SelectionLayerView -> layoutEntity = collageViewModel.poster
        is LayerView -> layoutEntity = collageViewModel.collageLayout
        is LayerLayoutView -> layoutEntity = collageViewModel.splicingLayout
        is FixedSizeCanvasView -> layoutEntity = collageViewModel.freeLayout
    }

    layoutEntity?.layers?.add(stickerEntity)
}

/**
 * 在图层中添加一个文字图层.
 */
internal fun EditorView.addTextLayer(
    collageViewModel: LayoutEditorViewModel,
    textValue: String,
    textColor: Int,
    backgroundColor: Int
) {
    val currentLayout = getLayout() ?: return

    val isRandomLayer = currentLayout is LayerLayoutView

    val textSize = resources.getDimension(Dimens.textSize)
    // 文字默认区域
    val textWidth = textSize
    val textHeight = textSize

    val random = Random(System.currentTimeMillis())
    // 文字的中心点在视图中的相对位置
    val centerXPxRatio = random.nextInt(40, 61) / 100f
    var centerYPxRatio = random.nextInt(40, 61) / 100f

    // 获取镜头缩放 (Lens)
    var lens = 1f
    if (isRandomLayer) {
        val fl = currentLayout as LayerLayoutView

        centerYPxRatio = fl.computeRandomScrollFraction()
        lens = fl.fitScale
    }

    // 文字矩阵(初始为单位矩阵)
    val initialMatrix = floatArrayOf(
        1f, 0f, 0f,
        0f, 1f, 0f,
        0f, 0f, 1f
    )

    val id = View.generateViewId()

    // Unlike the sticker and doodle entities, left and top here hold the center ratios rather than
    // pixel offsets, and the lens is stored as scale.
    val textEntity = TextOverlayLayerEntity(
        id = id,
        text = textValue,
        textColor = textColor,
        backgroundColor = backgroundColor,
        scale = lens,
        transformValue = initialMatrix,
        rotate = 0f,
        left = centerXPxRatio,
        top = centerYPxRatio,
        width = textWidth,
        height = textHeight
    )

    val text = TextSticker2(
        context,
        textEntity.text,
        centerXPxRatio,
        centerYPxRatio,
        lens
    )
    text.setStickerId(textEntity.id)

    text.setTextColor(textEntity.textColor)
    // Int.MIN_VALUE 表示没有背景色
    if (textEntity.backgroundColor != Int.MIN_VALUE) {
        text.setShape(2)
        text.setShapeColor(textEntity.backgroundColor)
    }

    // The text view is added synchronously, before its entity is recorded.
    currentLayout.addLayer(text)

    invalidate()
    requestLayout()

    var layoutEntity: LayoutEntity? = null
    when (currentLayout) {
        is SelectionLayerView -> layoutEntity = collageViewModel.poster
        is LayerView -> layoutEntity = collageViewModel.collageLayout
        is LayerLayoutView -> layoutEntity = collageViewModel.splicingLayout
        is FixedSizeCanvasView -> layoutEntity = collageViewModel.freeLayout
    }

    layoutEntity?.layers?.add(textEntity)
}

/** 若指定位置未完全可见, 则将 RecyclerView 滚动到该位置 */
fun RecyclerView.scrollToPositionCentered(position: Int) {
    (this.layoutManager as? LinearLayoutManager)?.let {
        // Posting defers the check until queued layout work has run, so the visible positions
        // reflect the current list.
        post { scrollToPositionIfHidden(it, position) }
    }
}

/**
 * It does nothing when the item is already fully visible; otherwise it scrolls the item to the top
 * edge with offset 0.
 */
fun scrollToPositionIfHidden(layoutManager: LinearLayoutManager, position: Int) {
    val first = layoutManager.findFirstCompletelyVisibleItemPosition()
    val last = layoutManager.findLastCompletelyVisibleItemPosition()

    // With no fully visible item both values are −1, so this range holds only −1.
    if (position in first..last) return

    // When no item is fully visible, such as before the first layout, it does not scroll.
    if (first > -1 && last > -1)
        layoutManager.scrollToPositionWithOffset(position, 0)
}
