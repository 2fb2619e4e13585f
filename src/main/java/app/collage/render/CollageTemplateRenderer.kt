/*
 * Turns an editable collage template into sticker layers on an editor view, and draws text and
 * doodle layers into bitmaps. renderFullLayout builds a new MultiSelectLayerView and appends one
 * sticker per template layer in list order; if the editor already holds a layout, it only
 * refreshes the placeholder selection. renderLayer inserts a single layer at a z-index into that
 * existing layout and does nothing when none is set, so a layout must already be present. Both run
 * on the main dispatcher and switch to IO only for Glide loads, while renderTextLayer and
 * renderDoodles run wholly on IO and return a bitmap. Layer centres are fractions of the template
 * size, and sizes are converted to pixels through the view's content size.
 */
package app.collage.render

import androidx.core.content.ContextCompat
import androidx.core.graphics.PathParser
import app.layer.view.MultiSelectLayerView
import com.bumptech.glide.Glide
import com.fenvaro.collage.template.data.model.CollageTemplateDoodle
import com.fenvaro.collage.template.data.model.CollageTemplateEditableBackgroundLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableImageLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayout
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableTextLayer
import com.fenvaro.collage.template.data.model.ShapeType
import com.fenvaro.photos.editor.EditorView
import app.collage.di.Dimens
import app.draw.CircleShape
import app.draw.DrawnShape
import app.draw.LineShape
import app.draw.MatrixValues
import app.music.geometry.PathShape
import app.collage.toDownloadItem
import app.layout.AspectRatio2
import app.shape.ShapePath
import app.shape.ShapeType as ShapeType2
import app.collage.di.ColorRes
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sticker.DrawableSticker
import sticker.ImageSticker
import sticker.TextSticker2

/**
 * Render all layers of a layout to the editor view.
 */
suspend fun renderFullLayout(
    editorView: EditorView,
    context: Context,
    layout: CollageTemplateEditableLayout
) = withContext(Dispatchers.Main) {
    // Collect placeholder layer IDs to highlight
    val placeholderIds = mutableSetOf<Int>()
    // Collects the ids of placeholder layers so the layer view can highlight them as selected; a
    // repeated id is kept once by the set.
    for (layer in layout.layers) {
        if (layer is CollageTemplateEditablePlaceholderLayer) {
            placeholderIds.add(layer.id)
        }
    }

    // When the editor already has a layout, only the selection is updated and no layer is rebuilt,
    // so a second call with a changed template does not alter the existing stickers.
    val existingLayout = editorView.getLayout()
    if (existingLayout != null) {
        if (existingLayout is MultiSelectLayerView) {
            existingLayout.setSelectedLayerIds(placeholderIds)
        }
        return@withContext
    }

    // The template size is truncated to whole units before the ratio is derived, e.g. 1080.7 x
    // 1920.2 is treated as 1080 x 1920.
    val ratio = AspectRatio2.fromSize(layout.width.toInt(), layout.height.toInt())
    val mutableLayoutView = MultiSelectLayerView(
        context,
        editorView.width.toFloat(),
        editorView.height.toFloat(),
        ratio
    )

    // The selection outline uses the themed colour and a 2dp stroke converted to pixels.
    mutableLayoutView.setSelectionColor(ContextCompat.getColor(context, ColorRes.selectionColor))
    mutableLayoutView.setSelectionStrokeWidth(context.dpToPx(2f))
    mutableLayoutView.setSelectedLayerIds(placeholderIds)

    // One matrix is reused for every layer; each use resets it before loading that layer's values.
    val matrix = Matrix()

    // Worked case: template 1000 x 2000, layer left 100, top 200, width 500, height 400 gives
    // scale ratios 0.5 and 0.2 and centre (0.35, 0.2). w and h are then pixels of the content
    // area, while cx and cy stay as 0..1 fractions.
    for (layer in layout.layers) {
        val scaleXRatio = layer.width / layout.width
        val scaleYRatio = layer.height / layout.height
        val w = mutableLayoutView.contentWidth * scaleXRatio
        val h = mutableLayoutView.contentHeight * scaleYRatio
        val cx = (layer.left + layer.width / 2) / layout.width
        val cy = (layer.top + layer.height / 2) / layout.height

        when (layer) {
            is CollageTemplateEditablePlaceholderLayer -> {
                var path: Path?
                var needsShape: Boolean
                var shouldUseSticker: Boolean

                // A non-empty clipPath takes precedence over shapeType; in that case the content
                // is clipped to the parsed path.
                if (layer.clipPath.isNotEmpty()) {
                    needsShape = true
                    path = PathParser.createPathFromPathData(layer.clipPath)
                    shouldUseSticker = false
                } else {
                    // PATH parses layer.shape, and SELF and SELF_OVAL build a rectangle or oval of
                    // the sticker's pixel size at origin 0,0. Any other shape type leaves path
                    // null, so no shape, crop matrix or clipping flag is applied below.
                    when (layer.shapeType) {
                        ShapeType.PATH -> {
                            needsShape = false
                            path = PathParser.createPathFromPathData(layer.shape)
                            shouldUseSticker = true
                        }
                        ShapeType.SELF -> {
                            needsShape = false
                            path = Path()
                            path.addRect(0f, 0f, w, h, Path.Direction.CW)
                            shouldUseSticker = true
                        }
                        ShapeType.SELF_OVAL -> {
                            needsShape = false
                            path = Path()
                            path.addOval(0f, 0f, w, h, Path.Direction.CW)
                            shouldUseSticker = true
                        }
                        else -> {
                            path = null
                            shouldUseSticker = false
                            needsShape = true
                        }
                    }
                }

                // The sticker loads from layer.path, centred at the fractional position and sized
                // in content pixels.
                val sticker = ImageSticker(
                    context, layer.path, cx,
                    cy, w, h)
                sticker.setStickerId(layer.id)
                sticker.rotateBy(layer.rotate)
                matrix.reset()
                matrix.setValues(layer.transformValue)
                // An identity matrix means the template holds no saved transform, so the layer's
                // rotation is applied about its centre in content pixels. For example, cx 0.35
                // with content width 800 gives a pivot x of 280. The result is written back into
                // layer.transformValue, so a later render finds a non-identity matrix and uses it
                // as stored.
                if (matrix.isIdentity()) {
                    val px = cx * mutableLayoutView.contentWidth
                    val py = cy * mutableLayoutView.contentHeight
                    matrix.postRotate(layer.rotate, px, py)
                    matrix.getValues(layer.transformValue)
                    sticker.setPendingTransform(MatrixValues(layer.transformValue))
                } else {
                    sticker.setPendingTransform(MatrixValues(layer.transformValue))
                }
                // Both branches give the sticker the path as its shape. Only the shape-type branch
                // also applies the layer's cropTransformValue as the user matrix.
                if (path != null) {
                    if (needsShape) {
                        sticker.setShape(path)
                    } else {
                        sticker.setShape(path)
                        val andSet = Matrix()
                        andSet.setValues(layer.cropTransformValue)
                        sticker.setUserMatrix(andSet)
                    }
                    // The flag is true only for the clipPath case and false for PATH, SELF and
                    // SELF_OVAL.
                    sticker.setContentClipped(needsShape)
                }
                mutableLayoutView.appendLayer(sticker)
            }
            is CollageTemplateEditableTextLayer -> {
                // Text stickers get only a centre and no pixel size. Color.parseColor throws
                // IllegalArgumentException on an unparseable textColor, which aborts the whole
                // render.
                val sticker = TextSticker2(context, layer.text, cx, cy)
                sticker.setStickerId(layer.id)
                sticker.setTextColor(Color.parseColor(layer.textColor))
                // Int.MIN_VALUE marks a layer with no background colour; any other value enables
                // the background shape in that colour.
                if (layer.backgroundColor != Int.MIN_VALUE) {
                    sticker.setShape(2)
                    sticker.setShapeColor(layer.backgroundColor)
                }
                sticker.setPendingTransform(MatrixValues(layer.transformValue))
                mutableLayoutView.appendLayer(sticker)
            }
            is CollageTemplateEditableImageLayer -> {
                when {
                    // SVG stickers are loaded through a download item model, and other stickers
                    // through their local path. The Glide future is awaited on the IO dispatcher,
                    // and a failed load throws out of this function before setLayout runs, so the
                    // editor gets no layout.
                    layer.stickerParams != null -> {
                        val params = layer.stickerParams
                        val modelData = if (params.isSvg) {
                            params.toDownloadItem()
                        } else {
                            params.localPath
                        }
                        val file = withContext(Dispatchers.IO) {
                            Glide.with(context)
                                .asDrawable()
                                .load(modelData)
                                .submit()
                                .get()
                        }
                        val sticker = ImageSticker(context, file, cx, cy, w, h)
                        sticker.setStickerId(layer.id)
                        sticker.setPendingTransform(MatrixValues(layer.transformValue))
                        mutableLayoutView.appendLayer(sticker)
                    }
                    // Doodle layers get a 1 x 1 empty bitmap as their drawable. Their centre is
                    // divided by the editor's pixel size rather than the template size, and their
                    // width and height are passed unscaled.
                    !layer.doodleList.isNullOrEmpty() -> {
                        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                        val sticker = ImageSticker(
                            context, BitmapDrawable(editorView.getResources(), bitmap),
                            (layer.left + layer.width / 2) / editorView.width,
                            (layer.top + layer.height / 2) / editorView.height, layer.width, layer.height
                        )
                        sticker.setStickerId(layer.id)
                        sticker.setPendingTransform(MatrixValues(layer.transformValue))
                        mutableLayoutView.appendLayer(sticker)
                    }
                    else -> {
                        // Plain image layers get the same rotation handling as placeholders: the
                        // rotation is baked into transformValue when it is an identity matrix.
                        val sticker = ImageSticker(
                            context, layer.path, cx,
                            cy, w, h
                        )
                        sticker.setStickerId(layer.id)
                        sticker.rotateBy(layer.rotate)
                        matrix.reset()
                        matrix.setValues(layer.transformValue)
                        if (matrix.isIdentity()) {
                            val px = cx * mutableLayoutView.contentWidth
                            val py = cy * mutableLayoutView.contentHeight
                            matrix.postRotate(layer.rotate, px, py)
                            matrix.getValues(layer.transformValue)
                            sticker.setPendingTransform(MatrixValues(layer.transformValue))
                        } else {
                            sticker.setPendingTransform(MatrixValues(layer.transformValue))
                        }
                        mutableLayoutView.appendLayer(sticker)
                    }
                }
            }
            is CollageTemplateEditableBackgroundLayer -> {
                // Background layers fill the computed w x h with the parsed colour and carry no
                // centre or transform.
                val sticker = DrawableSticker(Color.parseColor(layer.content), w, h)
                sticker.setStickerId(layer.id)
                mutableLayoutView.appendLayer(sticker)
            }
        }
    }

    // The layout is attached only after every layer has been appended, so an exception in any
    // layer leaves the editor without a layout.
    editorView.setLayout(mutableLayoutView)
}

/**
 * Render a single layer into the editor view at the given z-index.
 */
suspend fun renderLayer(
    editorView: EditorView,
    context: Context,
    layout: CollageTemplateEditableLayout,
    layer: CollageTemplateEditableLayer,
    zIndex: Int,
    onLayerLoaded: (Int) -> Unit
) = withContext(Dispatchers.Main) {
    // Without a layout already set on the editor, the call returns silently and onLayerLoaded is
    // never invoked.
    val currentLayout = editorView.getLayout() ?: return@withContext

    val matrix = Matrix()

    when (layer) {
        is CollageTemplateEditablePlaceholderLayer -> {
            // Size and centre are derived as in renderFullLayout, using the current layout's
            // content size.
            val scaleXRatio = layer.width / layout.width
            val scaleYRatio = layer.height / layout.height
            val w = currentLayout.contentWidth * scaleXRatio
            val h = currentLayout.contentHeight * scaleYRatio
            val cx = (layer.left + layer.width / 2) / layout.width
            val cy = (layer.top + layer.height / 2) / layout.height

            var path: Path?
            var needsShape: Boolean
            var shouldUseSticker: Boolean

            if (layer.clipPath.isNotEmpty()) {
                needsShape = true
                path = PathParser.createPathFromPathData(layer.clipPath)
                shouldUseSticker = false
            } else {
                when (layer.shapeType) {
                    ShapeType.PATH -> {
                        needsShape = false
                        path = PathParser.createPathFromPathData(layer.shape)
                        shouldUseSticker = true
                    }
                    ShapeType.SELF -> {
                        needsShape = false
                        path = Path()
                        path.addRect(0f, 0f, w, h, Path.Direction.CW)
                        shouldUseSticker = true
                    }
                    ShapeType.SELF_OVAL -> {
                        needsShape = false
                        path = Path()
                        path.addOval(0f, 0f, w, h, Path.Direction.CW)
                        shouldUseSticker = true
                    }
                    else -> {
                        path = null
                        shouldUseSticker = false
                        needsShape = true
                    }
                }
            }

            val sticker = ImageSticker(
                context, layer.path, cx,
                cy, w, h)
            sticker.setStickerId(layer.id)
            sticker.rotateBy(layer.rotate)
            // length refers to the layer's own transformValue array, so getValues below writes the
            // baked rotation back into the layer.
            val length = layer.transformValue
            matrix.reset()
            matrix.setValues(length)
            if (matrix.isIdentity()) {
                // Unlike renderFullLayout, the pivot here is shifted by the offset of the centred
                // content area within the editor. For example, editor width 1080 with content
                // width 900 gives baseLeft 90, so cx 0.5 gives px 540.
                val baseLeft = (editorView.width.toFloat() - currentLayout.contentWidth) / 2
                val baseTop = (editorView.height.toFloat() - currentLayout.contentHeight) / 2
                val px = cx * currentLayout.contentWidth + baseLeft
                val py = cy * currentLayout.contentHeight + baseTop
                matrix.postRotate(layer.rotate, px, py)
                matrix.getValues(length)
                sticker.setPendingTransform(MatrixValues(length))
            } else {
                sticker.setPendingTransform(MatrixValues(length))
            }
            if (path != null) {
                if (needsShape) {
                    sticker.setShape(path)
                } else {
                    sticker.setShape(path)
                    val cropMatrix = Matrix()
                    cropMatrix.setValues(layer.cropTransformValue)
                    sticker.setUserMatrix(cropMatrix)
                }
                sticker.setContentClipped(needsShape)
            }
            // The sticker goes in at the requested z-index, then a relayout is requested, and only
            // then is the callback told the layer id.
            currentLayout.insertLayer(sticker, zIndex)
            editorView.requestLayout()
            onLayerLoaded.invoke(layer.id)
        }
        is CollageTemplateEditableImageLayer -> {
            // Image layer sizes here scale the editor's full width and height, not the layout's
            // content size.
            val eW = editorView.width.toFloat()
            val eH = editorView.height.toFloat()
            val scaleXRatio = layer.width / layout.width
            val scaleYRatio = layer.height / layout.height
            val w = eW * scaleXRatio
            val h = eH * scaleYRatio
            val cx = (layer.left + layer.width / 2) / layout.width
            val cy = (layer.top + layer.height / 2) / layout.height

            when {
                layer.stickerParams != null -> {
                    val params = layer.stickerParams
                    val modelData = if (params.isSvg) {
                        params.toDownloadItem()
                    } else {
                        params.localPath
                    }
                    // Glide's default load yields a Drawable request, matching the asDrawable call
                    // in renderFullLayout.
                    val file = withContext(Dispatchers.IO) {
                        Glide.with(context)
                            .load(modelData)
                            .submit()
                            .get()
                    }
                    val sticker = ImageSticker(context, file, cx, cy, w, h)
                    sticker.setStickerId(layer.id)
                    sticker.setPendingTransform(MatrixValues(layer.transformValue))
                    currentLayout.insertLayer(sticker, zIndex)
                    editorView.requestLayout()
                    onLayerLoaded.invoke(layer.id)
                }
                !layer.doodleList.isNullOrEmpty() -> {
                    // The doodle bitmap takes the layer's truncated width and height, which must
                    // each be at least 1 because Bitmap.createBitmap rejects zero or negative
                    // sizes.
                    val bitmap = Bitmap.createBitmap(
                        layer.width.toInt(), layer.height.toInt(),
                        Bitmap.Config.ARGB_8888
                    )
                    val sticker = ImageSticker(
                        context, BitmapDrawable(editorView.getResources(), bitmap),
                        (layer.left + layer.width / 2) / editorView.width,
                        (layer.top + layer.height / 2) / editorView.height, layer.width, layer.height
                    )
                    sticker.setStickerId(layer.id)
                    sticker.setPendingTransform(MatrixValues(layer.transformValue))
                    currentLayout.insertLayer(sticker, zIndex)
                    editorView.requestLayout()
                    onLayerLoaded.invoke(layer.id)
                }
                else -> {
                    // This branch applies transformValue as stored, with no rotateBy call and no
                    // rotation baking.
                    val sticker = ImageSticker(
                        context, layer.path, cx,
                        cy, w, h
                    )
                    sticker.setStickerId(layer.id)
                    sticker.setPendingTransform(MatrixValues(layer.transformValue))
                    currentLayout.insertLayer(sticker, zIndex)
                    editorView.requestLayout()
                    onLayerLoaded.invoke(layer.id)
                }
            }
        }
        is CollageTemplateEditableTextLayer -> {
            // Text layers need only the centre fraction; the sticker receives no pixel size.
            val cx = (layer.left + layer.width / 2) / layout.width
            val cy = (layer.top + layer.height / 2) / layout.height
            val sticker = TextSticker2(context, layer.text, cx, cy)
            sticker.setStickerId(layer.id)
            sticker.setTextColor(Color.parseColor(layer.textColor))
            if (layer.backgroundColor != Int.MIN_VALUE) {
                sticker.setShape(2)
                sticker.setShapeColor(layer.backgroundColor)
            }
            sticker.setPendingTransform(MatrixValues(layer.transformValue))
            currentLayout.insertLayer(sticker, zIndex)
            editorView.requestLayout()
            onLayerLoaded.invoke(layer.id)
        }
        is CollageTemplateEditableBackgroundLayer -> {}
    }
}

/**
 * Render text with auto-sizing and optional background shape.
 */
suspend fun renderTextLayer(
    context: Context,
    layer: CollageTemplateEditableTextLayer
): Bitmap = withContext(Dispatchers.IO) {
    // A layer with a background always draws white text, and the stored text colour is used only
    // when there is no background.
    val textColor = if (layer.backgroundColor != Int.MIN_VALUE) Color.WHITE else Color.parseColor(layer.textColor)

    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    textPaint.setColor(textColor)
    textPaint.setStyle(Paint.Style.FILL_AND_STROKE)
    textPaint.setTextSize(layer.textSize)
    textPaint.setLetterSpacing(0f)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.setStrokeWidth(context.dpToPx(2f))
    // The fill takes the raw background colour; when it is the Int.MIN_VALUE marker the frame is
    // not drawn at all.
    paint.setColor(layer.backgroundColor)
    paint.setStyle(Paint.Style.FILL)
    paint.setStrokeJoin(Paint.Join.ROUND)
    paint.setStrokeCap(Paint.Cap.ROUND)

    // The 16dp padding feeds both the measured size (three paddings wide, two tall) and the inset
    // of the rounded frame.
    val textLeftRightPadding = context.dpToPx(16f)
    // The layer's width and height are replaced by measureTextBounds, which keeps only the
    // top-left corner, here 0,0.
    val boundsF = RectF(0f, 0f, layer.width, layer.height)
    val rect = Rect()

    measureTextBounds(context, textPaint, layer.text, layer.lineSpacing, textLeftRightPadding, rect, boundsF)

    // The layout wraps at the measured width, and lineSpacing is passed as extra pixels with
    // multiplier 1. Layout.Alignment.valueOf throws unless alignment is exactly ALIGN_NORMAL,
    // ALIGN_OPPOSITE or ALIGN_CENTER.
    val staticLayout = StaticLayout.Builder
        .obtain(layer.text, 0, layer.text.length, textPaint, boundsF.width().toInt())
        .setLineSpacing(layer.lineSpacing, 1f)
        .setAlignment(Layout.Alignment.valueOf(layer.alignment))
        .build()

    // The bitmap size truncates the measured bounds to whole pixels.
    val bitmap = Bitmap.createBitmap(boundsF.width().toInt(), boundsF.height().toInt(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val saveCount = canvas.save()

    try {
        if (layer.backgroundColor != Int.MIN_VALUE) {
            drawRoundedRectFrame(canvas, boundsF, paint, textLeftRightPadding)
        }
        // The static layout is exactly as wide as the truncated bounds, so the horizontal shift is
        // only the dropped fraction of a pixel. The vertical shift centres the text block, and
        // horizontal placement comes from the alignment.
        canvas.translate(
            (boundsF.width() - staticLayout.width) / 2,
            (boundsF.height() - staticLayout.height) / 2
        )
        staticLayout.draw(canvas)
    } finally {
        // Restoring undoes the translate; the canvas is discarded and only the drawn bitmap is
        // returned.
        canvas.restoreToCount(saveCount)
    }
    bitmap
}

/**
 * Render doodle shapes to a bitmap.
 */
suspend fun renderDoodles(
    context: Context,
    doodleList: List<CollageTemplateDoodle>,
    width: Int,
    height: Int
): Bitmap = withContext(Dispatchers.IO) {
    val shapeList = mutableListOf<DrawnShape>()
    // The rectangle starts inverted, so the first shape's bounds replace it completely through the
    // min/max updates below.
    val drawShapeRectF = RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)

    for (doodle in doodleList) {
        // Each doodle becomes a drawn shape with an optional parsed path, rect, line with an
        // optional arrow path, and circle. ShapeType2.valueOf throws on a shape name it does not
        // know.
        val drawnShape = DrawnShape(
            doodle.pathData?.let { pathData ->
                ShapePath(null).also { shapePath ->
                    shapePath.set(PathParser.createPathFromPathData(pathData))
                    shapePath.setPathData(pathData)
                }
            },
            doodle.rect,
            doodle.line?.let { line ->
                LineShape(line.startPoint, line.endPoint, line.arrowPathData?.let { arrowPathData ->
                    ShapePath(null).also { shapePath ->
                        shapePath.set(PathParser.createPathFromPathData(arrowPathData))
                        shapePath.setPathData(arrowPathData)
                    }
                })
            },
            doodle.circle?.let { circle -> CircleShape(circle.centerPoint, circle.radius) },
            doodle.strokeWidth,
            doodle.color,
            doodle.alpha,
            ShapeType2.valueOf(doodle.shape)
        )
        shapeList.add(drawnShape)
        val computeBounds = drawnShape.computeBounds()
        drawShapeRectF.left = min(drawShapeRectF.left, computeBounds.left)
        drawShapeRectF.top = min(drawShapeRectF.top, computeBounds.top)
        drawShapeRectF.right = max(drawShapeRectF.right, computeBounds.right)
        drawShapeRectF.bottom = max(drawShapeRectF.bottom, computeBounds.bottom)
    }

    // A width or height of zero or less is raised to 1 so that bitmap creation cannot fail.
    val bitmap = Bitmap.createBitmap(if (width > 0) width else 1, if (height > 0) height else 1, Bitmap.Config.ARGB_8888)
    // RectF.isEmpty is true when the list is empty, and also when the union has zero width or
    // height, such as a single horizontal line. Either way a blank bitmap is returned.
    if (drawShapeRectF.isEmpty) {
        return@withContext bitmap
    }

    // The union of shape bounds is grown by the padding dimension on every side before it is
    // mapped onto the bitmap.
    val paddingPx = context.resources.getDimensionPixelSize(Dimens.doodlePadding).toFloat()
    drawShapeRectF.left -= paddingPx
    drawShapeRectF.top -= paddingPx
    drawShapeRectF.right += paddingPx
    drawShapeRectF.bottom += paddingPx

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.setStyle(Paint.Style.STROKE)
    paint.setPathEffect(CornerPathEffect(16f))
    paint.setStrokeCap(Paint.Cap.ROUND)
    paint.setStrokeJoin(Paint.Join.ROUND)

    // DST_OUT removes pixels already drawn, so an eraser only clears shapes that come earlier in
    // doodleList.
    val eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    eraserPaint.setStyle(Paint.Style.STROKE)
    eraserPaint.setPathEffect(CornerPathEffect(16f))
    eraserPaint.setStrokeCap(Paint.Cap.ROUND)
    eraserPaint.setStrokeJoin(Paint.Join.ROUND)
    eraserPaint.setDither(true)
    eraserPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OUT))

    val offScreenCanvas = Canvas(bitmap)
    val saveCount = offScreenCanvas.save()

    try {
        // The padded union is stretched onto the whole bitmap, independently per axis. A point p
        // maps to (p - left) * ratio: a union spanning 100..500 onto a 200-pixel bitmap gives
        // ratio 0.5, so x 100 maps to 0 and x 500 maps to 200.
        val drawRatioX = offScreenCanvas.getWidth() / drawShapeRectF.width()
        val drawRatioY = offScreenCanvas.getHeight() / drawShapeRectF.height()
        offScreenCanvas.scale(drawRatioX, drawRatioY)
        offScreenCanvas.translate(-drawShapeRectF.left, -drawShapeRectF.top)
        for (shape in shapeList) {
            // Shapes are drawn in list order, with the eraser paint chosen per shape by its type.
            val paintToUse = if (shape.shapeType == ShapeType2.SHAPE_ERASER) eraserPaint else paint
            shape.draw(offScreenCanvas, paintToUse)
        }
    } finally {
        offScreenCanvas.restoreToCount(saveCount)
    }
    bitmap
}

/**
 * Resize the target RectF to fit the given text, keeping its top-left corner.
 */
private fun measureTextBounds(
    context: Context,
    textPaint: TextPaint,
    text: String,
    lineSpacing: Float,
    padding: Float,
    measureRect: Rect,
    bounds: RectF
) {
    val fontMetrics = textPaint.getFontMetrics()
    var w = 0f
    val lineCount: Int
    var spacingExtra = 0f

    if (!TextUtils.isEmpty(text)) {
        // The text is split on the platform line separator, and each piece counts as one line.
        val lines = TextUtils.split(text, System.lineSeparator())
        lineCount = lines.size
        // Several lines use the widest line's ink width, plus spacing between lines: three lines
        // with lineSpacing 4 add 8.
        if (lineCount > 1) {
            val spacingMultiplier = lineCount - 1
            spacingExtra = spacingMultiplier * lineSpacing
            var maxWidth = 0f
            for (line in lines) {
                textPaint.getTextBounds(line, 0, line.length, measureRect)
                val lineWidth = measureRect.width()
                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth.toFloat()
                }
            }
            w = maxWidth
        } else {
            // A single line uses its own ink bounds, which getTextBounds measures from the drawn
            // glyphs rather than the advance width.
            textPaint.getTextBounds(text, 0, text.length, measureRect)
            w = measureRect.width().toFloat()
            spacingExtra = 0f
        }
    } else {
        // Empty text still measures as one line high with zero width, so the result is never
        // smaller than the padding plus one line.
        lineCount = 1
    }

    val left = bounds.left
    val top = bounds.top
    // Height is the spacing plus lines times (descent - ascent), with ascent negative, plus two
    // paddings. For example, w 200 with padding 32 gives width 296.
    bounds.set(
        0f, 0f,
        w + padding * 3,
        spacingExtra + lineCount * (fontMetrics.descent - fontMetrics.ascent) + 2 * padding
    )
    // The resized bounds are moved back to the caller's original top-left corner.
    bounds.offsetTo(left, top)
}

/**
 * Draw a rounded rectangle frame.
 */
private fun drawRoundedRectFrame(
    canvas: Canvas,
    rectF: RectF,
    paint: Paint,
    offset: Float
) {
    // The frame is inset by half the padding on each side, and its corners use one eighth of the
    // full height. For example, height 160 with offset 16 gives an inset of 8 and a corner radius
    // of 20.
    val halfOffset = offset / 2
    val corner = rectF.height() / 8
    canvas.drawRoundRect(
        rectF.left + halfOffset,
        rectF.top + halfOffset,
        rectF.right - halfOffset,
        rectF.bottom - halfOffset,
        corner,
        corner,
        paint
    )
}
