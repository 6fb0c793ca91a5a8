/*
 * Turns a flat list of chart entries into a layered grid. The constructor sorts entries into a
 * start node, task and end nodes, and edges, then rewrites each node's nextNodes from its outgoing
 * edge ids. layout() must be called afterwards: it groups nodes into layers by distance from the
 * start, keeps each node only in its deepest layer, stores the layer index in startPoint.y, puts
 * highlighted nodes first, and assigns columns in startPoint.x along chains and branches. The
 * start node is kept apart from nodes, so the id lookups never return it.
 */
package com.hp.approval.widget.flowchart

import com.hp.approval.model.entity.ChartNode

/**
 * 构建矩阵
 */
class FlowchartLayout(chartNodes: List<ChartNode>) {
    /**
     * Task and end nodes only; every id lookup below searches this list.
     */
    private val nodes = ArrayList<ApNode>()
    private val edges = ArrayList<ApLine>()

    // 每一层的水平节点
    val layers = ArrayList<ApNodeLayer>()
    // 流程的开始节点
    private var startNode: ApNode? = null

    init {
        for (chartNode in chartNodes) {
            // Entries with a null type are skipped, as are unknown types.
            chartNode.type?.let {
                when (chartNode.type) {
                    "StartNoneEvent" -> {
                        // With several start entries, the last one wins.
                        startNode = createStartNode(chartNode)
                    }

                    "UserTask" -> {
                        nodes.add(createUserTask(chartNode))
                    }

                    "EndNoneEvent" -> {
                        nodes.add(createEndNode(chartNode))
                    }

                    "SequenceFlow" -> {
                        edges.add(createEdge(chartNode))
                    }

                    else -> {}
                }
            }
        }
        // Runs after the loop because successor ids come from edge targets, so all edges must be
        // collected first.
        resolveConnections()
    }

    private fun createEndNode(chartNode: ChartNode): ApNode {
        return ApNode.ApNodeBuilder().ccNode(chartNode.resourceId)
    }

    private fun createEdge(chartNode: ChartNode): ApLine {
        var oid: String? = null
        chartNode.nextNodeIds?.let {
            if (it.isNotEmpty())
                // Only the first target is kept; an edge with no target gets a null nextId.
                oid = it[0]
        }
        return ApLine(
            chartNode.resourceId,
            oid,
            chartNode.isHighlight
        )
    }

    private fun createUserTask(chartNode: ChartNode): ApNode {
        // Each name field takes only the first entry of its list, or stays null when the list is
        // null or empty.
        var userName: String? = null
        var addNameName: String? = null
        var nocticeName: String? = null
        chartNode.userNames?.let {
            if (it.isNotEmpty())
                userName = it[0]
        }
        chartNode.addNames?.let {
            if (it.isNotEmpty())
                addNameName = it[0]
        }
        chartNode.noticeNames?.let {
            if (it.isNotEmpty())
                nocticeName = it[0]
        }
        return ApNode.ApNodeBuilder()
            .approvalNode(
                chartNode.resourceId,
                chartNode.nextNodeIds?.toMutableList(),
                chartNode.title,
                userName,
                addNameName,
                nocticeName,
                chartNode.isHighlight,
                chartNode.isCoordination,
                chartNode.stateInfo
            )
    }

    /**
     * 创建开始节点
     */
    private fun createStartNode(chartNode: ChartNode): ApNode {
        return ApNode.ApNodeBuilder().startNode(
            chartNode.resourceId,
            chartNode.nextNodeIds?.toMutableList(),
            chartNode.title
        )
    }

    /**
     * The order matters: columns rely on the y values set from the deduplicated layers. layers is
     * only appended to here and never cleared, and when findChainEnd yields null no columns are
     * assigned.
     */
    fun layout() {
        initLayers()
        removeDuplicateAcrossLayers()
        assignLayerIndexes()
        sortLayerNodes()
        val tail = findChainEnd() ?: return
        assignPositions(tail)
        finishLayout()
    }

    // ---- layout() 各步骤 ----

    /**
     * 从起点开始按 nextNodes 逐层收集节点，起点单独成层。
     */
    private fun initLayers() {
        // Without a start node no layers are built, and the later steps find nothing to do.
        val start = this.startNode ?: return
        layers.add(ApNodeLayer(arrayListOf(start)))
        val firstLevel = start.nextNodes
        if (!firstLevel.isNullOrEmpty()) {
            findNodesByIds(firstLevel)?.let { collectLayers(it) }
        }
    }

    /**
     * 一个节点只保留在它出现的最后一层，从之前的层中删除
     */
    private fun removeDuplicateAcrossLayers() {
        if (layers.size <= 1) return
        for (layerIndex in 0 until layers.size) {
            val currentLayer = layers[layerIndex]
            // Every layer after the first is reversed once before its duplicates are removed, so
            // the surviving nodes keep the reverse of their collected order.
            if (layerIndex > 0) currentLayer.reverse()

            for (otherIndex in (layerIndex + 1 until layers.size)) {
                // Example: with A→C, B→D and D→C, the layers are [S],[A,B],[C,D],[C]; layer 2
                // becomes [D,C] after reversal, then loses C, leaving C only in layer 3.
                currentLayer.removeNodes(currentLayer.intersect(layers[otherIndex]))
            }
        }
    }

    /** 给每个节点打上 startPoint.y = 层下标。 */
    private fun assignLayerIndexes() {
        layers.forEachIndexed { idx, layer ->
            layer.apNodes.forEach { it.startPoint.y = idx }
        }
    }

    /**
     * 把每层里 isHighlight 的节点排到前面：以第一个非 highlight 节点的位置为游标，
     * 之后的 highlight 节点与游标处的节点对调，游标随之后移。
     */
    private fun sortLayerNodes() {
        for (layer in layers) {
            if (layer.getSize() <= 1) continue
            // Invariant: positions before swapIdx hold highlighted nodes and positions from
            // swapIdx to i hold the others; placeholder only records that a non-highlighted node
            // has been seen.
            var swapIdx = -1
            var placeholder: ApNode? = null
            // Only positions up to i are written, so the elements still to be iterated are
            // unchanged.
            layer.apNodes.forEachIndexed { i, node ->
                if (node.isHighlight) {
                    placeholder?.let {
                        // Example: [N1,H1,N2,H2] becomes [H1,N1,N2,H2] with swapIdx 1, then
                        // [H1,H2,N2,N1]; highlighted nodes keep their order, the others may not.
                        val swapped = layer.apNodes[swapIdx]
                        layer.apNodes[swapIdx] = node
                        layer.apNodes[i] = swapped
                        if (swapIdx < layer.apNodes.size - 1) swapIdx += 1
                    }
                } else if (placeholder == null) {
                    placeholder = node
                    swapIdx = i
                }
            }
        }
    }

    /**
     * 从 startNode 沿“只有一个 next”的路走，找到第一个分支节点或链尾节点。
     */
    private fun findChainEnd(): ApNode? {
        // The start node itself is returned when it has zero or several successors; null comes
        // back when there is no start or a single successor id matches no node.
        var current = startNode
        var next: List<String>? = null
        while (current?.hasNextNodes() == true) {
            next = current.nextNodes
            if ((next?.size ?: 0) != 1) break
            current = findNodeById(next?.get(0))
        }
        return current
    }

    /**
     * 沿链从末尾往回走，给每个节点分配列（startPoint.x）。
     * 遇到多出度分支：第一个继承父节点列，其余取所跨层中下一个空闲列
     */
    private fun assignPositions(tail: ApNode) {
        // Columns spread from this anchor: every single-successor node on its chain takes the
        // anchor's x. Nodes on the path from the start to the anchor are not visited here.
        val anchor = tail
        val chain = buildChain(anchor)
        // Walks the chain from its last node back toward the anchor.
        var i = chain.size - 1
        while (i >= 0) {
            val cur = chain[i]
            // isColumnAssigned marks a node whose column is set; every x write is guarded by it, so each
            // node gets its column once.
            if (!cur.hasNextNodes() || (cur.nextNodes?.size ?: 0) <= 1) {
                // 单出度：节点及其下一个节点沿用起点的列
                var nextSibling: ApNode? = null
                if (cur.hasNextNodes()) {
                    if (!cur.isColumnAssigned) {
                        cur.isColumnAssigned = true
                        cur.startPoint.x = anchor.startPoint.x
                    }
                    nextSibling = getNextNodes(cur)?.getOrNull(0)
                    if (nextSibling != null && !nextSibling.isColumnAssigned) {
                        nextSibling.isColumnAssigned = true
                        nextSibling.startPoint.x = anchor.startPoint.x
                    }
                } else if (!cur.isColumnAssigned) {
                    cur.isColumnAssigned = true
                    cur.startPoint.x = anchor.startPoint.x
                }
                i--
                continue
            }

            // 多出度：分配所有分支
            val outs = getNextNodes(cur)
            // The first branch inherits the branching node's column; placeholder then carries each
            // computed column into its branch.
            var placeholder = cur.startPoint.x
            if (outs != null) {
                // Successors come in the order of nodes, not the order of the ids in nextNodes.
                outs.forEachIndexed { idx, s ->
                    if (idx == 0) {
                        if (!s.isColumnAssigned) {
                            s.isColumnAssigned = true
                            s.startPoint.x = placeholder
                        }
                        placeholder = s.startPoint.x
                    } else {
                        // The branch chain is compared with the current chain to find where they
                        // rejoin.
                        val branchChain = buildChain(s)
                        val intersect = filterContained(branchChain, chain)
                        if (intersect.isEmpty()) {
                            // With no shared node, the column is one past the largest x in every
                            // layer from the branch's layer to the last.
                            placeholder = computeColumn(s)
                            if (!s.isColumnAssigned) {
                                s.isColumnAssigned = true
                                s.startPoint.x = placeholder
                            }
                            // Recursing with s as the anchor gives the rest of the branch s's
                            // column and handles nested branches.
                            assignPositions(s)
                        } else {
                            // 分支与当前链汇合：只在汇合层之前的层中计算列，再递归分配
                            placeholder = computeColumn(s, minLayerOf(intersect))
                            if (!s.isColumnAssigned) {
                                s.isColumnAssigned = true
                                s.startPoint.x = placeholder
                            }
                            assignPositions(s)
                        }
                    }
                }
            }
            i--
        }
    }

    /** 常规收尾：占位。 */
    private fun finishLayout() { /* no-op */
    }

    /** 沿 nextNodes 线性往前收集同链上的所有节点。 */
    private fun buildChain(start: ApNode): List<ApNode> {
        // Follows only the first successor id at each step and stops when that id matches no node
        // in nodes.
        val out = mutableListOf(start)
        var cur: ApNode? = start
        while (cur?.hasNextNodes() == true) {
            val next = findNextNode(cur)
            if (next != null) {
                // Every node after the first is marked isSelected.
                if (!next.isSelected) next.isSelected = true
                out.add(next)
            }
            cur = next
        }
        return out
    }

    /**
     * Null when the node has no ids.
     */
    private fun getNextNodes(node: ApNode): List<ApNode>? =
        findNodesByIds(node.nextNodes)

    // ---- 基础查找 ----
    private fun findNextNode(node: ApNode): ApNode? {
        val ids = node.nextNodes ?: return null
        if (ids.isNullOrEmpty()) return null
        val firstId = ids[0] ?: return null
        if (firstId.isEmpty()) return null
        return nodes.find { it.resId == firstId }
    }

    private fun findEdgeById(id: String?): ApLine? =
        edges.find { it.resId == id }

    private fun findNodeById(id: String?): ApNode? {
        // Blank ids are rejected before the search; only task and end nodes can match.
        if (id.isNullOrBlank()) return null
        return nodes.find { it.resId == id }
    }

    private fun findNodesByIds(ids: List<String>?): List<ApNode>? {
        // Null for no ids, but an empty list when no id matches.
        if (ids.isNullOrEmpty()) return null
        return nodes.filter { ids.contains(it.resId) }
    }

    private fun filterContained(dest: List<ApNode>, ori: List<ApNode>): List<ApNode> =
        dest.filter { ori.contains(it) }

    // ---- 列计算 ----
    /** 跨 [startLayerOfNode, endLayer) 所有层，从已占用列里取 max(startPoint.x)+1。 */
    private fun computeColumn(node: ApNode, endLayer: Int = layers.size): Int {
        // Example: a node at y 1 with endLayer 3 looks only at layers 1 and 2; if their other
        // nodes sit at x 0, 2 and 1, the result is 3. The result is at least 1, and it is exactly
        // 1 when no layer falls in range.
        val seen = mutableListOf<ApNodeLayer>()
        layers.forEachIndexed { index, layer ->
            if (node.startPoint.y <= index && endLayer > index) {
                seen.add(layer)
            }
        }
        var max = 0
        seen.forEach {
            // Nodes whose column is not yet set still count with whatever x they hold.
            it.apNodes.forEach { other: ApNode ->
                if (other != node && other.startPoint.x > max) {
                    max = other.startPoint.x
                }
            }
        }
        max += 1
        return max
    }

    private fun minLayerOf(list: List<ApNode>): Int {
        // Starts at layers.size, so an empty list leaves the whole range open for computeColumn.
        var min = layers.size
        list.forEach {
            if (it.startPoint.y < min) min = it.startPoint.y
        }
        return min
    }

    // ---- 层遍历（按 nextNodes 逐层收集）----
    private fun collectLayers(nodes: List<ApNode>) {
        // Recursion stops at the first empty level.
        if (nodes.isEmpty()) return
        addLayer(nodes)
        val nextLevel = mutableListOf<ApNode>()
        // A node reached from several nodes of this level is added once.
        nodes.forEach {
            val next = findNodesByIds(it.nextNodes)
            // Deduplication is only within this level; a node reached again deeper is listed again
            // there and later dropped from the earlier layer by removeDuplicateAcrossLayers.
            if (next != null) nextLevel.addAll(next.filterNot { n -> nextLevel.contains(n) })
        }
        collectLayers(nextLevel)
    }

    private fun addLayer(nodes: List<ApNode>) {
        val layer = ApNodeLayer()
        layer.addNodes(nodes)
        if (layer.hasNodes()) layers.add(layer)
    }

    // ---- 连接解析：把边 ID 也生成节点关系 ----
    private fun resolveConnections() {
        // Only outgoing ids that name a collected edge count; any other ids are dropped.
        val edgeIds = edges.map { it.resId }
        val start = startNode
        val startNextNodeIds = mutableListOf<String>()
        // The start node is not in nodes, so it is resolved separately here.
        start?.outgoing?.forEach {
            if (edgeIds.contains(it)) {
                val edge = findEdgeById(it)
                edge?.nextId?.let {
                    id->
                    startNextNodeIds.add(id)
                }
                if (edge?.isHighlight == true) {
                    // A highlighted edge also records its target in highLineNodeIds.
                    edge.nextId?.let { id -> startNode?.highLineNodeIds?.add(id) }
                }
            }
        }
        // nextNodes is replaced, not merged, with the edge targets.
        startNode?.nextNodes = startNextNodeIds
        nodes.forEach { node ->
            val nextList = mutableListOf<String>()
            node.outgoing?.forEach {
                if (edgeIds.contains(it)) {
                    val edge = findEdgeById(it)
                    edge?.nextId?.let {
                        id->
                        nextList.add(id)
                    }
                    if (edge?.isHighlight == true) {
                        edge.nextId?.let { id -> node.highLineNodeIds.add(id) }
                    }
                }
            }
            node.nextNodes = nextList
        }
    }
}
