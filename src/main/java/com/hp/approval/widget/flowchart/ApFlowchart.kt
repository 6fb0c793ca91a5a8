/*
 * Draws an approval flowchart of node layers on a canvas that can scroll sideways, and maps taps
 * back to nodes. setNodes or setNodesRelayout fill the shared layers list. onMeasure sizes the
 * view from the column and layer counts. onDraw walks the layers top to bottom, drawing each
 * node's icon and text at grid cell (startPoint.x column, layer index row), then the edges leaving
 * that layer. Edges are built from vertical segments and from horizontal segments placed 2dp above
 * or below the middle of the gap under a row, and the drawnNodes and drawEdges sets, cleared at
 * the start of onDraw, stop a vertical segment being drawn twice in one frame. Horizontal drags
 * scroll within the extra width, vertical drags go back to the parent, and single taps become a
 * layer and column that fire the click listener.
 */
package com.hp.approval.widget.flowchart

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller

import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewConfigurationCompat

import com.hp.approval.R

import kotlin.math.abs

class ApFlowchart(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    /**
     * Touch position at ACTION_DOWN; both the drag distance and the vertical slop test in
     * onTouchEvent are measured from here.
     */
    private var startX = 0f;
    private var startY = 0f;
    /**
     * scrollX at ACTION_DOWN, added to the drag distance to get the new scroll and to the tap x to
     * find the tapped column.
     */
    private var startFlingX = 0;

    /**
     * Rows of the chart from top to bottom; a node's screen row is its index here, while edge
     * lengths use differences of startPoint.y.
     */
    private val layers = ArrayList<ApNodeLayer>()
    /**
     * Sizes below are converted once at construction; a column is nodeIconSize + nodeMarginX wide
     * and a row nodeIconSize + nodeMarginY tall.
     */
    private val nodeIconSize: Float = dpToPx(33f)
    private val nodeMarginY: Float = dpToPx(50f)
    private val nodeMarginX: Float = dpToPx(140f)
    private val nodeRectHeight: Float = dpToPx(82f)
    private val nodeTextMargin: Float = dpToPx(9f)
    private val nodeLineMargin: Float = dpToPx(10f)
    private val normalNodeLineColor: Int = Color.parseColor("#cccccc")
    private val highLightNodeLineColor: Int = Color.parseColor("#318BCD")
    private val nodeTextSize: Float = spToPx(14f)
    private val nodeTextLineHeight: Float = dpToPx(14f)

    private var onNodeClickListener: ((ApNode) -> Unit)? = null
    /**
     * Width the parent measured before onMeasure widened the view to the content; width minus this
     * is the horizontal scroll range.
     */
    private var contentWidth = 0

    /**
     * Linear search over every node of every layer, returning the first with a matching resId; a
     * null or blank id returns null without searching.
     */
    private fun getApNodeByResId(resId: String?): ApNode? {
        if (resId.isNullOrBlank()) return null
        layers.forEach {
            it.apNodes.forEach { node ->
                if (node.resId == resId) return node
            }
        }
        return null
    }

    /**
     * Collects nodes in layer order, not in the order of resIds; ids with no node are dropped, and
     * a null or empty list gives null rather than an empty list.
     */
    private fun getApNodesByResIds(resIds: List<String>?): List<ApNode>? {
        if (resIds.isNullOrEmpty())
            return null
        val lists = ArrayList<ApNode>()
        layers.forEach { nodeLayer -> nodeLayer.apNodes.forEach { node -> if (resIds.contains(node.resId)) lists.add(node) } }
        return lists
    }

    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#479CD9") }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val overScroller by lazy { OverScroller(context) }

    init {
        initTextPaint()
        initLinePaint()
    }

    /**
     * The first pass decodes only the bounds to read the source width. Setting inDensity to that
     * width and inTargetDensity to the icon size makes the second decode scale by nodeIconSize /
     * outWidth, e.g. a 66px-wide drawable with a 99px icon size comes out 1.5 times larger. Each
     * call decodes from resources again.
     */
    private fun loadBitmap(resId: Int): Bitmap {
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, resId, option)
        option.inJustDecodeBounds = false
        option.inDensity = option.outWidth
        option.inTargetDensity = nodeIconSize.toInt()
        return BitmapFactory.decodeResource(resources, resId, option)
    }

    /**
     * Scans from the end, so in a list sorted by column it returns the rightmost highlighted node;
     * null when none is highlighted.
     */
    private fun findLastHighNode(apNodes: List<ApNode>): ApNode? {
        for (i in apNodes.size - 1 downTo 0) {
            if (apNodes[i].isHighlight) return apNodes[i]
        }
        return null
    }

    private fun initLinePaint() {
        linePaint.apply {
            // Dashed stroke with a 4dp dash, a 2dp gap and 1dp width; the colour is set per line
            // in drawLine.
            pathEffect = DashPathEffect(floatArrayOf(dpToPx(4f), dpToPx(2f)), 0f)
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(1f)
        }
    }

    private fun initTextPaint() {
        textPaint.apply {
            textSize = nodeTextSize
        }
    }

    /**
     * x x * * * * * * *
     * x x * x x x x x x
     * x *----------*-*
     */
    private fun drawSiblingEdges(nextNodes: List<ApNode>, targetNode: ApNode, canvas: Canvas, startY: Float, offsetY: Float) {
        /** 绘制右下直线下方的平行连接线,分几种情况
         * 1、右下直线两侧都有高亮且不在同一条直线上
         * 2、右下直线两侧都有高亮且在同一条直线上
         * 3、右下直线左侧没有高亮 -- 算在2和3里
         * 4、右下直线右侧没有高亮 -- 算在2和3里
         * 5、两侧都没有高亮
         */
        val lastNode = findLastHighNode(nextNodes)
        // Highlighted part: from the straight-down target rightward to the last highlighted
        // sibling, skipped when that sibling is the target itself.
        if (lastNode != null && lastNode != targetNode)
            drawEdge(canvas, targetNode, lastNode, startY + offsetY, true, true)
        // prevNode only signals whether a grey tail remains: it is the node after the last
        // highlighted one, null when the highlight reaches the last node, or the target when
        // nothing is highlighted.
        val prevNode = if (lastNode != null) {
            val index = nextNodes.indexOf(lastNode)
            if (index < nextNodes.size - 1) nextNodes[index + 1]
            else null
        } else targetNode
        // The grey tail runs from the end of the highlighted part (or from the target) to the
        // rightmost sibling. E.g. with siblings in columns 0, 1, 2, 3: if column 2 is highlighted,
        // a blue line runs 0 to 2 and a grey one 2 to 3; if column 3 is highlighted, only the blue
        // line is drawn; if none is, a grey line runs 0 to 3.
        if (prevNode != null) {
            if (lastNode == null)
                drawEdge(canvas, prevNode, nextNodes.last(), startY + offsetY, true, false)
            else
                drawEdge(canvas, lastNode, nextNodes.last(), startY + offsetY, true, false)
        }
    }

    /**
     * Returns the column count, the largest startPoint.x plus one, or 0 when there are no nodes;
     * every node must have a startPoint.
     */
    private fun getMaxStartIndex(): Int {
        var maxX = 0
        layers.forEach { nodeLayer ->
            nodeLayer.apNodes.forEach { apNode ->
                if (maxX < apNode.startPoint!!.x + 1)
                    maxX = apNode.startPoint!!.x + 1
            }
        }
        return maxX
    }

    private val nodeDrawMarginX = nodeIconSize + nodeMarginX

    /**
     * Grid-to-pixel mappings: column x starts at x * (icon + marginX) and row y at y * (icon +
     * marginY).
     */
    private fun drawXPos(x: Int): Float = (nodeIconSize + nodeMarginX) * x
    private fun drawYPos(y: Int): Float = y * (nodeIconSize + nodeMarginY)
    /**
     * Content height for y rows, trimming half a vertical margin below the last row; e.g. 3 rows
     * give 3 * 82dp - 25dp = 221dp.
     */
    private fun margin2YPos(y: Int): Float = y * nodeRectHeight - nodeMarginY / 2
    private fun size2XPos(x: Int): Float = (nodeIconSize + nodeMarginX) * x

    /**
     * Uses system display metrics rather than the view's own resources.
     */
    private fun dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    private fun spToPx(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)

    /**
     * @param canvas
     * @param nodeType 节点类型: 0 开始, 2 节点, 3 结束
     * @param x x位置
     * @param y y位置,均为实际绘制位置
     */
    private fun drawNodeIcon(canvas: Canvas, nodeType: Int, isHigh: Boolean, x: Float, y: Float) {
        // Only types 0, 2 and 3 have drawables; the start icon ignores isHigh, and any other type
        // draws nothing.
        val resId = when (nodeType) {
            0 -> R.drawable.approval_flowchart_start
            2 -> if (isHigh) R.drawable.approval_flowchart_node_high else R.drawable.approval_flowchart_node
            3 -> if (isHigh) R.drawable.approval_flowchart_end_high else R.drawable.approval_flowchart_end
            else -> null
        }
        resId?.let { canvas.drawBitmap(loadBitmap(it), x, y, imagePaint) }
    }

    /**
     * 绘制线段
     * @param canvas
     * @param x 绘制线段实际起始横坐标
     * @param y 绘制线段实际起始纵坐标
     * @param offsetY 线段长度，可为负值，大小决定是否反转路径(因此offsetY的绝对值也是必须的)
     * @param isVertical 为0时是竖线，否则为横线
     * @param isHigh 是否是高亮
     */
    private fun drawLine(canvas: Canvas, x: Float, y: Float, offsetY: Float, isVertical: Int, isHigh: Boolean) {
        linePaint.color = if (isHigh) highLightNodeLineColor else normalNodeLineColor
        // The sign of offsetY picks the direction: positive draws forward from the given point,
        // negative draws back so the line ends at it, both of length abs(offsetY).
        val lineSize = abs(offsetY)
        // isVertical equal to 0 draws a vertical line at fixed x; any other value draws a
        // horizontal line at fixed y.
        if (isVertical == 0) {
            canvas.drawLine(
                    x, if (offsetY > 0) y else y + offsetY,
                    x,
                    if (offsetY > 0) y + lineSize else y + offsetY + lineSize,
                    linePaint
            )
        } else {
            canvas.drawLine(
                    if (offsetY > 0) x else x + offsetY, y,
                    if (offsetY > 0) x + lineSize else x + offsetY + lineSize, y,
                    linePaint
            )
        }
    }

    /**
     * 绘制连接线
     * 分别处理出边和同级边,不画入度边，会比较繁琐，以下分别解释两种情况的坐标,偏移量计算建议是以节点起始点算
     *
     * y1 --------
     *     |   |     ｜
     *     |   |   drawY
     *   dXOffset ｜
     *        |  ｜
     *  y2--------
     *          |
     *      drawXPos
     *
     * y1 --------
     *     |    |
     *     |    |
     *     |    |
     *     |    |  | drawY
     *     |    |
     *     |    |
     *     |    |
     *     |    |
     *    y2-------
     *
     * @param canvas 画布
     * @param sourceNode 开始节点
     * @param targetNode 结束节点
     * @param startY 绘制起始高度坐标,实际
     * @param isParallel 是否是同级多节点连线
     * @param isHigh 是否是高亮线
     */
    private fun drawEdge(canvas: Canvas, sourceNode: ApNode, targetNode: ApNode, startY: Float, isParallel: Boolean = false, isHigh: Boolean = false) {
        // Horizontal pixel distance between the source and target columns; negative when the
        // target lies to the left.
        val dXOffset = (targetNode.startPoint!!.x - sourceNode.startPoint!!.x) * nodeDrawMarginX
        val sourceToTargetYOffset = targetNode.startPoint!!.y - sourceNode.startPoint!!.y
        // A target more than one row down pushes the horizontal line down by the extra rows, e.g.
        // a y difference of 3 adds 2 * (icon + marginY).
        val inDegreeYOffset = if (sourceToTargetYOffset <= 1) 0f else (sourceToTargetYOffset - 1) * (nodeIconSize + nodeMarginY)
        // The line sits in the gap below the source row: 2dp below its middle when going right and
        // 2dp above when going left or staying, so it meets the ends drawn by drawConvergingEdge
        // and drawOutgoingEdge. With 33dp icons and a 50dp margin, the middle is startY + 58dp.
        val drawStartY = if (dXOffset > 0) startY + nodeIconSize + nodeMarginY / 2 + dpToPx(2f) else startY + nodeIconSize + nodeMarginY / 2 - dpToPx(2f)
        val drawY = drawStartY + inDegreeYOffset
        // Sibling lines take their colour from the caller; other lines are highlighted when the
        // source lists the target's resId in highLineNodeIds.
        val drawHighLine = if (isParallel) isHigh else sourceNode.highLineNodeIds.contains(targetNode.resId)
        drawLine(canvas, sourceNode.startPoint!!.x * nodeDrawMarginX + nodeIconSize / 2, drawY, dXOffset, 1, drawHighLine)
    }

    /**
     * drawnNodes holds targets whose incoming vertical segment is drawn this frame, and drawEdges
     * holds sources whose downward segment is drawn; both are cleared at the start of onDraw.
     */
    private val drawnNodes = HashSet<ApNode>()

    //出边
    private val drawEdges = HashSet<ApNode>()

    /**
     * Straight vertical edge between nodes in one column, from lineMargin below the source icon to
     * lineMargin above the target icon across any rows between; e.g. adjacent rows with a 50dp
     * margin and 10dp lineMargin give 30dp.
     */
    private fun drawBranchEdge(canvas: Canvas, sourceNode: ApNode, targetNode: ApNode, startY: Float) {
        if (!drawnNodes.contains(targetNode)) {
            val drawHighLine = sourceNode.highLineNodeIds.contains(targetNode.resId)
            drawLine(canvas, nodeIconSize / 2 + sourceNode.startPoint!!.x * nodeDrawMarginX, startY + nodeIconSize + nodeLineMargin,
                    nodeMarginY - nodeLineMargin * 2 + (targetNode.startPoint!!.y - sourceNode.startPoint!!.y - 1) * (nodeIconSize + nodeMarginY),
                    0, drawHighLine)
            // Marks both ends, so drawOutgoingEdge skips this source's downward segment and
            // drawConvergingEdge skips this target's incoming one.
            drawEdges.add(sourceNode)
            drawnNodes.add(targetNode)
        }
    }

    /**
     * Draws every edge leaving the nodes of one layer. The shape depends on the number of next
     * nodes and on whether the first target shares the source column; startY is the pixel top of
     * this layer.
     */
    private fun drawEdgesFromLayer(canvas: Canvas, originNodes: List<ApNode>, startY: Float) {
        originNodes.forEach { sourceNode ->
            when (sourceNode.nextNodes?.size) {
                // A null nextNodes list matches neither 0 nor 1 and takes the else branch, where
                // no targets are found.
                0 -> { /**终点节点不管**/
                }
                1 -> {/**出边里只存在一条线**/
                    val targetNode = getApNodeByResId(sourceNode.nextNodes?.get(0))
                    if (targetNode != null && targetNode.startPoint != null && targetNode.startPoint!!.x == sourceNode.startPoint!!.x) {
                        drawBranchEdge(canvas, sourceNode, targetNode, startY)
                    } else { /**不是同一条直线的线处理转换部分**/
                        val startNode = targetNode?.startPoint?.x ?: 0
                        // Only a target to the left is joined here, by a downward stub and then a
                        // horizontal line back to its column. A target in the same or a greater
                        // column draws nothing, and a missing target counts as column 0.
                        if (startNode < sourceNode.startPoint!!.x) {
                            drawOutgoingEdge(canvas, sourceNode, targetNode, startY)
                            targetNode?.let { drawEdge(canvas, sourceNode, targetNode, startY) }
                        }
                    }
                }
                else -> {
                    // Sorted by column, so the first entry is the leftmost target and
                    // drawSiblingEdges can span from it to the rightmost.
                    val targetNodes = getApNodesByResIds(sourceNode.nextNodes)?.sortedBy { it.startPoint!!.x }
                    val firstTargetNode = targetNodes?.firstOrNull()
                    if (targetNodes != null && firstTargetNode != null && firstTargetNode.startPoint != null && firstTargetNode.startPoint!!.x == sourceNode.startPoint!!.x) { //分叉出边有一条直线上的线
                        drawBranchEdge(canvas, sourceNode, firstTargetNode, startY)
                        // Extra rows between the source and the leftmost target, shifting the
                        // sibling line and the converging stubs down to the row just above the
                        // targets.
                        val offsetY = (firstTargetNode.startPoint!!.y - sourceNode.startPoint!!.y - 1) * (nodeMarginY + nodeIconSize)
                        drawSiblingEdges(targetNodes, firstTargetNode, canvas, startY, offsetY)
                        // The first target is skipped inside drawConvergingEdge because
                        // drawBranchEdge already put it in drawnNodes.
                        targetNodes.forEach {
                            drawConvergingEdge(canvas, sourceNode, it, startY + offsetY)
                        }
                    } else { /**不是同一条直线的线处理转换部分**/
                        // When the leftmost target is in another column, only that target is
                        // joined, and only if it lies to the left.
                        val startNode = firstTargetNode?.startPoint?.x ?: 0
                        if (startNode < sourceNode.startPoint!!.x) {
                            drawOutgoingEdge(canvas, sourceNode, firstTargetNode, startY)
                            firstTargetNode?.let { drawEdge(canvas, sourceNode, it, startY) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Short vertical stub in the target's column, from 2dp below the gap middle down to lineMargin
     * above the target row, e.g. 25dp - 10dp - 2dp = 13dp; drawn once per target per frame.
     */
    private fun drawConvergingEdge(canvas: Canvas, sourceNode: ApNode,
                                   targetNode: ApNode, startY: Float) {
        if (!drawnNodes.contains(targetNode)) {
            val drawHighLine = sourceNode.highLineNodeIds.contains(targetNode.resId)
            drawLine(canvas, nodeIconSize / 2 + targetNode.startPoint!!.x * nodeDrawMarginX,
                    startY + nodeIconSize + nodeMarginY / 2 + dpToPx(2f), nodeMarginY / 2 - nodeLineMargin - dpToPx(2f), 0, drawHighLine)
            drawnNodes.add(targetNode)
        }
    }

    /**
     * Type 0 shows the icon and the first summary line, type 3 only the icon, type 2 the icon and
     * all summary lines; other types draw nothing.
     */
    private fun drawNode(canvas: Canvas, node: ApNode, startX: Float, startY: Float) {

        when (node.nodeType) {
            0 -> drawIconAndLabel(canvas, node, startX, startY)
            3 -> drawNodeIcon(canvas, node.nodeType, node.isHighlight, startX, startY)
            2 -> drawNodeWithLabels(canvas, node, startX, startY)
        }
    }

    private fun drawNodeLabels(canvas: Canvas, node: ApNode, startX: Float, startY: Float) {
        val lines = node.summaryLines
        val textX = startX + nodeIconSize + nodeTextMargin
        val lineSpace = textPaint.fontSpacing
        // Centres the text block on the icon middle. With an odd count, the middle line's baseline
        // sits lineHeight/2 below the icon centre. With an even count, (lines.size - 1) / 2 is
        // integer division, so two lines start at the centre minus (fontSpacing - lineHeight) / 2.
        val firstLineY = if (lines.size % 2 == 0) {
            startY + nodeIconSize / 2 - (lineSpace - nodeTextLineHeight) / 2 - (lines.size - 1) / 2 * lineSpace
        } else {
            startY + nodeIconSize / 2 + nodeTextLineHeight / 2 - (lines.size / 2) * lineSpace
        }
        // The first line is lighter grey and the rest darker; each line sits fontSpacing below the
        // previous one.
        lines.forEachIndexed { index, line ->
            textPaint.color = if (index == 0) Color.parseColor("#999999") else Color.parseColor("#666666")
            canvas.drawText(line, textX, firstLineY + index * textPaint.fontSpacing, textPaint)
        }
    }

    private fun drawNodeWithLabels(canvas: Canvas, node: ApNode, startX: Float, startY: Float) {
        drawNodeIcon(canvas, node.nodeType, node.isHighlight, startX, startY)
        drawNodeLabels(canvas, node, startX, startY)
    }

    /**
     * Draws one line beside the icon, with its baseline lineHeight/2 below the icon centre; a null
     * label draws nothing.
     */
    private fun drawSingleLabel(lable: String?, canvas: Canvas, startX: Float, startY: Float) {
        lable?.let {
            textPaint.color = Color.parseColor("#666666")
            canvas.drawText(it, startX + nodeIconSize + nodeTextMargin,
                    startY + nodeIconSize / 2 + nodeTextLineHeight / 2, textPaint)
        }
    }

    private fun drawIconAndLabel(canvas: Canvas, node: ApNode, startX: Float, startY: Float) {
        drawNodeIcon(canvas, node.nodeType, node.isHighlight, startX, startY)
        // Requires summaryLines to have at least one entry.
        drawSingleLabel(node.summaryLines[0], canvas, startX, startY)
    }

    /**
     * 出边
     *            x2,y2
     *    ---------|
     *            |
     *            |
     *           |
     *      -------
     *     x1,y1
     */
    private fun drawOutgoingEdge(canvas: Canvas, sourceNode: ApNode, targetNode: ApNode?, startY: Float) {
        // Downward stub from lineMargin below the source icon to 2dp above the gap middle, where
        // drawEdge's leftward line runs, lengthened by any extra rows to the target; e.g. 13dp for
        // an adjacent row. Skipped when the source already has a downward segment this frame.
        if (!drawEdges.contains(sourceNode)) {
            val targetToSourceYOffset = (targetNode?.startPoint?.y ?: 0) - sourceNode.startPoint!!.y
            val multiBranchOutgoingEdgeOffset = if (targetToSourceYOffset <= 1) 0f else (targetToSourceYOffset - 1) * (nodeIconSize + nodeMarginY)
            val drawHighLine = sourceNode.highLineNodeIds.contains(targetNode?.resId)
            drawLine(canvas, nodeIconSize / 2 + sourceNode.startPoint!!.x * nodeDrawMarginX,
                    startY + nodeIconSize + nodeLineMargin, nodeMarginY / 2 - nodeLineMargin - dpToPx(2f) + multiBranchOutgoingEdgeOffset, 0, drawHighLine)
            drawEdges.add(sourceNode)
        }
    }

    /**
     * While the scroller still runs, moves the view to its current position and schedules another
     * frame.
     */
    override fun computeScroll() {
        if (overScroller.computeScrollOffset()) {
            scrollTo(overScroller.currX, overScroller.currY)
            postInvalidateOnAnimation()
        }
    }

    /**
     * A layer's nodes are drawn before its edges; because both sets are cleared here, each frame
     * draws every segment afresh.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawnNodes.clear()
        drawEdges.clear()
        val layerCount = layers.size
        for (layerNum in 0 until layerCount) {
            val nodeLayer = layers[layerNum]
            // The row top comes from the layer index.
            val startY = drawYPos(layerNum)
            nodeLayer.apNodes.forEach {
                val targetTop = drawXPos(it.startPoint!!.x)
                drawNode(canvas, it, targetTop, startY)
            }
            drawEdgesFromLayer(canvas, nodeLayer.apNodes, startY)
        }
    }

    /**
     * Width is the larger of the content width (columns times column width, e.g. 4 columns of
     * 173dp give 692dp) and the parent's measurement; height is the content height alone.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val maxLayer = layers.size
        val maxWidth = size2XPos(getMaxStartIndex()).toInt()
        val maxHeight = margin2YPos(maxLayer).toInt()
        // Kept before widening, so onTouchEvent can compute the scroll range as width -
        // contentWidth.
        contentWidth = measuredWidth
        this.setMeasuredDimension(
                Math.max(maxWidth, measuredWidth),
                maxHeight
        )
    }

    private val velocityTracker: VelocityTracker by lazy { VelocityTracker.obtain() }
    private val viewConfiguration: ViewConfiguration by lazy { ViewConfiguration.get(context) }
    /**
     * Read from the lazily created view configuration at construction; the maximum caps the
     * velocity computed on ACTION_UP.
     */
    private var maxFlingVelocity: Int = viewConfiguration.scaledMaximumFlingVelocity
    private var minFlingVelocity: Int = viewConfiguration.scaledMinimumFlingVelocity

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Each gesture starts with a fresh velocity history.
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear()
        }
        velocityTracker.addMovement(event)
        val maxVelocity: Float
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                startFlingX = scrollX
            }
            MotionEvent.ACTION_MOVE -> {
                // Measures total vertical distance since ACTION_DOWN; past the touch slop the
                // parent may intercept, otherwise the view keeps the events and scrolls.
                if (abs(startY - event.y) > viewConfiguration.scaledTouchSlop) {
                    parent.requestDisallowInterceptTouchEvent(false) // 竖向滑动交给父View处理
                } else {
                    parent.requestDisallowInterceptTouchEvent(true) // 横向滑动由自身处理
                    // The new scroll is the scroll at touch down plus the drag distance, clamped
                    // to 0..width - contentWidth; e.g. 1200px of content in 1000px of parent width
                    // scrolls between 0 and 200.
                    var maxMoveX = startX - event.x + startFlingX
                    if (maxMoveX > width - contentWidth) {
                        maxMoveX = (width - contentWidth).toFloat()
                    } else if (maxMoveX < 0) {
                        maxMoveX = 0f
                    }
                    scrollTo(maxMoveX.toInt(), 0)
                }
            }
            MotionEvent.ACTION_UP -> {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                maxVelocity = Math.abs(velocityTracker.xVelocity)
            }
        }
        // The detector's result is returned, and its onDown returns true, so the view keeps
        // receiving the rest of the gesture.
        return gestureDetectorCompat.onTouchEvent(event)
    }

    private val gestureDetectorCompat by lazy { GestureDetectorCompat(context, TapGestureListener()) }

    inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        /**
         * Maps a tap to a grid cell. x plus the touch-down scroll, divided by the column width,
         * gives the column; y plus half a vertical margin, divided by nodeRectHeight, gives the
         * layer. E.g. y = 100dp gives (100 + 25) / 82 = 1, the second layer.
         */
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            val startQuadX = (e?.x ?: 0f) + startFlingX
            val startQuadY = (e?.y ?: 0f)
            val nodeLayerCol = (startQuadX / (nodeIconSize + nodeMarginX)).toInt()
            val tapLayerNum = ((startQuadY + nodeMarginY / 2f) / nodeRectHeight).toInt()
            try {
                // A layer index beyond the list throws and is caught below, which hands the tap to
                // the default handler.
                val currentNodeLayer = layers[tapLayerNum]
                currentNodeLayer.apNodes.forEach {
                    // Any node in the tapped column ends the search, even when its type does not
                    // fire the listener.
                    if (nodeLayerCol == it.startPoint!!.x) {
                        //找到了对应的node并且类型为Node接收点击
                        if (it.nodeType == 2) onNodeClickListener?.invoke(it)
                        return true
                    }
                }

            } catch (ex: Exception) {
                return super.onSingleTapUp(e)
            }
            return true
        }
    }


    /**
     * Copies the given layers into the view's own list and only redraws, so the measured size
     * stays as it was.
     */
    fun setNodes(layers: List<ApNodeLayer>) {
        this.layers.clear()
        this.layers.addAll(layers)
        invalidate()
    }

    /**
     * Needed when the number of layers or columns changes, so that onMeasure resizes the view.
     */
    fun setNodesRelayout(layers: List<ApNodeLayer>) {
        setNodes(layers)
        requestLayout()
    }

    /**
     * Invoked with the tapped node from onSingleTapUp.
     */
    fun setOnNodeClickListener(listener: (ApNode) -> Unit) {
        onNodeClickListener = listener
    }
}
