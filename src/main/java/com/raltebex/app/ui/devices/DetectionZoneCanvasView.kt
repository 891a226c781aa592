/*
 * Draws an optional camera frame fitted and centered in the view, overlays detection zones and
 * privacy zones stored in normalized coordinates, and turns touches into selection, vertex-drag
 * and whole-zone move callbacks. onDraw, onTouchEvent and the accessibility callbacks that need
 * pixels call updateContentRect first, so normalized points (0..1 across the fitted frame) map to
 * pixels through denormalizeX/denormalizeY and back through normalize. Stored points are rotated
 * for display by displayPoints. Privacy zones are shown as their bounding rectangle, and
 * editableDisplayPoints adds edge midpoints as their handles. The view never assigns zones itself;
 * drags are only reported through onVertexDrag and onZoneMove, and the drawn shapes change only
 * when the zones property is assigned.
 */
package com.raltebex.app.ui.devices

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper

import com.raltebex.app.R
import com.raltebex.app.data.devices.DetectionZonePoint
import com.raltebex.app.data.devices.DetectionZonesContract

import kotlin.math.abs
import kotlin.math.min

class DetectionZoneCanvasView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    /**
     * Per-zone label text and optional palette slot, looked up by zoneId; a zone with no entry is
     * drawn without a label and tinted black.
     */
    data class ZoneAppearance(val title: String, val colorSlot: Int?)

    /**
     * Indexed by colorSlot modulo its size in tint, so slot 5 picks the second color.
     */
    private val palette = intArrayOf(
        context.getColor(R.color.detection_zone_color_1),
        context.getColor(R.color.detection_zone_color_2),
        context.getColor(R.color.detection_zone_color_3),
        context.getColor(R.color.detection_zone_color_4),
    )
    private val white = context.getColor(R.color.raltebex_white)
    private val strokeWidthPx = resources.getDimension(R.dimen.detection_zones_stroke_width)
    private val selectedStrokeWidthPx = resources.getDimension(R.dimen.detection_zones_selected_stroke_width)
    /**
     * Both dimensions are diameters and are halved into radii; the touch radius is kept separate
     * from the drawn radius so the grab area can differ from the visible circle.
     */
    private val handleRadiusPx = resources.getDimension(R.dimen.detection_zones_handle_visual) / 2f
    private val hitRadiusPx = resources.getDimension(R.dimen.detection_zones_vertex_hit_target) / 2f
    private val labelInsetPx = resources.getDimension(R.dimen.detection_zones_label_inset)
    private val labelPaddingPx = resources.getDimension(R.dimen.detection_zones_label_padding)
    private val placeholderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.BLACK
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val handleFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = white
    }
    private val handleStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.detection_zones_handle_stroke_width)
    }
    private val labelBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = white
        textSize = resources.getDimension(R.dimen.detection_zones_label_text)
        typeface = Typeface.DEFAULT_BOLD
    }
    /**
     * Pixel rectangle that normalized coordinates map onto; it is mutated in place, so it must be
     * refreshed by updateContentRect before any normalize or denormalize call.
     */
    private val contentRect = RectF()
    /**
     * bitmapMatrix, path and labelRect are reused on every draw instead of being allocated per
     * frame.
     */
    private val bitmapMatrix = Matrix()
    private val path = Path()
    private val labelRect = RectF()
    /**
     * Distance in pixels a pointer must travel from the down position before the gesture counts as
     * a move rather than a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Index into editableDisplayPoints of the selected zone grabbed on ACTION_DOWN, or null when
     * the gesture is not a vertex drag.
     */
    private var draggedVertex: Int? = null
    private var downX = 0f
    private var downY = 0f
    private var moved = false
    /**
     * Zone under the finger at ACTION_DOWN and its display points at that moment; offsets are
     * reported against this snapshot, so repeated move callbacks do not accumulate.
     */
    private var moveZoneId: String? = null
    private var moveStart: List<DetectionZonePoint>? = null

    var frame: Bitmap? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Gates both the black backdrop and the bitmap; when false the frame is also ignored by
     * updateContentRect, so zones span the whole view.
     */
    var drawsFramePlaceholder = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Passed to transformPoint for every point that is drawn or hit-tested; the stored zone points
     * are left unchanged.
     */
    var displayRotationDegrees = 0f
        set(value) {
            field = value
            invalidate()
        }

    var zones: List<DraftZone> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    var appearance: Map<String, ZoneAppearance> = emptyMap()
        set(value) {
            field = value
            invalidate()
        }

    var selectedZoneId: String? = null
        set(value) {
            field = value
            invalidate()
            // The virtual accessibility nodes depend on the selected zone, so the helper's tree is
            // rebuilt on every change.
            accessibility.invalidateRoot()
        }

    /**
     * Chooses which kind of zone can be selected, hit-tested and edited; zones of the other kind
     * are still drawn, but dimmed.
     */
    var editsPrivacy = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Gates handles, vertex drags, zone moves and the virtual nodes; a tap still selects through
     * onSelect when this is false.
     */
    var canEdit = false
        set(value) {
            field = value
            invalidate()
            accessibility.invalidateRoot()
        }

    /**
     * Receives the tapped zone id, or null for a tap on empty area; it also fires when a drag
     * starts on a zone that is not yet selected.
     */
    var onSelect: ((String?) -> Unit)? = null
    /**
     * Receives the zone id, the handle index into editableDisplayPoints and the pointer normalized
     * to contentRect, which can fall outside 0..1 when dragged past the frame.
     */
    var onVertexDrag: ((String, Int, DetectionZonePoint) -> Unit)? = null
    /**
     * Receives the zone id, the display points captured at ACTION_DOWN and the total normalized
     * offset since then; a 50 px drag right across a 500 px wide content rect gives an x offset of
     * 0.1.
     */
    var onZoneMove: ((String, List<DetectionZonePoint>, DetectionZonePoint) -> Unit)? = null

    /**
     * Virtual ids 0 to n-1 are the handles and MOVE_NODE_ID is the zone body; no actions are
     * handled, so the nodes only describe the layout.
     */
    private val accessibility = object : ExploreByTouchHelper(this) {
        override fun getVirtualViewAt(x: Float, y: Float): Int {
            val zone = selectedZoneOrNull()?.takeIf { canEdit } ?: return INVALID_ID
            updateContentRect()
            // A handle wins over the zone body, matching the order used on ACTION_DOWN.
            hitTestVertex(zone, x, y)?.let { return it }
            return if (zoneContains(zone, x, y)) MOVE_NODE_ID else INVALID_ID
        }

        override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
            selectedZoneOrNull()?.takeIf { canEdit }?.let { zone ->
                virtualViewIds += MOVE_NODE_ID
                editableDisplayPoints(zone, displayRotationDegrees).indices.forEach { virtualViewIds += it }
            }
        }

        override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
            val zone = selectedZoneOrNull()
            val title = zone?.let { appearance[it.zoneId]?.title }.orEmpty()
            updateContentRect()
            val bounds = Rect()
            // The selection can vanish between listing and populating a node, and the helper needs
            // bounds on every node, so a 1×1 placeholder with an empty description is set.
            if (zone == null) {
                bounds.set(0, 0, 1, 1)
                node.contentDescription = ""
                node.setBoundsInParent(bounds)
                return
            }
            if (virtualViewId == MOVE_NODE_ID) {
                node.contentDescription = context.getString(R.string.detection_zones_move_a11y, title)
                val points = displayPoints(zone, displayRotationDegrees)
                // Bounding box of the rotated points in pixels; the +1 keeps a degenerate zone at
                // nonzero size.
                bounds.set(
                    denormalizeX(points.minOf { it.x }).toInt(),
                    denormalizeY(points.minOf { it.y }).toInt(),
                    denormalizeX(points.maxOf { it.x }).toInt() + 1,
                    denormalizeY(points.maxOf { it.y }).toInt() + 1,
                )
                node.setBoundsInParent(bounds)
                return
            }
            node.contentDescription = context.getString(R.string.detection_zones_resize_a11y, title)
            // An index beyond the current handles falls back to a box around the view's origin.
            val point = editableDisplayPoints(zone, displayRotationDegrees).getOrNull(virtualViewId)
            val x = point?.let { denormalizeX(it.x) } ?: 0f
            val y = point?.let { denormalizeY(it.y) } ?: 0f
            bounds.set(
                (x - hitRadiusPx).toInt(),
                (y - hitRadiusPx).toInt(),
                (x + hitRadiusPx).toInt(),
                (y + hitRadiusPx).toInt(),
            )
            node.setBoundsInParent(bounds)
        }

        override fun onPerformActionForVirtualView(
            virtualViewId: Int,
            action: Int,
            arguments: Bundle?,
        ): Boolean = false
    }

    init {
        ViewCompat.setAccessibilityDelegate(this, accessibility)
    }

    /**
     * Hover events go to the helper first so touch exploration can reach the virtual nodes.
     */
    override fun dispatchHoverEvent(event: MotionEvent): Boolean =
        accessibility.dispatchHoverEvent(event) || super.dispatchHoverEvent(event)

    /**
     * Paints the backdrop, then the frame, then zones in list order so later zones sit on top, and
     * the handles last so they stay above every zone.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateContentRect()
        if (drawsFramePlaceholder) canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), placeholderPaint)
        frame?.takeIf { drawsFramePlaceholder && it.width > 0 && it.height > 0 }?.let { bitmap ->
            bitmapMatrix.reset()
            // contentRect is already fitted to the bitmap, so this ratio is the same fit scale
            // computed in updateContentRect.
            val scale = min(contentRect.width() / bitmap.width, contentRect.height() / bitmap.height)
            bitmapMatrix.postScale(scale, scale)
            bitmapMatrix.postTranslate(contentRect.left, contentRect.top)
            canvas.drawBitmap(bitmap, bitmapMatrix, null)
        }
        zones.forEach { zone ->
            val display = displayPoints(zone, displayRotationDegrees)
            // Fewer than two points cannot form a visible outline.
            if (display.size < 2) return@forEach
            // Privacy zones are drawn as the bounding rectangle of their points, whatever shape
            // the points form.
            val drawPoints = if (zone.isPrivacy) privacyRectanglePoints(display) else display
            buildPath(drawPoints)
            val color = tint(zone)
            // Zones of the kind not being edited, or disabled zones, use the dimmed alphas.
            val inactive = zone.isPrivacy != editsPrivacy || !zone.enabled
            val selected = zone.zoneId == selectedZoneId
            fillPaint.color = if (zone.isPrivacy) Color.BLACK else color
            fillPaint.alpha = if (inactive) DIMMED_FILL_ALPHA else FILL_ALPHA
            canvas.drawPath(path, fillPaint)
            strokePaint.color = if (zone.isPrivacy) white else color
            strokePaint.alpha = if (inactive) DIMMED_STROKE_ALPHA else 255
            strokePaint.strokeWidth = if (selected) selectedStrokeWidthPx else strokeWidthPx
            canvas.drawPath(path, strokePaint)
            // The label is placed at the top-left of the zone's bounding box and only when an
            // appearance entry exists.
            appearance[zone.zoneId]?.let { drawLabel(canvas, it.title, display, if (zone.isPrivacy) Color.BLACK else color, inactive) }
        }
        // Handles are drawn only for the selected zone of the current kind, and only while
        // editing.
        selectedZoneOrNull()?.takeIf { canEdit }?.let { zone ->
            handleStrokePaint.color = if (zone.isPrivacy) Color.BLACK else tint(zone)
            editableDisplayPoints(zone, displayRotationDegrees).forEach { point ->
                val x = denormalizeX(point.x)
                val y = denormalizeY(point.y)
                canvas.drawCircle(x, y, handleRadiusPx, handleFillPaint)
                canvas.drawCircle(x, y, handleRadiusPx, handleStrokePaint)
            }
        }
    }

    private fun drawLabel(canvas: Canvas, title: String, display: List<DetectionZonePoint>, color: Int, inactive: Boolean) {
        val left = denormalizeX(display.minOf { it.x }) + labelInsetPx
        val top = denormalizeY(display.minOf { it.y }) + labelInsetPx
        val textWidth = labelPaint.measureText(title)
        val metrics = labelPaint.fontMetrics
        // Width adds padding on both sides; height adds one padding in total, half above and half
        // below the text.
        labelRect.set(left, top, left + textWidth + 2f * labelPaddingPx, top + (metrics.descent - metrics.ascent) + labelPaddingPx)
        labelBackgroundPaint.color = color
        labelBackgroundPaint.alpha = if (inactive) 102 else 255
        canvas.drawRoundRect(labelRect, labelPaddingPx, labelPaddingPx, labelBackgroundPaint)
        // fontMetrics.ascent is negative, so subtracting it moves the baseline down by the text
        // height above the baseline.
        canvas.drawText(title, left + labelPaddingPx, top + labelPaddingPx / 2f - metrics.ascent, labelPaint)
    }

    private fun tint(zone: DraftZone): Int {
        // A zone with no appearance entry or with a null slot is tinted black.
        val slot = appearance[zone.zoneId]?.colorSlot ?: return Color.BLACK
        return palette[slot % palette.size]
    }

    /**
     * The selection counts only for zones of the current kind; a selected privacy zone yields null
     * while detection zones are being edited.
     */
    internal fun selectedZoneOrNull(): DraftZone? =
        zones.firstOrNull { it.zoneId == selectedZoneId && it.isPrivacy == editsPrivacy }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        updateContentRect()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                moved = false
                moveZoneId = null
                moveStart = null
                val selected = selectedZoneOrNull()
                // A handle grab takes priority over moving the zone.
                draggedVertex = if (canEdit && selected != null) hitTestVertex(selected, event.x, event.y) else null
                if (canEdit && draggedVertex == null) {
                    // The selected zone wins when the finger is inside it, even if another zone
                    // lies above it; otherwise the topmost hit zone of the current kind is the
                    // move target.
                    val target = selected?.takeIf { zoneContains(it, event.x, event.y) }
                        ?: hitTestZone(event.x, event.y)?.let { id -> zones.firstOrNull { it.zoneId == id } }
                    if (target != null) {
                        moveZoneId = target.zoneId
                        moveStart = displayPoints(target, displayRotationDegrees)
                    }
                }
                // Keeps a scrolling parent from taking over the gesture once it has started.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // The first time the pointer leaves the slop, an unselected move target is
                // selected before the move callbacks start.
                if (!moved && (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop)) {
                    moved = true
                    moveZoneId?.takeIf { it != selectedZoneId }?.let { onSelect?.invoke(it) }
                }
                val vertex = draggedVertex
                val selected = selectedZoneOrNull()
                when {
                    // Vertex drags report on every move event, including moves still inside the
                    // slop.
                    vertex != null && selected != null -> onVertexDrag?.invoke(selected.zoneId, vertex, normalize(event.x, event.y))
                    moved -> {
                        val id = moveZoneId ?: return true
                        val start = moveStart ?: return true
                        // A zero-size content rect would divide by zero, so no move is reported.
                        if (contentRect.width() > 0f && contentRect.height() > 0f) {
                            onZoneMove?.invoke(
                                id,
                                start,
                                DetectionZonePoint(
                                    (event.x - downX) / contentRect.width(),
                                    (event.y - downY) / contentRect.height(),
                                ),
                            )
                        }
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                // A tap is a gesture that grabbed no handle and never left the slop; a tap on
                // empty area reports null, which clears the selection.
                if (draggedVertex == null && !moved) {
                    performClick()
                    onSelect?.invoke(hitTestZone(event.x, event.y))
                }
                // moved is left as it is here and is reset on the next ACTION_DOWN.
                draggedVertex = null
                moveZoneId = null
                moveStart = null
                return true
            }
            // A cancelled gesture clears drag state without selecting anything.
            MotionEvent.ACTION_CANCEL -> {
                draggedVertex = null
                moveZoneId = null
                moveStart = null
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun performClick(): Boolean = super.performClick()

    internal fun updateContentRect() {
        val bitmap = frame
        // Without a usable frame, or before layout, the whole view is the content area.
        if (bitmap == null || !drawsFramePlaceholder || bitmap.width <= 0 || bitmap.height <= 0 || width <= 0 || height <= 0) {
            contentRect.set(0f, 0f, width.toFloat(), height.toFloat())
            return
        }
        // Fit-center letterbox: a 1920×1080 frame in a 1000×1000 view gives scale min(0.5208,
        // 0.9259) = 0.5208, a 1000×562.5 rect and a top offset of 218.75.
        val scale = min(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val fittedWidth = bitmap.width * scale
        val fittedHeight = bitmap.height * scale
        val left = (width - fittedWidth) / 2f
        val top = (height - fittedHeight) / 2f
        contentRect.set(left, top, left + fittedWidth, top + fittedHeight)
    }

    /**
     * Returns a copy so callers cannot change the rect used internally.
     */
    fun currentContentRect(): RectF {
        updateContentRect()
        return RectF(contentRect)
    }

    /**
     * Inverse of denormalizeX/denormalizeY; a zero-size rect maps every point to the origin.
     */
    private fun normalize(x: Float, y: Float): DetectionZonePoint {
        if (contentRect.width() <= 0f || contentRect.height() <= 0f) return DetectionZonePoint(0f, 0f)
        return DetectionZonePoint(
            (x - contentRect.left) / contentRect.width(),
            (y - contentRect.top) / contentRect.height(),
        )
    }

    internal fun denormalizeX(x: Float) = contentRect.left + x * contentRect.width()
    internal fun denormalizeY(y: Float) = contentRect.top + y * contentRect.height()

    /**
     * Picks the nearest handle within the hit radius, comparing squared distances; with a 24 px
     * radius, handles 10 px and 20 px away both qualify and the 10 px one is chosen.
     */
    internal fun hitTestVertex(zone: DraftZone, x: Float, y: Float): Int? {
        val editablePoints = editableDisplayPoints(zone, displayRotationDegrees)
        return editablePoints.indices.mapNotNull { index ->
            val dx = x - denormalizeX(editablePoints[index].x)
            val dy = y - denormalizeY(editablePoints[index].y)
            val distance = dx * dx + dy * dy
            if (distance <= hitRadiusPx * hitRadiusPx) index to distance else null
        }.minByOrNull { it.second }?.first
    }

    /**
     * The test runs in normalized space, on the same rectangle used for drawing privacy zones.
     */
    internal fun zoneContains(zone: DraftZone, x: Float, y: Float): Boolean {
        if (contentRect.width() <= 0f || contentRect.height() <= 0f) return false
        val points = displayPoints(zone, displayRotationDegrees).let {
            if (zone.isPrivacy) privacyRectanglePoints(it) else it
        }
        return containsEvenOdd(points, normalize(x, y))
    }

    /**
     * Searching in reverse makes the zone drawn on top win when zones overlap.
     */
    private fun hitTestZone(x: Float, y: Float): String? =
        zones.asReversed().firstOrNull { it.isPrivacy == editsPrivacy && zoneContains(it, x, y) }?.zoneId

    private fun buildPath(points: List<DetectionZonePoint>) {
        path.reset()
        // The even-odd fill rule makes self-intersecting outlines render the same way
        // containsEvenOdd hit-tests them.
        path.fillType = Path.FillType.EVEN_ODD
        points.forEachIndexed { index, point ->
            val x = denormalizeX(point.x)
            val y = denormalizeY(point.y)
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
    }

    companion object {
        private const val FILL_ALPHA = 77
        private const val DIMMED_FILL_ALPHA = 31
        private const val DIMMED_STROKE_ALPHA = 102
        /**
         * Id of the virtual node for the zone body, kept apart from the handle indices that start
         * at zero.
         */
        private const val MOVE_NODE_ID = 100

        fun displayPoints(zone: DraftZone, displayRotationDegrees: Float): List<DetectionZonePoint> =
            zone.points.map { DetectionZonesContract.transformPoint(it, displayRotationDegrees) }

        // Privacy zones are edited as rectangles: four corners plus the midpoint of each edge.
        fun editableDisplayPoints(zone: DraftZone, displayRotationDegrees: Float): List<DetectionZonePoint> {
            val display = displayPoints(zone, displayRotationDegrees)
            if (!zone.isPrivacy) return display
            val rectangle = privacyRectanglePoints(display)
            // The rectangle has four corners unless the zone has no points, in which case no
            // handles are offered.
            if (rectangle.size != 4) return emptyList()
            // Corners run clockwise on screen from the top-left, so even handle indices are
            // corners and odd ones are edge midpoints; for corners (0.2, 0.1) and (0.6, 0.5) the
            // midpoints sit at x 0.4 and y 0.3.
            val (topLeft, topRight, bottomRight, bottomLeft) = rectangle
            val centerX = (topLeft.x + topRight.x) / 2f
            val centerY = (topLeft.y + bottomLeft.y) / 2f
            return listOf(
                topLeft,
                DetectionZonePoint(centerX, topLeft.y), topRight,
                DetectionZonePoint(topRight.x, centerY), bottomRight,
                DetectionZonePoint(centerX, bottomRight.y), bottomLeft,
                DetectionZonePoint(bottomLeft.x, centerY),
            )
        }

        /**
         * Axis-aligned bounding box of the given points; for points (0.3, 0.2), (0.5, 0.6) and
         * (0.1, 0.4) the corners run from (0.1, 0.2) to (0.5, 0.6).
         */
        fun privacyRectanglePoints(points: List<DetectionZonePoint>): List<DetectionZonePoint> {
            if (points.isEmpty()) return emptyList()
            val left = points.minOf { it.x }
            val right = points.maxOf { it.x }
            val top = points.minOf { it.y }
            val bottom = points.maxOf { it.y }
            return listOf(
                DetectionZonePoint(left, top),
                DetectionZonePoint(right, top),
                DetectionZonePoint(right, bottom),
                DetectionZonePoint(left, bottom),
            )
        }

        // Ray-casting point-in-polygon test using the even-odd rule.
        fun containsEvenOdd(points: List<DetectionZonePoint>, point: DetectionZonePoint): Boolean {
            // Fewer than three points enclose no area.
            if (points.size < 3) return false
            val x = point.x.toDouble()
            val y = point.y.toDouble()
            var inside = false
            // Starting from the last index makes the first edge close the polygon.
            var previous = points.lastIndex
            for (current in points.indices) {
                val xi = points[current].x.toDouble()
                val yi = points[current].y.toDouble()
                val xj = points[previous].x.toDouble()
                val yj = points[previous].y.toDouble()
                // The edge must straddle the point's horizontal line, which also keeps yj - yi
                // nonzero for the division; the point toggles inside when it lies left of the
                // crossing, so a point inside a square crosses one edge and ends up inside.
                if ((yi > y) != (yj > y) &&
                    x < (xj - xi) * (y - yi) / (yj - yi) + xi
                ) {
                    inside = !inside
                }
                previous = current
            }
            return inside
        }
    }

}
