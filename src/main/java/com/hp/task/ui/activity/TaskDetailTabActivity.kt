/*
 * Hosts one task's tabbed detail page beside a right-hand drawer that shows that task's tree. The
 * root task id comes from the intent. showTask swaps a fresh detail fragment into the content
 * frame whenever another tree node is picked, while loadTree asks the view model to rebuild the
 * tree and redraws the adapter in its callback. Tab pages call back through handleDrawerAction and
 * the drawer-button methods, and the companion builds the launch intent.
 */
package com.hp.task.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.TreeNode
import com.hp.core.ui.activity.BaseActivity
import com.hp.core.util.onClick
import com.hp.task.R
import com.hp.task.model.entity.TaskTreeNode
import com.hp.task.ui.adapter.TaskTreeAdapter
import com.hp.task.ui.fragment.taskdetail.TaskDetailTabFragment
import com.hp.task.viewmodel.TaskTreeViewModel

/**
 * 任务详情（动态 / 详情 / 备注页签）。右侧抽屉是当前任务所在的任务树，点选其中的任务即切换详情。
 */
class TaskDetailTabActivity : BaseActivity<TaskTreeViewModel>(toolbarMode = 0) {

    /**
     * -1 is the no-id marker that createIntent writes for a null id, so it reads back here as
     * null.
     */
    private val rootTaskId: Long? by lazy { intent.getLongExtra("PARAMS_ID", -1L).takeIf { it != -1L } }

    private var currentTaskId: Long? = null

    private val drawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawerLayout) }

    private val drawerButton by lazy { findViewById<AppCompatImageView>(R.id.ivDrawer) }

    /**
     * The adapter wraps the view model's node list; tree loads redraw it only through
     * notifyDataSetChanged in their callbacks.
     */
    private val treeAdapter by lazy { TaskTreeAdapter(viewModel.getNodes()) }

    override fun getLayoutContent(): Any = R.layout.task_activity_task_detail_drawer

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvTaskTree).apply {
            layoutManager = LinearLayoutManager(this@TaskDetailTabActivity)
            adapter = treeAdapter
        }
        treeAdapter.setOnclickListener(object : TaskTreeAdapter.TreeItemListener {
            // A plain click is handled the same way as a selection.
            override fun itemClicked(position: Int, node: TreeNode) = itemSelected(position, node)

            override fun itemExpandIconClicked(position: Int, node: TreeNode) {
                val taskNode = node as? TaskTreeNode ?: return
                // Only task nodes can load children; clicks on any other node type are ignored.
                viewModel.loadChildren(taskNode) { treeAdapter.notifyDataSetChanged() }
            }

            override fun itemSelected(position: Int, node: TreeNode) {
                val taskId = (node as? TaskTreeNode)?.id ?: return
                closeDrawer()
                // Reselecting the task already shown just closes the drawer instead of rebuilding
                // its page.
                if (taskId != currentTaskId) showTask(taskId)
            }
        })
        drawerButton.onClick { drawerLayout.openDrawer(Gravity.END) }
        // The root task's page is set up first, and then the tree is requested for the drawer.
        showTask(rootTaskId)
        loadTree()
    }

    private fun loadTree() {
        viewModel.loadTaskTree(rootTaskId) { treeAdapter.notifyDataSetChanged() }
    }

    private fun showTask(taskId: Long?) {
        currentTaskId = taskId
        // Each page gets a copy of the launch extras, with PARAMS_ID swapped for the chosen task,
        // or -1 when the id is null.
        val args = Bundle(intent.extras ?: Bundle()).apply {
            putLong("PARAMS_ID", taskId ?: -1L)
            // the scan entry passes a Boolean here; the detail page reads an Int list type
            if (get("PARAMS_TYPE") !is Int) remove("PARAMS_TYPE")
        }
        val fragment: Fragment = TaskDetailTabFragment().apply { arguments = args }
        // replace drops the previous task's page, so only one detail fragment lives in flContent.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit()
    }

    /**
     * 1：当前任务已删除或归档，是根任务则关闭页面，否则回到根任务；3：任务状态变化，刷新任务树
     */
    fun handleDrawerAction(action: Int) {
        when (action) {
            // Example: deleting the root closes the screen with RESULT_OK for a startForResult
            // caller, while deleting a subtask returns to the root and reloads the tree. Other
            // action codes do nothing.
            1 -> if (currentTaskId == rootTaskId) {
                setResult(RESULT_OK)
                finish()
            } else {
                showTask(rootTaskId)
                loadTree()
            }
            3 -> loadTree()
        }
    }

    /** 抽屉按钮保持在底部操作栏之上 */
    fun adjustDrawerButton(bottomBarHeight: Int) {
        val params = drawerButton.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Example: with a 120 px bar and dp_8 resolving to 24 px, the button sits 144 px above the
        // bottom. Layout params are reassigned only when the margin changes.
        val margin = bottomBarHeight + resources.getDimensionPixelSize(R.dimen.dp_8)
        if (params.bottomMargin != margin) {
            params.bottomMargin = margin
            drawerButton.layoutParams = params
        }
    }

    fun animateDrawerButtonIn() {
        drawerButton.animate().translationX(0f).setDuration(200).start()
    }

    fun animateDrawerButtonOut() {
        // Sliding by the button's own width moves it out past the right edge;
        // animateDrawerButtonIn returns it to zero translation.
        drawerButton.animate().translationX(drawerButton.width.toFloat()).setDuration(200).start()
    }

    fun closeDrawer() {
        drawerLayout.closeDrawers()
    }

    override fun onBackPressed() {
        // Back first closes an open drawer before leaving the screen.
        if (drawerLayout.isDrawerOpen(Gravity.END)) closeDrawer() else super.onBackPressed()
    }

    companion object {

        private fun createIntent(
            context: Context, id: Long?, type: Int?, isMineTab: Boolean?,
            templateId: Long?, summaryId: Long?, haveFinish: Boolean?, adCode: Int?
        ) = Intent(context, TaskDetailTabActivity::class.java).apply {
            // A null id becomes -1, and other optional extras are put only when non-null, so
            // absent values stay absent; isMineTab defaults to true.
            putExtra("PARAMS_ID", id ?: -1L)
            type?.let { putExtra("PARAMS_TYPE", it) }
            putExtra("task_is_mine_tab", isMineTab ?: true)
            templateId?.let { putExtra("PARAMS_TEMPLATE_ID", it) }
            summaryId?.let { putExtra("PARAMS_SUMMARY_ID", it) }
            haveFinish?.let { putExtra("PARAMS_FINISH", it) }
            adCode?.let { putExtra("PARAMS_AD_CODE", it) }
        }

        fun start(
            context: Context, id: Long?, type: Int? = null, isMineTab: Boolean? = true,
            templateId: Long? = null, summaryId: Long? = null, haveFinish: Boolean? = null, adCode: Int? = null
        ) {
            context.startActivity(createIntent(context, id, type, isMineTab, templateId, summaryId, haveFinish, adCode))
        }

        fun startForResult(fragment: Fragment, id: Long?, type: Int?, isMineTab: Boolean?) {
            // A fragment with no context is not attached, so nothing is launched.
            val context = fragment.context ?: return
            fragment.startActivityForResult(
                createIntent(context, id, type, isMineTab, null, null, null, null), REQUEST_CODE
            )
        }

        /**
         * Callers compare the request code in onActivityResult against this value.
         */
        const val REQUEST_CODE = 0x7a5
    }
}
