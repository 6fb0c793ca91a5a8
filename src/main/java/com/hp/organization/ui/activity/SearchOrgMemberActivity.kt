/*
 * Presents a searchable list of organization members and returns the rows the user ticked to the
 * calling activity. Keystrokes in the search box become a debounced stream of non-empty keywords.
 * When the caller passed a member list, that list is filtered in memory; otherwise each keyword
 * triggers a view-model query, and a loading view replaces the list until results arrive. Each
 * result set replaces the adapter data and resets selectedPosition, which the row binder uses to
 * keep only one row ticked when selectType is 1. The complete button gathers the checked rows into
 * the result intent, and start supplies the extras that the lazy fields read.
 */
package com.hp.organization.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.loadHeadImage
import com.hp.core.adapter.MultiDelegateAdapter
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.ioMain
import com.hp.core.util.requestWith
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.organization.R
import com.hp.organization.model.entity.SearchOrgUser
import com.hp.organization.presenter.OrganizationMemberViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.internals.AnkoInternals
import java.util.concurrent.TimeUnit

class SearchOrgMemberActivity : GoActivity<OrganizationMemberViewModel>() {

    /**
     * Each lazy intent read falls back to a default when the extra is absent or holds another
     * type; for example, a missing PARAMS_TYPE_ADD yields 3 and a missing NEED_MYSELF yields true.
     */
    private val orgId: Long? by lazy {
        if (intent.hasExtra("PARAMS_ID")) {
            intent.getSerializableExtra("PARAMS_ID") as? Long
        } else {
            null
        }
    }
    /** 1标识单选 */
    private val selectType: Int by lazy {
        if (intent.hasExtra("PARAMS_TYPE")) {
            intent.getSerializableExtra("PARAMS_TYPE") as? Int ?: 0
        } else {
            0
        }
    }

    private val needMyself: Boolean by lazy {
        if (intent.hasExtra("COMPONENT_ORGANIZATION_NEED_MYSELF")) {
            intent.getSerializableExtra("COMPONENT_ORGANIZATION_NEED_MYSELF") as? Boolean ?: true
        } else {
            true
        }
    }

    private val needRole: Boolean by lazy {
        if (intent.hasExtra("COMPONENT_ORGANIZATION_NEED_ROLE")) {
            intent.getSerializableExtra("COMPONENT_ORGANIZATION_NEED_ROLE") as? Boolean ?: true
        } else {
            true
        }
    }
    private val localSearchMembers: ArrayList<SearchOrgUser>? by lazy {
        if (intent.hasExtra("PARAMS_ANY")) {
            intent.getSerializableExtra("PARAMS_ANY") as? ArrayList<SearchOrgUser>
        } else {
            null
        }
    }
    private val permissionType: Int by lazy {
        if (intent.hasExtra("PARAMS_TYPE_ADD")) {
            intent.getSerializableExtra("PARAMS_TYPE_ADD") as? Int ?: 3
        } else {
            3
        }
    }

    private val adapter by lazy { MultiDelegateAdapter(mutableListOf<SearchOrgUser>()) }

    /**
     * Adapter index of the ticked row in single-select mode, or null; it is recomputed from every
     * new result set so it matches the data just loaded.
     */
    private var selectedPosition: Int? = null

    /**
     * Subscription to the keyword stream; it is disposed in onDestroy and replaced whenever
     * subscribeSearch runs again after an error.
     */
    private var disposable: Disposable? = null

    override fun getLayoutContent(): Any = R.layout.org_activity_search_org_member

    /**
     * Last watcher attached by subscribeSearch, kept so onDestroy can detach it from the search
     * box.
     */
    private var textWatcher: TextWatcher? = null
    override fun onDestroy() {
        val etSearch = findViewById<AppCompatEditText>(R.id.etSearch)
        etSearch.removeTextChangedListener(textWatcher)
        disposable?.dispose()
        super.onDestroy()
    }

    override fun initData(savedInstanceState: Bundle?) {
        subscribeSearch()
        setupRecyclerView()
        findViewById<AppCompatTextView>(R.id.tvCloseBtn).onClick {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.tvCompleteBtn).onClick {
            // Checked state lives on the SearchOrgUser objects, so scanning adapter.data finds
            // every ticked row, including rows scrolled off screen; an empty list is still
            // returned with RESULT_OK.
            val members = mutableListOf<SearchOrgUser>()
            adapter.data.forEach {
                if (it.isChecked) {
                    members.add(it)
                }
            }
            val intent = Intent()
            intent.putParcelableArrayListExtra("PARAMS_LIST", ArrayList(members))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        adapter.registerDefaultLayout(R.layout.org_item_search_org_member)
        adapter.setBinder { holder, data ->
            holder.itemView.apply {
                findViewById<TextImageView>(R.id.ivUserHead).loadHeadImage(data.username)
                val tvUserName = findViewById<AppCompatTextView>(R.id.tvUserName)
                tvUserName.text = data.username //用户名称

                var orgInfo = data.depName
                if (!orgInfo.isNullOrEmpty() && !data.roleName.isNullOrEmpty()) { //组织名称以及角色名称
                    orgInfo += " - ${data.roleName}"
                }
                if (orgInfo.isNullOrBlank()) {
                    findViewById<AppCompatTextView>(R.id.tvOrgInfo).hide()

                } else {
                    findViewById<AppCompatTextView>(R.id.tvOrgInfo).show()
                    val tvOrgInfo = findViewById<AppCompatTextView>(R.id.tvOrgInfo)
                    tvOrgInfo.text = orgInfo
                }

                val checkbox = findViewById<CheckBox>(R.id.checkbox)
                checkbox.isChecked = data.isChecked
                // The checkbox has already toggled when this runs, so its new state is copied into
                // the item. In single-select mode, ticking a different row unticks and refreshes
                // the previous index, then records this row; for example, ticking row 4 while row
                // 1 is selected clears row 1 and sets selectedPosition to 4.
                findViewById<CheckBox>(R.id.checkbox).onClick {
                    data.isChecked = it.isChecked
                    if (selectType == 1 && it.isChecked) { //单选 并且勾选
                        if (selectedPosition == null || selectedPosition != holder.adapterPosition) { //判断当前点击项跟以前选中的不是同一项
                            selectedPosition?.let {
                                adapter.data[it].isChecked = false
                                adapter.notifyItemChanged(it) //取消勾选前一项
                            }
                            selectedPosition = holder.adapterPosition
                        }
                    }
                }
            }
        }
        recyclerView.config(adapter, itemDecoration = null)
    }

    private fun subscribeSearch() {
        val etSearch = findViewById<AppCompatEditText>(R.id.etSearch)
        // Wraps the EditText as an Observable: each afterTextChanged emits the trimmed text, and
        // cancelling the subscription detaches the watcher. The 500 ms debounce passes a keyword
        // only after typing pauses, and empty keywords are dropped, so clearing the box leaves the
        // last results on screen.
        val keywords = Observable.create<String> { search ->
            val watcher = etSearch.addTextChangedListener(afterTextChanged = { result: Editable? ->
                val text = result?.toString()?.trim() ?: ""
                search.onNext(text)
            })
            textWatcher = watcher
            search.setCancellable { etSearch.removeTextChangedListener(watcher) }
        }.debounce(500, TimeUnit.MILLISECONDS)
            .filter { !TextUtils.isEmpty(it) }

        // A non-empty local list switches searching to in-memory filtering; a null or empty list
        // falls back to the remote query.
        if (!localSearchMembers.isNullOrEmpty()) {
            val localResults = keywords.map { keyword ->
                filterMembers(keyword)
            }
            disposable = localResults.ioMain().subscribe({ result ->
                if (result != null) {
                    // Any pre-checked item in the new results becomes the single-select anchor;
                    // indexOfFirst gives -1 when there is none, which takeIf turns into null.
                    selectedPosition = result.indexOfFirst { it.isChecked }.takeIf { it >= 0 }
                    adapter.resetData(result.toMutableList())
                }
            }, { throwable ->
                disposable?.dispose()
                // On error the keyword stream is rebuilt from scratch, so further typing still
                // triggers searches.
                subscribeSearch()
            })
        } else {
            // switchMap drops a pending query when a newer keyword arrives, so only the latest
            // keyword's results reach the adapter; the loading view is toggled through
            // runOnUiThread because this mapper runs on the stream's thread.
            val observable = keywords.switchMap { keyword ->
                runOnUiThread {
                    findViewById<RecyclerView>(R.id.recyclerView).hide()
                    findViewById<LinearLayoutCompat>(R.id.llLoading).show()
                }
                viewModel.searchOrgUsers(orgId, keyword, needMyself, needRole, permissionType)
            }
            // Both success and failure hide the loading view and show the list again; failure also
            // resubscribes so searching continues.
            disposable = observable.ioMain().requestWith({ list ->
                if (list != null) {
                    selectedPosition = list.indexOfFirst { it.isChecked }.takeIf { it >= 0 }
                    adapter.resetData(list.toMutableList())
                }
                findViewById<LinearLayoutCompat>(R.id.llLoading).hide()
                findViewById<RecyclerView>(R.id.recyclerView).show()
            }, { throwable ->
                disposable?.dispose()
                findViewById<LinearLayoutCompat>(R.id.llLoading).hide()
                findViewById<RecyclerView>(R.id.recyclerView).show()
                subscribeSearch()
            })
        }
    }

    /**
     * Keeps members whose account, username or userId text contains the keyword, with matching
     * that is case-sensitive; for example, keyword "12" matches userId 3120. It returns null only
     * when no local list was passed.
     */
    private fun filterMembers(keyword: String): List<SearchOrgUser>? {
        var filterData: ArrayList<SearchOrgUser>? = null
        localSearchMembers?.let {
            filterData = ArrayList()
            it.filterTo(filterData!!) {
                val account = it.account
                val userName = it.username
                val userId = it.userId
                account?.contains(keyword) == true || userName?.contains(keyword) == true || userId.toString().contains(
                    keyword
                )
            }
        }
        return filterData
    }

    companion object {
        /**
         * @param id           组织ID
         * @param type         1标识单选
         * @param localSearchMembers  不为空时在本地搜索，不调用接口
         */
        fun start(
            context: Activity,
            id: Long,
            type: Int,
            needMyself: Boolean,
            needRole: Boolean,
            typeAdd: Int?,
            localSearchMembers: ArrayList<SearchOrgUser>? //本地搜索数据
        ) {
            // Starts this screen for a result with request code 18250, and the caller reads the
            // ticked members from PARAMS_LIST; a null typeAdd ends up as 3 through the fallback in
            // permissionType.
            AnkoInternals.internalStartActivityForResult(
                context,
                SearchOrgMemberActivity::class.java,
                18250,
                arrayOf(
                    "PARAMS_ID" to id,
                    "PARAMS_TYPE" to type,
                    "COMPONENT_ORGANIZATION_NEED_MYSELF" to needMyself,
                    "COMPONENT_ORGANIZATION_NEED_ROLE" to needRole,
                    "PARAMS_ANY" to localSearchMembers,
                    "PARAMS_TYPE_ADD" to typeAdd
                )
            )
        }
    }
}
