/*
 * Sorts a possibly null list of AtPersonModel into two lists by the handle flag, then delivers
 * both lists together in one AtPerson.
 */
package com.hp.goalgo.viewmodel

import com.hp.common.model.entity.AtPerson
import com.hp.common.model.entity.AtPersonModel

/**
 * 根据 handle 字段将列表拆分为两组。
 */
internal class AtPersonSplitter(private val onSuccess: (AtPerson) -> Unit) : (List<AtPersonModel>?) -> Unit {

    override fun invoke(list: List<AtPersonModel>?) {
        val friends = ArrayList<AtPersonModel>()
        val nonFriends = ArrayList<AtPersonModel>()
        // A null list gives two empty lists, and onSuccess is still called.
        list?.forEach {
            if (it.handle) friends.add(it) else nonFriends.add(it)
        }
        onSuccess(AtPerson(friends, nonFriends))
    }
}
