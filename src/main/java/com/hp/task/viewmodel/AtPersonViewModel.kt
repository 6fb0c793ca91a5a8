/*
 * Loads mention candidates for selectedId from AtPersonRepository, replaces known role names with
 * localized text and fills persons with an "all persons" entry followed by the fetched people. The
 * caller's callback then runs on success.
 */
package com.hp.task.viewmodel

import android.app.Application
import com.hp.common.constant.AtType
import com.hp.common.model.entity.AtPersonEntity
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestListByVm
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import com.hp.task.approval.AtPersonRepository

class AtPersonViewModel(application: Application) : BaseLoadingViewModel(application)  {
    companion object {
        val executorTypeId = 33L
        val followTypeId = 34L

        /** 选中“所有人”时返回的类型 */
        fun typeAll() = AtType.atAll

        /** 选中某个人时返回的类型 */
        fun typePerson() = AtType.atAlonePerson
    }


    private val atPersonRepository: AtPersonRepository by lazy {
        AtPersonRepository()
    }

    /**
     * Sent as-is to fetchAtPersons, so set it before calling loadAtPersons.
     */
    var selectedId:Long? = -1

    var allPersonsEnabled:Boolean = false

    /**
     * loadAtPersons inserts into this list without clearing it first.
     */
    val persons = mutableListOf<AtPersonEntity>()

    override fun reload() {

    }

    fun loadAtPersons(callback:()->Unit){
        atPersonRepository.fetchAtPersons(selectedId).requestListByVm(this, {
            val personList = mutableListOf<AtPersonEntity>()
            if (it != null) {
                it.forEach { entity ->
                    // 将类型名称替换为本地化文案
                    val types = entity.types
                    if (types != null) {
                        // Rewrites the entity's own types list in place, so the copy built below
                        // shares the localized labels.
                        for (index in 0 until types.size) {
                            when (types[index]) {
                                "执行人" -> {
                                    types[index] = getStringRes(R.string.task_executor)
                                }
                                "关注人" -> {
                                    types[index] = getStringRes(R.string.task_follow_person)
                                }
                            }
                        }
                    }
                    personList.add(
                        AtPersonEntity(entity.types, entity.userName, entity.userId, entity.account, entity.profile))
                }
                // The "all persons" entry has userId 0, an empty account and no types, and it goes
                // to index 0; it is added only when the response list is non-null.
                persons.add(0, AtPersonEntity(null, getStringRes(R.string.all_persons), 0L, "", null))
                persons.addAll(personList.toMutableList())
            }
            // Runs on every successful response, including a null list.
            callback.invoke()
        }, {
            // On failure only a toast appears, and callback is not invoked.
            showToast(it.message ?: "")
        })
    }
}
