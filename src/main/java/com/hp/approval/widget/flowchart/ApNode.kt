/*
 * Holds one flowchart node: its text labels, its type, the string ids of its outgoing and next
 * nodes, its highlight and selection flags, and a startPoint used for drawing. ApNodeBuilder fills
 * in a node through private chained setters and offers three factories, startNode, approvalNode
 * and ccNode, which set nodeType to 0, 2 and 3. Each builder lazily creates a single ApNode, and
 * every factory call on that builder returns the same object, so each node needs a new builder. A
 * node's identity is its resId alone, because equals and hashCode ignore every other field.
 */
package com.hp.approval.widget.flowchart

import android.graphics.Point
import com.hp.core.util.keepLength

/**
 * Node的模型， 主要是流程图根据此类去绘制
 *
 * @constructor Create empty Ap node
 */
class ApNode {
    //节点的title
    var title: String? = null

    //审核人名称
    var userName: String? = null

    //节点的code
    var code: String? = null

    //加签
    var addName: String? = null

    //知会人名称
    var notifyName: String? = null

    //节点描述
    var description: String? = null

    //当前的node节点id
    var resId: String? = null

    //当前节点的列（startPoint.x）是否已分配
    var isColumnAssigned: Boolean = false
        set(value) {
            field = value
        }

    //当前节点的目标节点
    var outgoing: MutableList<String>? = null

    //当前节点的下一个节点
    var nextNodes: MutableList<String>? = null

    //当前的node节点对应路径的开始坐标
    val startPoint: Point = Point(0, 0)

    //节点类型：0 开始节点，2 审批节点，3 抄送节点（默认 3）
    var nodeType = 3

    //需要高亮的节点id
    var highLineNodeIds: MutableList<String> = mutableListOf()

    //是否高亮
    var isHighlight: Boolean = false

    //是否选中
    var isSelected: Boolean = false

    /**
     * 获取节点摘要信息行列表
     * 依次为节点名称、描述、审批人、加签人、知会人，只包含已设置的项。
     */
    val summaryLines: List<String> get() {
        // Lines come out in a fixed order, and fields that are null are skipped. Example: a title
        // of "Start" and a userName of "X" with nothing else set give ["Start", "审批人：X"].
        val lines = mutableListOf<String>()
        title?.let { lines.add(it) }
        description?.let { lines.add(it) }
        userName?.let { lines.add("审批人：$it") }
        addName?.let { lines.add("加签人：$it") }
        notifyName?.let { lines.add("知会人：$it") }
        // toList returns a read-only copy, so callers cannot change the builder list.
        return lines.toList()
    }

    //是否存在下一个节点
    fun hasNextNodes(): Boolean {
        // A null list and an empty list both count as having no next nodes.
        return !nextNodes.isNullOrEmpty()
    }

    //兼容方法，不做处理
    fun setEditableCompat(editable: Boolean) {
    }

    /**
     * outgoing and nextNodes print with their own toString, so a list that is null shows as null.
     */
    override fun toString(): String {
        return (("ResId:$resId" + ",Type:" + this.nodeType
                + ",Title:" + this.title) + ",UserName:" + this.userName
                + ",AddName:" + this.addName + ",NotifyName:" + this.notifyName
                + ",StartPoint:(" + this.startPoint.x + "," + this.startPoint.y + ")"
                + ",highLineNodeIds: $highLineNodeIds "
                + ", highlight:" + this.isHighlight + ",outgoing:" + this.outgoing
                + ",nextNode:" + this.nextNodes)
    }


    //建造者角色
    class ApNodeBuilder {
        //节点对象
        private val builtNode: ApNode by lazy { ApNode() }

        /**
         * 获取节点对象
         *
         * @return
         */
        private fun getNode(): ApNode {
            // builtNode is created on first access and reused after that, so every setter and
            // every build on this builder works on one instance.
            return builtNode
        }

        //建造对象
        private fun build(): ApNode {
            return getNode()
        }


        /**
         * 设置加签人名称
         *
         * @param addName
         * @return
         */
        private fun addName(addName: String?): ApNodeBuilder {
            getNode().addName = addName
            return this
        }

        /**
         * 设置是否高亮
         *
         * @param highlight
         * @return
         */
        private fun highlight(highlight : Boolean): ApNodeBuilder {
            getNode().isHighlight = highlight
            return this
        }

        /**
         * 是否可点击编辑
         *
         * @param editable
         * @return
         */
        private fun editable(editable: Boolean): ApNodeBuilder {
            getNode().setEditableCompat(editable)
            return this
        }

        /**
         * 设置出度
         */
        private fun outgoing(ids: MutableList<String>?): ApNodeBuilder {
            // The list is stored as passed, so later changes the caller makes to it show up in the
            // node.
            getNode().outgoing = ids
            return this
        }



        /**
         * 设置通知人名称
         */
        private fun notifyName(notifyName: String?): ApNodeBuilder {
            getNode().notifyName = notifyName
            return this
        }

        /**
         * 设置resId
         *
         */
        private fun resId(id: String?): ApNodeBuilder {
            getNode().resId = id
            return this
        }

        /**
         * 设置节点描述信息
         */
        private fun description(description: String?): ApNodeBuilder {
            getNode().description = description
            return this
        }

        /**
         * 设置title
         *
         * @param title
         * @return
         */
        private fun title(title: String?): ApNodeBuilder {
            getNode().title = title
            return this
        }


        /**
         * 设置nodeType
         *
         * @param nodeType
         * @return
         */
        private fun nodeType(nodeType: Int): ApNodeBuilder {
            getNode().nodeType = nodeType
            return this
        }

        /**
         * code 保存完整名称，userName 保存截取后的名称
         */
        private fun codeAndUser(userName: String?): ApNodeBuilder {
            // code keeps the name exactly as passed, while userName gets keepLength(3) of it, and
            // a null name leaves both null.
            getNode().code = userName
            getNode().userName = userName?.keepLength(3)
            return this
        }

        /**
         * 生成抄送人节点
         */
        fun ccNode(ccName : String?): ApNode {
            // Only nodeType and resId are set, with resId taking the cc name. Every other field
            // keeps whatever the builder's node already holds, which on a fresh builder means the
            // defaults.
            nodeType(3)
            resId(ccName)
            return build()
        }

        /**
         * 生成审批节点
         *
         */
        fun approvalNode(
            id: String?,
            outgoing: MutableList<String>?,
            title: String?,
            userName: String?,
            addName: String?,
            notifyName: String?,
            highlight : Boolean,
            editable: Boolean?,
            description: String?
        ): ApNode {
            // The setters run in order on the builder's single node, and an editable of null is
            // passed on as false.
            nodeType(2)
            resId(id)
            outgoing(outgoing)
            title(title)
            codeAndUser(userName)
            addName(addName)
            notifyName(notifyName)
            highlight(highlight)
            editable(editable ?: false)
            description(description)
            return build()
        }

        /**
         * 生成开始节点
         *
         */
        fun startNode(id: String?, outgoing: MutableList<String>?, title: String?): ApNode {
            // A start node is always highlighted, and its userName, addName and notifyName are
            // left untouched.
            nodeType(0)
            resId(id)
            outgoing(outgoing)
            title(title)
            highlight(true)
            return build()
        }
    }

    /**
     * Example: two nodes with resId "n1" but different titles are equal, and so are two nodes
     * whose resId is null.
     */
    override fun equals(other: Any?): Boolean {
        //resId 相同即视为同一节点
        return other is ApNode && resId == other.resId
    }

    override fun hashCode(): Int {
        // This agrees with equals: equal resIds give equal hashes, and a null resId hashes to 0.
        return resId?.hashCode() ?: 0
    }
}
