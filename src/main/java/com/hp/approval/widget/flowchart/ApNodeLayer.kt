/*
 * Holds the nodes of one flowchart layer in an ordered, mutable list that the layout fills,
 * reorders and trims in place.
 */
package com.hp.approval.widget.flowchart

data class ApNodeLayer(val apNodes: ArrayList<ApNode> = ArrayList()) {
    fun addNodes(nodes: List<ApNode>) {
        apNodes.addAll(nodes)
    }

    fun getSize(): Int {
        return apNodes.size
    }


    fun reverse() {
        // Copies the reversed order first and then refills, so the same list object stays in use.
        val reversedNodes = apNodes.reversed()
        apNodes.clear()
        apNodes.addAll(reversedNodes)
    }

    fun hasNodes(): Boolean {
        return apNodes.isNotEmpty()
    }

    fun removeNodes(nodes: List<ApNode>) {
        apNodes.removeAll(nodes)
    }

    fun intersect(layer: ApNodeLayer): List<ApNode> {
        return apNodes.filter { node -> layer.apNodes.contains(node) }
    }
}
