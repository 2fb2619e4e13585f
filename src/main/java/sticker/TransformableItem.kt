/*
 * Implements an abstract, touch-editable layer. It keeps an extra transform matrix on top of the
 * base rectangle from BaseSticker and derives its on-screen corners, bounding box, hit region and
 * handle icon positions from that matrix. Every mutation changes either the transform or the base
 * bounds and then calls applyTransform, which recomputes those values in a fixed order.
 * onTouchEvent picks a handle or the body on ACTION_DOWN, then scales, rotates or pans the
 * transform with snapping on ACTION_MOVE, and reports the result on ACTION_UP. Drawing
 * concatenates the transform, can clip to a shape fitted into the bounds, and hands the content to
 * the subclass's drawShape.
 */
package sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import app.layout.GeometryUtils
import icons.IconRes
import app.layer.view.LayerLayoutView
import app.draw.MatrixValues
import app.collage.render2.SystemUtils
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * Subclasses supply only drawShape. The context is used only during construction, for the touch
 * slop, the three handle icons and the dp-based shadow radius.
 */
abstract class TransformableItem(
    context: Context,
    pivotX: Float,
    pivotY: Float,
    width: Float,
    height: Float
) : BaseSticker(pivotX, pivotY, width, height) {

    /**
     * Distance between the first two tracked pointers at the previous pinch event. Each move
     * divides the new distance by it to get an incremental scale, then stores the new distance.
     */
    var pinchDistance: Float = 0f
    /**
     * Angle in degrees from atan2(dx, dy), with x passed first. Only the change between events is
     * used, so the axis it is measured from does not matter.
     */
    var pinchAngle: Float = 0f
    /**
     * Accumulated rotation in degrees. It is re-read from the top edge when a rotate or pinch
     * gesture starts, changed by rotateWithSnap and rotateBy, and used by the flips to undo the
     * mirror's effect on the angle.
     */
    var rotation: Float = 0f
    /**
     * Accumulated body-drag translation. Drags only ever add to these values.
     */
    var panX: Float = 0f
    var panY: Float = 0f
    /**
     * Set by any transforming move and cleared on ACTION_UP after the final matrix has been
     * reported.
     */
    var transformChanged: Boolean = false
    /**
     * The pressed flags are set on ACTION_DOWN by an else-if chain, so at most one is true per
     * gesture. ACTION_UP and ACTION_CANCEL clear them.
     */
    var deletePressed: Boolean = false
    var editPressed: Boolean = false
    var rotatePressed: Boolean = false
    var bodyPressed: Boolean = false
    /**
     * Becomes true once the pointer has moved at least touchSlop from downPoint. Until then
     * single-finger moves change nothing.
     */
    var dragged: Boolean = false
    /**
     * Set when a body drag translates the item. ACTION_UP uses it to tell a tap from a drag.
     */
    var moved: Boolean = false
    var multiTouch: Boolean = false
    private var locked: Boolean = false
    /**
     * Gates drawControls and, through canDelete and canRotate, the handle hit tests.
     */
    private var controlsVisible: Boolean = true
    var enabled: Boolean = true
    private var deleteEnabled: Boolean = true
    var rotateEnabled: Boolean = true
    /**
     * True while the rotation is held at a multiple of 90 degrees. It fires one haptic event when
     * entered and makes draw add the crosshair.
     */
    var snappedRotation: Boolean = false
    /**
     * True while a body drag holds the center on the alignment coordinate for that axis. Entering
     * the snap fires one haptic event.
     */
    var snapX: Boolean = false
    var snapY: Boolean = false
    /**
     * Obtained when a rotate-handle press or a pinch starts, and recycled and nulled on ACTION_UP
     * and ACTION_CANCEL.
     */
    var velocityTracker: VelocityTracker? = null
    /**
     * The flip flags decide which corner each handle sits on in layoutIcons.
     */
    var flippedHorizontal: Boolean = false
    var flippedVertical: Boolean = false
    /**
     * When true, or when no shape is set, the bounds and hit region follow the full rectangle and
     * drawItem does not clip.
     */
    var fullRectMode: Boolean = true
    /**
     * Controls whether transform() installs pendingTransform.
     */
    var autoApplyTransform: Boolean = true
    /**
     * Pointer ids in the order they went down. Entries 0 and 1 form the pinch pair.
     */
    val pointerIds: MutableList<Int> = mutableListOf()
    private val touchSlop: Int
    var deleteIcon: Drawable?
    var rotateIcon: Drawable?
    var editIcon: Drawable?
    val handlePaint: Paint
    /**
     * Icon rectangles centered on corners. layoutIcon sets them, and they serve for both the hit
     * tests and the oval backgrounds.
     */
    val deleteBounds: RectF
    val rotateBounds: RectF
    val editBounds: RectF
    private val borderPaint: Paint
    val downPoint: PointF
    val lastPoint: PointF
    /**
     * Last incremental scale from a gesture move, not the total scale.
     */
    private var scaleFactor: Float
    /**
     * Scratch inverse of getMatrix(). It is used to re-base transform whenever the base matrix
     * changes.
     */
    val inverseMatrix: Matrix
    /**
     * Body drags accumulate translation here, but ACTION_UP resets it and overwrites it with
     * transform before using it.
     */
    val scratchMatrix: Matrix
    /**
     * The shape in its own coordinates, as given to setShape. shapeCorners holds the four corners
     * of its bounds as x,y pairs.
     */
    val shapePath: Path
    val shapeBounds: RectF
    val shapeCorners: FloatArray
    /**
     * shapePath mapped through fitMatrix. It is the clip drawItem applies when fullRectMode is
     * off.
     */
    val clipPath: Path
    /**
     * Shape bounds and corners after fitting into boundsRect. applyTransform uses them in place of
     * the full rectangle when fullRectMode is off.
     */
    val mappedBounds: RectF
    val mappedCorners: FloatArray
    /**
     * Maps shapeBounds into boundsRect with ScaleToFit.CENTER. The aspect ratio is kept and the
     * result is centered.
     */
    val fitMatrix: Matrix
    /**
     * Source rectangle for boundsMatrix. It lets userMatrix work in coordinates normalized to the
     * 0..1 square of boundsRect.
     */
    val unitRect: RectF
    val userMatrix: Matrix
    /**
     * Conjugate of userMatrix from unit-square into bounds coordinates. It is identity when
     * userMatrix is identity or boundsRect is empty.
     */
    val correctionMatrix: Matrix
    val boundsMatrix: Matrix
    val inverseBoundsMatrix: Matrix
    /**
     * View-space axis-aligned box of the transformed item. itemCorners holds the four transformed
     * corners as x,y pairs, read pairwise by the border, the outline and the icons.
     */
    private val itemBounds: RectF
    private val itemCorners: FloatArray
    /**
     * This is an extra matrix on top of the base bounds; itemBounds and itemCorners hold the base bounds
     * mapped through it.
     */
    private val transform: Matrix
    /**
     * clipRegion is the integer box around itemBounds. hitRegion is the transformed quad clipped
     * to it, and containsPoint tests against it.
     */
    private val clipRegion: Region
    val outline: Path
    private val hitRegion: Region
    /**
     * Matrix values waiting to replace transform on the next transform() call. This only happens
     * while autoApplyTransform is true.
     */
    private var pendingTransform: MatrixValues? = null

    init {
        // Paint flag 1 is ANTI_ALIAS_FLAG, for both the handle and the crosshair paint.
        handlePaint = Paint(1)
        deleteBounds = RectF()
        rotateBounds = RectF()
        editBounds = RectF()
        borderPaint = Paint(1)
        downPoint = PointF()
        lastPoint = PointF()
        scaleFactor = 1f
        inverseMatrix = Matrix()
        scratchMatrix = Matrix()
        shapePath = Path()
        shapeBounds = RectF()
        shapeCorners = FloatArray(8)
        clipPath = Path()
        mappedBounds = RectF()
        mappedCorners = FloatArray(8)
        fitMatrix = Matrix()
        unitRect = RectF(0.0f, 0.0f, 1.0f, 1.0f)
        userMatrix = Matrix()
        correctionMatrix = Matrix()
        boundsMatrix = Matrix()
        inverseBoundsMatrix = Matrix()
        itemBounds = RectF()
        itemCorners = FloatArray(8)
        transform = Matrix()
        clipRegion = Region()
        outline = Path()
        hitRegion = Region()
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        deleteIcon = ContextCompat.getDrawable(context, IconRes.DELETE)
        rotateIcon = ContextCompat.getDrawable(context, IconRes.ROTATE)
        editIcon = ContextCompat.getDrawable(context, IconRes.EDIT)
        borderPaint.color = android.graphics.Color.WHITE
        borderPaint.strokeWidth = 3f
        borderPaint.strokeJoin = Paint.Join.ROUND
        borderPaint.strokeCap = Paint.Cap.ROUND
        // Dashes of 5px on and 5px off, starting at phase 5.
        borderPaint.pathEffect = DashPathEffect(floatArrayOf(5.0f, 5.0f), 5.0f)
        handlePaint.style = Paint.Style.FILL
        // Alpha 20 out of 255 makes the oval fill nearly transparent, so the shadow layer provides
        // most of the visible backing.
        handlePaint.alpha = 20
        handlePaint.setShadowLayer(SystemUtils.dpToPx(context, 4.0f), 0.0f, 0.0f, Color.parseColor("#40000000"))
    }

    /**
     * Coordinates are truncated to int. The result reflects the hit region as of the last
     * applyTransform call.
     */
    override fun containsPoint(x: Float, y: Float): Boolean = hitRegion.contains(x.toInt(), y.toInt())

    /**
     * Must run after any change to transform, the base bounds or the shape fit, or the hit tests,
     * border and icons will use stale geometry. Overrides should keep this order.
     */
    open fun applyTransform() {
        // With a shape set and fullRectMode off, itemBounds and itemCorners follow the shape fitted into
        // the base bounds, so the handles and the hit region follow the shape.
        if (fullRectMode || shapeBounds.isEmpty) {
            // mapRect gives the axis-aligned box of the rotated rectangle. A 100x100 item rotated
            // 45 degrees yields itemBounds of about 141x141.
            transform.mapRect(itemBounds, boundsRect)
            transform.mapPoints(itemCorners, getCorners())
        } else {
            transform.mapRect(itemBounds, mappedBounds)
            transform.mapPoints(itemCorners, mappedCorners)
        }
        // Order matters: the hit region and the icon positions read the itemBounds and itemCorners
        // values set just above.
        updateCorrectionMatrix()
        updateHitRegion()
        layoutIcons()
    }

    /**
     * Does nothing if the listener reference is null or already cleared.
     */
    open fun dispatchDelete() {
        getLayerListenerRef()?.get()?.onLayerRemoved(this)
    }

    open fun dispatchEdit() {
        getLayerListenerRef()?.get()?.onLayerAdded(this)
    }

    fun getBoundsHeight(): Float = boundsRect.height()

    fun getBoundsWidth(): Float = boundsRect.width()

    /**
     * Point mapping is bounds(user(inverseBounds(p))). With boundsRect (100,100)-(300,200) and
     * userMatrix scaling by 2, (100,100) goes to (0,0) and stays at (100,100), while (300,200)
     * goes to (1,1), then (2,2), then (500,300).
     */
    fun updateCorrectionMatrix() {
        if (boundsRect.isEmpty || userMatrix.isIdentity) {
            correctionMatrix.reset()
            return
        }
        boundsMatrix.setRectToRect(unitRect, boundsRect, Matrix.ScaleToFit.FILL)
        // If the bounds mapping cannot be inverted, the correction falls back to identity instead
        // of using a stale inverse.
        if (!boundsMatrix.invert(inverseBoundsMatrix)) {
            correctionMatrix.reset()
            return
        }
        correctionMatrix.set(boundsMatrix)
        correctionMatrix.preConcat(userMatrix)
        correctionMatrix.preConcat(inverseBoundsMatrix)
    }

    /**
     * With shapeBounds 10x20 and boundsRect (0,0)-(100,100), the scale is min(10, 5) = 5. The
     * shape becomes 50x100 at x 25..75. applyTransform is not called here.
     */
    fun updateShapeMatrix() {
        fitMatrix.reset()
        fitMatrix.setRectToRect(shapeBounds, boundsRect, Matrix.ScaleToFit.CENTER)
        fitMatrix.mapRect(mappedBounds, shapeBounds)
        fitMatrix.mapPoints(mappedCorners, shapeCorners)
        clipPath.set(shapePath)
        clipPath.transform(fitMatrix)
    }

    /**
     * Rescales the base bounds about their center, using a height derived from
     * aspectRatio/targetHeight and the layout's content size. Example: bounds 100x100, aspectRatio
     * 2, targetHeight 1 and content 400x300 give desiredHeight2 = 200, viewAspect 2 and
     * currentAspect 3. The else branch then gives 600x300, applied as postScale(6, 3).
     */
    fun resizeTo(aspectRatio: Float, targetHeight: Float) {
        val desiredHeight2 = (aspectRatio / targetHeight) * boundsRect.height()
        val currentHeight = boundsRect.height()

        // Both view sizes come from the layout's content size, or 0 when there is no layout.
        val viewAspect = getViewWidth() / desiredHeight2
        val currentAspect = getViewHeight() / currentHeight

        var scaleX = 1f
        var scaleY = 1f

        if (viewAspect > currentAspect) {
            scaleX = getViewWidth()
            scaleY = currentHeight * viewAspect
        } else {
            scaleX = desiredHeight2 * currentAspect
            scaleY = getViewHeight()
        }

        getMatrix().reset()
        getMatrix().postScale(
            scaleX / boundsRect.width(),
            scaleY / boundsRect.height(),
            boundsRect.centerX(),
            boundsRect.centerY()
        )
        getMatrix().mapRect(boundsRect)
        getMatrix().mapPoints(getCorners())
        onBoundsChanged()

        // When isFlipped() is false, the extra transform is dropped. Otherwise it is conjugated as
        // M*T*M^-1 so it keeps acting on the rescaled base.
        if (!isFlipped()) {
            transform.reset()
        } else if (!transform.isIdentity) {
            getMatrix().invert(inverseMatrix)
            transform.postConcat(getMatrix())
            transform.preConcat(inverseMatrix)
        }

        applyTransform()
    }

    /**
     * After the base update, transform is conjugated by the new base matrix, the shape is
     * refitted, and all derived geometry is rebuilt. Only then is a pending transform considered.
     */
    override fun transform(tx: Float, ty: Float, sx: Float, sy: Float, rotation: Float, pivotOffset: Float) {
        super.transform(tx, ty, sx, sy, rotation, pivotOffset)
        var isCustom = false
        if (!transform.isIdentity) {
            getMatrix().invert(inverseMatrix)
            transform.postConcat(getMatrix())
            transform.preConcat(inverseMatrix)
            isCustom = true
        }
        if (!shapeBounds.isEmpty) {
            updateShapeMatrix()
        }
        applyTransform()

        var pendingApplied = false
        val pending = pendingTransform
        if (autoApplyTransform && pending != null) {
            // setValues replaces the whole matrix, discarding the conjugated transform computed
            // above.
            transform.setValues(pending.values)
            applyTransform()
            pendingApplied = true
            pendingTransform = null
        }
        // The secondary listener is told only when a non-identity transform was carried over and
        // nothing was or still is pending. With autoApply off and a pending value, it stays
        // silent.
        if (isCustom && !pendingApplied && pendingTransform == null) {
            getSecondaryListenerRef()?.get()?.onLayerTransformed(this, getTransformCopy())
        }
    }

    open fun canEdit(): Boolean = false

    // Rotates by the given amount, snapping to the nearest multiple of 90 degrees within the threshold.
    fun rotateWithSnap(amount: Float, px: Float, py: Float, snapThreshold: Float) {
        // dist is the angular gap to the nearest multiple of 90, measured both ways around the
        // circle through 360 - |diff|.
        val targetRotation = rotation + amount
        val newRotation = (targetRotation % 360.0f).let { if (it < 360f) it + 360f else it }
        val snappedAngle = Math.round(newRotation / 90.0f) * 90.0f
        val diff = newRotation - snappedAngle
        val dist = min(abs(diff), 360f - abs(diff))

        if (dist <= snapThreshold) {
            // The delta is rotated about (px, py), the caller's center, so the item turns in
            // place. Both the matrix and rotation move by the same delta.
            val delta = snappedAngle - rotation
            getTransform().postRotate(delta, px, py)
            rotation += delta
            if (!snappedRotation) {
                snappedRotation = true
                // CONFIRM exists from API 30 (R). Older versions use VIRTUAL_KEY. The event fires
                // only on the transition into the snapped state.
                val event = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.VIRTUAL_KEY
                notifyCallbackEvent(event)
            }
        } else {
            val delta = targetRotation - rotation
            getTransform().postRotate(delta, px, py)
            rotation += delta
            snappedRotation = false
        }
    }

    /**
     * Same re-basing as in transform(). The extra matrix is conjugated by the new base matrix so
     * it keeps its effect after the base moves.
     */
    override fun translate(dx: Float, dy: Float) {
        super.translate(dx, dy)
        if (!transform.isIdentity) {
            getMatrix().invert(inverseMatrix)
            transform.postConcat(getMatrix())
            transform.preConcat(inverseMatrix)
        }
        applyTransform()
    }

    /**
     * All three conditions must hold. ACTION_DOWN and drawControls both go through this check.
     */
    open fun canRotate(): Boolean = enabled && controlsVisible && rotateEnabled

    fun setLocked2(isLocked: Boolean) {
        locked = isLocked
        notifyCallback()
    }

    /**
     * Sets both flags but does not call applyTransform. itemBounds keep their old basis until the
     * next call.
     */
    fun setContentClipped(isClipped: Boolean) {
        fullRectMode = isClipped
        controlsVisible = !isClipped
    }

    override fun setLocked(isLocked: Boolean) {
        if (isLocked() != isLocked()) {
            val newFlags = (if (isLocked()) 2 else 0) or (getFlags() and -3)
            setFlags(newFlags)
            notifyCallback()
        }
    }

    /**
     * The matrix is copied, so later changes to newMatrix have no effect. drawItem uses the result
     * only when a shape clip is active.
     */
    fun setUserMatrix(newMatrix: Matrix) {
        userMatrix.set(newMatrix)
        updateCorrectionMatrix()
        notifyCallback()
    }

    fun setDeleteEnabled(isEnabled: Boolean) {
        deleteEnabled = isEnabled
        notifyCallback()
    }

    fun setControlsVisible(isVisible: Boolean) {
        controlsVisible = isVisible
        notifyCallback()
    }

    /**
     * Rotates about the current itemBounds center and keeps rotation in step, so later snapping
     * and flips use the right angle.
     */
    fun rotateBy(degrees: Float) {
        transform.postRotate(degrees, itemBounds.centerX(), itemBounds.centerY())
        rotation += degrees
        applyTransform()
        notifyCallback()
    }

    fun scaleBy(factor: Float) {
        scaleAt(factor, factor)
    }

    /**
     * Scales about the current itemBounds center. Unlike translateBy, it notifies the callback.
     */
    fun scaleAt(sx: Float, sy: Float) {
        transform.postScale(sx, sy, itemBounds.centerX(), itemBounds.centerY())
        applyTransform()
        notifyCallback()
    }

    fun setShape(shape: Path) {
        shapePath.set(shape)
        // The true flag asks for exact bounds rather than control-point bounds.
        shapePath.computeBounds(shapeBounds, true)
        val l = shapeBounds.left
        val t = shapeBounds.top
        val r = shapeBounds.right
        val b = shapeBounds.bottom
        // Corners go clockwise from top-left as x,y pairs, the same layout applyTransform maps
        // into itemCorners.
        shapeCorners[0] = l
        shapeCorners[1] = t
        shapeCorners[2] = r
        shapeCorners[3] = t
        shapeCorners[4] = r
        shapeCorners[5] = b
        shapeCorners[6] = l
        shapeCorners[7] = b
        // With empty bounds the fit is deferred. transform() refits whenever shapeBounds is
        // non-empty.
        if (!boundsRect.isEmpty) {
            updateShapeMatrix()
        }
    }

    fun setAutoApply(auto: Boolean) {
        autoApplyTransform = auto
    }

    fun setPendingTransform(matrixValues: MatrixValues) {
        pendingTransform = matrixValues
    }

    /**
     * Translates in view space without notifying the callback.
     */
    fun translateBy(dx: Float, dy: Float) {
        transform.postTranslate(dx, dy)
        applyTransform()
    }

    open fun updateHitRegion() {
        // The clip is the integer bounding box of itemBounds, with coordinates truncated. The hit
        // region is the rotated quad inside it.
        clipRegion.set(itemBounds.left.toInt(), itemBounds.top.toInt(), itemBounds.right.toInt(), itemBounds.bottom.toInt())
        outline.reset()
        outline.moveTo(itemCorners[0], itemCorners[1])
        outline.lineTo(itemCorners[2], itemCorners[3])
        outline.lineTo(itemCorners[4], itemCorners[5])
        outline.lineTo(itemCorners[6], itemCorners[7])
        outline.lineTo(itemCorners[0], itemCorners[1])
        outline.close()
        // setPath keeps only the part of the quad inside clipRegion. The truncated integer box can
        // drop a fractional edge pixel.
        hitRegion.setPath(outline, clipRegion)
    }

    fun flipVertical() {
        flippedVertical = !flippedVertical
        // Mirroring turns an apparent rotation θ into -θ. Rotating by 2θ about the same center
        // restores angle θ, so the content is mirrored in the item's own frame, and rotation is
        // unchanged.
        transform.postScale(1.0f, -1.0f, itemBounds.centerX(), itemBounds.centerY())
        transform.postRotate(2 * rotation, itemBounds.centerX(), itemBounds.centerY())
        applyTransform()
        notifyCallback()
    }

    /**
     * Returns a new Matrix, so callers cannot change the live transform through it.
     */
    fun getTransformCopy(): Matrix = Matrix(transform)

    open fun canDelete(): Boolean = enabled && controlsVisible && deleteEnabled

    override fun draw(canvas: Canvas) {
        if (!isVisible()) return
        val state = canvas.save()
        try {
            // Save and restore keep the item transform and clip away from the crosshair, which
            // uses itemBounds already in view coordinates.
            drawItem(canvas)
        } finally {
            canvas.restoreToCount(state)
        }
        // Drawn after the restore, in view coordinates. The crosshair therefore stays
        // axis-aligned.
        if (snappedRotation) {
            drawCrosshair(canvas)
        }
    }

    /**
     * The border uses the caller's paint. The controls use handlePaint and the icons.
     */
    fun drawHandles(canvas: Canvas, paint: Paint) {
        if (!enabled) return
        drawBorder(canvas, paint)
        drawControls(canvas)
    }

    open fun drawBorder(canvas: Canvas, paint: Paint) {
        // Four edges between consecutive corner pairs, ending back at corner 0.
        canvas.drawLine(itemCorners[0], itemCorners[1], itemCorners[2], itemCorners[3], paint)
        canvas.drawLine(itemCorners[2], itemCorners[3], itemCorners[4], itemCorners[5], paint)
        canvas.drawLine(itemCorners[4], itemCorners[5], itemCorners[6], itemCorners[7], paint)
        canvas.drawLine(itemCorners[6], itemCorners[7], itemCorners[0], itemCorners[1], paint)
    }

    /**
     * The clip is applied after the transform, so it moves with the item. The correction is
     * concatenated after the clip, so userMatrix moves the content inside the shape without moving
     * the clip. Callers must save and restore the canvas.
     */
    open fun drawItem(canvas: Canvas) {
        canvas.concat(transform)
        if (!fullRectMode && !clipPath.isEmpty) {
            canvas.clipPath(clipPath)
            if (!correctionMatrix.isIdentity) {
                canvas.concat(correctionMatrix)
            }
        }
        drawShape(canvas)
    }

    open fun drawCrosshair(canvas: Canvas) {
        // For itemBounds 300x120, len1 = min(100, 120) = 100 and len2 = min(300, 40) = 40. That
        // gives a 200px horizontal and an 80px vertical line through the center.
        val len1 = Math.min(itemBounds.width() / 3.0f, itemBounds.height())
        val len2 = Math.min(itemBounds.width(), itemBounds.height() / 3.0f)
        canvas.drawLine(itemBounds.centerX() - len1, itemBounds.centerY(), itemBounds.centerX() + len1, itemBounds.centerY(), borderPaint)
        canvas.drawLine(itemBounds.centerX(), itemBounds.centerY() - len2, itemBounds.centerX(), itemBounds.centerY() + len2, borderPaint)
    }

    abstract fun drawShape(canvas: Canvas)

    /**
     * Each handle is an oval shadowed backing plus its icon. Both were positioned by the last
     * layoutIcons call.
     */
    fun drawControls(canvas: Canvas) {
        if (!controlsVisible) return
        if (canDelete()) {
            canvas.drawOval(deleteBounds, handlePaint)
            deleteIcon?.draw(canvas)
        }
        if (canRotate()) {
            canvas.drawOval(rotateBounds, handlePaint)
            rotateIcon?.draw(canvas)
        }
        if (canEdit()) {
            canvas.drawOval(editBounds, handlePaint)
            editIcon?.draw(canvas)
        }
    }

    fun getScaleFactor(): Float = scaleFactor

    fun getBorderPaint(): Paint = borderPaint

    fun getBaseSize(): Float = getBaseHeight()

    /**
     * Same as draw but without the crosshair.
     */
    override fun drawText(canvas: Canvas) {
        if (!isVisible()) return
        val state = canvas.save()
        try {
            drawItem(canvas)
        } finally {
            canvas.restoreToCount(state)
        }
    }

    fun getBaseRotation(): Float = getBaseWidth()

    private fun getViewWidth(): Float = getLayout()?.contentWidth ?: 0f

    private fun getViewHeight(): Float = getLayout()?.contentHeight ?: 0f

    fun getHitRegion(): Region = hitRegion

    fun getTransform(): Matrix = transform

    fun getItemCorners(): FloatArray = itemCorners

    fun getClipRegion(): Region = clipRegion

    /**
     * Positive when the transformed item's center lies left of the base bounds' center.
     */
    fun getCenterOffsetX(): Float = boundsRect.centerX() - itemBounds.centerX()

    fun getCenterOffsetY(): Float = boundsRect.centerY() - itemBounds.centerY()

    fun flipHorizontal() {
        flippedHorizontal = !flippedHorizontal
        transform.postScale(-1.0f, 1.0f, itemBounds.centerX(), itemBounds.centerY())
        transform.postRotate(2 * rotation, itemBounds.centerX(), itemBounds.centerY())
        applyTransform()
        notifyCallback()
    }

    /**
     * The hit tests use the square icon bounds, not the oval drawn behind them.
     */
    open fun hitDelete(x: Float, y: Float): Boolean = canDelete() && deleteBounds.contains(x, y)

    open fun hitEdit(x: Float, y: Float): Boolean = canEdit() && editBounds.contains(x, y)

    open fun hitRotate(x: Float, y: Float): Boolean = canRotate() && rotateBounds.contains(x, y)

    fun isFullRectMode(): Boolean = fullRectMode

    fun layoutIcons() {
        // Indices into itemCorners (x at the index, y right after) for each handle, depending on the flip state.
        var deleteCornerIndex: Int
        var rotateCornerIndex: Int
        var editCornerIndex: Int

        when {
            // Horizontal flip swaps corner indices 0↔2 and 4↔6, vertical swaps 0↔6 and 2↔4, and
            // both swap 0↔4 and 2↔6. Each handle follows the corner the mirror moved into its
            // place.
            flippedHorizontal && flippedVertical -> {
                deleteCornerIndex = 4
                rotateCornerIndex = 0
                editCornerIndex = 6
            }
            flippedHorizontal -> {
                deleteCornerIndex = 2
                rotateCornerIndex = 6
                editCornerIndex = 0
            }
            flippedVertical -> {
                deleteCornerIndex = 6
                rotateCornerIndex = 2
                editCornerIndex = 4
            }
            else -> {
                deleteCornerIndex = 0
                rotateCornerIndex = 4
                editCornerIndex = 2
            }
        }

        deleteIcon?.let { icon ->
            layoutIcon(icon, deleteBounds, itemCorners[deleteCornerIndex], itemCorners[deleteCornerIndex + 1])
        }
        rotateIcon?.let { icon ->
            layoutIcon(icon, rotateBounds, itemCorners[rotateCornerIndex], itemCorners[rotateCornerIndex + 1])
        }
        editIcon?.let { icon ->
            layoutIcon(icon, editBounds, itemCorners[editCornerIndex], itemCorners[editCornerIndex + 1])
        }
    }

    fun layoutIcon(icon: Drawable, bounds: RectF, x: Float, y: Float) {
        // The shift halves with integer division. A 25px icon gives half 12, so its bounds are
        // 24px wide.
        val halfW = (icon.intrinsicWidth shr 1).toFloat()
        val halfH = (icon.intrinsicHeight shr 1).toFloat()
        bounds.set(x - halfW, y - halfH, x + halfW, y + halfH)
        // The Drawable bounds are truncated to int. The float bounds keep full precision for the
        // hit tests.
        icon.setBounds(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isLocked() || !isVisible()) return false
        var consumed = false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val downX = event.x
                val downY = event.y
                // pointerIds is not cleared here. ACTION_UP and ACTION_CANCEL empty it.
                pointerIds.add(event.getPointerId(event.actionIndex))
                dragged = false
                downPoint.set(downX, downY)
                lastPoint.set(downX, downY)

                // Priority is delete, then edit, then rotate, then body. With no hit the event is
                // not consumed, but the callback still runs.
                if (hitDelete(downX, downY)) {
                    deletePressed = true
                    consumed = true
                } else if (hitEdit(downX, downY)) {
                    editPressed = true
                    consumed = true
                } else if (hitRotate(downX, downY)) {
                    rotatePressed = true
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain()
                    }
                    velocityTracker!!.addMovement(event)
                    // rotation is re-read from the edge itemCorners[0..3] so that snapping starts
                    // from the drawn angle.
                    rotation = GeometryUtils.angleBetweenPoints(itemCorners[0], itemCorners[1], itemCorners[2], itemCorners[3])
                    consumed = true
                } else if (containsPoint(downX, downY)) {
                    bodyPressed = true
                    consumed = true
                }
                notifyCallback()
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger is only taken while the body is pressed.
                if (!bodyPressed || pointerIds.isEmpty()) return false
                pointerIds.add(event.getPointerId(event.actionIndex))
                val idx0 = event.findPointerIndex(pointerIds[0])
                val idx1 = event.findPointerIndex(pointerIds[1])
                val x0 = event.getX(idx0)
                val y0 = event.getY(idx0)
                val x1 = event.getX(idx1)
                val y1 = event.getY(idx1)

                // The pinch starts only if the first pointer is inside the hit region. The new id
                // is kept either way.
                if (containsPoint(x0, y0)) {
                    multiTouch = true
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain()
                    }
                    velocityTracker!!.addMovement(event)
                    // Baseline for the pinch. Later moves compare against it and then replace it.
                    pinchDistance = hypot((x0 - x1).toDouble(), (y0 - y1).toDouble()).toFloat()
                    pinchAngle = Math.toDegrees(atan2((x0 - x1), (y0 - y1)).toDouble()).toFloat()
                    rotation = GeometryUtils.angleBetweenPoints(itemCorners[0], itemCorners[1], itemCorners[2], itemCorners[3])
                    dispatchLayerUpdate(this, false, false, false)
                    consumed = true
                    notifyCallback()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                var snapped = false
                // Both scale and rotation use the itemBounds center captured before this event
                // changed anything.
                if (multiTouch && pointerIds.size > 1) {
                    val cx = itemBounds.centerX()
                    val cy = itemBounds.centerY()
                    val idx0 = event.findPointerIndex(pointerIds[0])
                    val idx1 = event.findPointerIndex(pointerIds[1])
                    val x0 = event.getX(idx0)
                    val y0 = event.getY(idx0)
                    val x1 = event.getX(idx1)
                    val y1 = event.getY(idx1)
                    val vt = velocityTracker
                    // Without a tracker the snap threshold stays 1. Otherwise it comes from
                    // GeometryUtils.fadeFactor applied to the velocity-based value.
                    var snapThreshold = 1.0f

                    if (vt != null) {
                        vt.addMovement(event)
                        vt.computeCurrentVelocity(1000)
                        val rotAvg = GeometryUtils.averageRotation(
                            x0 - cx, y0 - cy, x1 - cx, y1 - cy,
                            vt.getXVelocity(), vt.getYVelocity()
                        )
                        snapThreshold = GeometryUtils.fadeFactor(rotAvg)
                    }

                    val newDist = hypot((x0 - x1).toDouble(), (y0 - y1).toDouble()).toFloat()
                    // Example: a previous distance of 200 and a new one of 220 give scale 1.1.
                    // Because 220 becomes the new baseline, scaling is incremental per event.
                    val scale = newDist / pinchDistance
                    pinchDistance = newDist
                    scaleFactor = scale
                    transform.postScale(scale, scale, cx, cy)

                    val newAngle = Math.toDegrees(atan2((x0 - x1), (y0 - y1)).toDouble()).toFloat()
                    val deltaAngle = pinchAngle - newAngle
                    pinchAngle = newAngle
                    rotateWithSnap(deltaAngle, cx, cy, snapThreshold)
                    applyTransform()
                    transformChanged = true
                    notifyCallback()
                    // Returns early, so lastPoint is not updated during a pinch. ACTION_POINTER_UP
                    // resets it when the pinch ends.
                    return true
                } else {
                    val moveX = event.x
                    val moveY = event.y

                    // Once the slop is crossed, dragged stays true until ACTION_UP or
                    // ACTION_CANCEL.
                    if (!dragged && hypot(abs(moveX - downPoint.x).toDouble(), abs(moveY - downPoint.y).toDouble()).toFloat() >= touchSlop.toFloat()) {
                        dragged = true
                    }

                    if (dragged) {
                        // A drag after pressing delete or edit is consumed but changes nothing.
                        // ACTION_UP still requires the finger to be over the handle.
                        if (deletePressed || editPressed) {
                            snapped = true
                        } else if (rotatePressed) {
                            val cx = itemBounds.centerX()
                            val cy = itemBounds.centerY()
                            var snapThreshold = 1.0f

                            if (velocityTracker != null) {
                                velocityTracker!!.addMovement(event)
                                velocityTracker!!.computeCurrentVelocity(1000)
                                val rot = GeometryUtils.computeRotation(
                                    moveX - cx, moveY - cy,
                                    velocityTracker!!.xVelocity, velocityTracker!!.yVelocity
                                )
                                snapThreshold = GeometryUtils.fadeFactor(rot)
                            }

                            // Scale and angle come from GeometryUtils, using vectors between the
                            // center and the current and last finger positions. Both are applied
                            // about the center.
                            val scale = GeometryUtils.scaleRatio(moveX - cx, moveY - cy, cx - lastPoint.x, cy - lastPoint.y)
                            scaleFactor = scale
                            transform.postScale(scale, scale, cx, cy)
                            val deltaAngle = GeometryUtils.angleDifference(cx - moveX, cy - moveY, cx - lastPoint.x, cy - lastPoint.y)
                            rotateWithSnap(deltaAngle, cx, cy, snapThreshold)
                            applyTransform()
                            transformChanged = true
                            notifyCallback()
                            snapped = true
                        } else if (bodyPressed) {
                            var dx = moveX - lastPoint.x
                            var dy = moveY - lastPoint.y
                            // Snap the center to the alignment position when within 5px.
                            val startX = getStartHandle() ?: 0f
                            val centerX = itemBounds.centerX()
                            val deltaX = abs((startX - centerX) - dx)

                            if (deltaX <= 5.0f) {
                                if (!snapX) {
                                    snapX = true
                                    notifyCallbackEvent(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.VIRTUAL_KEY)
                                }
                                dx = startX - centerX
                            } else {
                                snapX = false
                            }

                            val startY = getEndHandle() ?: 0f
                            val centerY = itemBounds.centerY()
                            val deltaY = abs((startY - centerY) - dy)

                            if (deltaY <= 5.0f) {
                                if (!snapY) {
                                    snapY = true
                                    notifyCallbackEvent(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.VIRTUAL_KEY)
                                }
                                dy = startY - centerY
                            } else {
                                snapY = false
                            }

                            transform.postTranslate(dx, dy)
                            // scratchMatrix receives the same pan, but ACTION_UP overwrites it
                            // before use.
                            scratchMatrix.postTranslate(dx, dy)
                            panX += dx
                            panY += dy
                            transformChanged = true
                            applyTransform()
                            dispatchLayerUpdate(this, true, snapX, snapY)
                            moved = true
                            notifyCallback()
                            snapped = true
                        }
                    }
                }
                // Consumed only when a handle or body drag ran. lastPoint is updated on every
                // non-pinch move, even before the slop is crossed.
                consumed = snapped
                lastPoint.set(event.x, event.y)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                if (multiTouch) {
                    // pointerCount still includes the lifting pointer. With more than two, the
                    // pinch re-bases on the remaining first two. With two, it falls back to a
                    // single-finger drag from the remaining pointer, with lastPoint reset to avoid
                    // a jump.
                    if (event.pointerCount > 2) {
                        pointerIds.remove(event.getPointerId(event.actionIndex))
                        val idx0 = event.findPointerIndex(pointerIds[0])
                        val idx1 = event.findPointerIndex(pointerIds[1])
                        val x0 = event.getX(idx0)
                        val y0 = event.getY(idx0)
                        val x1 = event.getX(idx1)
                        val y1 = event.getY(idx1)
                        pinchDistance = hypot((x0 - x1).toDouble(), (y0 - y1).toDouble()).toFloat()
                        pinchAngle = Math.toDegrees(atan2((x0 - x1), (y0 - y1)).toDouble()).toFloat()
                        consumed = true
                    } else {
                        pointerIds.remove(event.getPointerId(event.actionIndex))
                        val idx = event.findPointerIndex(pointerIds[0])
                        lastPoint.set(event.getX(idx), event.getY(idx))
                        multiTouch = false
                        consumed = true
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                // Clears the gesture state and releases the tracker without dispatching any
                // delete, edit, tap or matrix report.
                velocityTracker?.recycle()
                velocityTracker = null
                pointerIds.clear()
                multiTouch = false
                deletePressed = false
                editPressed = false
                rotatePressed = false
                bodyPressed = false
                dragged = false
                moved = false
                snappedRotation = false
                notifyCallback()
            }

            MotionEvent.ACTION_UP -> {
                // Released first so a later gesture obtains a fresh tracker.
                if (velocityTracker != null) {
                    velocityTracker!!.recycle()
                    velocityTracker = null
                }
                val upX = event.x
                val upY = event.y

                // Delete and edit fire only if the finger is released over the same handle it
                // pressed.
                if (deletePressed) {
                    consumed = if (hitDelete(upX, upY)) {
                        dispatchDelete()
                        true
                    } else {
                        false
                    }
                } else if (editPressed) {
                    consumed = if (hitEdit(upX, upY)) {
                        dispatchEdit()
                        true
                    } else {
                        false
                    }
                } else if (rotatePressed) {
                    consumed = true
                } else if (bodyPressed) {
                    // A tap is a press on the body with no translation that ends inside the hit
                    // region. A drag sends only the layer update.
                    if (!moved && containsPoint(upX, upY)) {
                        notifyLayerListener(this)
                    }
                    dispatchLayerUpdate(this, false, false, false)
                    consumed = true
                }

                // Reports the final matrix once per gesture. With a LayerLayoutView the layout
                // maps a copy of transform against itemBounds. Otherwise a plain copy is sent.
                if (transformChanged) {
                    val layout = getLayout()
                    if (layout is LayerLayoutView) {
                        // The reset and set discard the pan accumulated in scratchMatrix during
                        // the drag.
                        scratchMatrix.reset()
                        scratchMatrix.set(transform)
                        layout.mapLayerMatrix(this, scratchMatrix, itemBounds)
                        getSecondaryListenerRef()?.get()?.drawLayer(this, scratchMatrix)
                    } else {
                        getSecondaryListenerRef()?.get()?.drawLayer(this, getTransformCopy())
                    }
                }

                // Resets all per-gesture state so the next ACTION_DOWN starts clean.
                pointerIds.clear()
                lastPoint.set(upX, upY)
                transformChanged = false
                deletePressed = false
                editPressed = false
                rotatePressed = false
                bodyPressed = false
                dragged = false
                moved = false
                snappedRotation = false
                notifyCallback()
            }
        }
        return consumed
    }

    companion object
}
