/*
 * Reads and saves the home-page module layout and fetches like and comment data through HomeApi,
 * with each method returning one request as an Observable. Some calls take the user id from
 * userInfo, which comes from UserInfoBase, instead of a parameter.
 */
package com.hp.okr.chat

import com.hp.core.network.response.HttpResponse
import com.hp.core.network.ApiClient
import com.hp.core.util.ListPageBean
import com.hp.okr.model.entity.CommentAndLikeBean
import com.hp.okr.model.entity.LikeListBean
import com.hp.okr.model.entity.MenuItem
import com.hp.okr.network.api.HomeApi
import io.reactivex.Observable

class WorkRepository : UserInfoBase() {

    /**
     * Created lazily on first use and shared by all calls on this instance.
     */
    private val api by lazy {
        ApiClient.getInstance().createService(HomeApi::class.java)
    }

    /**
     * 获取首页配置项
     */
    fun getMenuItems(userId: Long?, type: Int): Observable<HttpResponse<MutableList<MenuItem>>> {
        return api.getHomeModules(userId, type)
    }

    /**
     * 保存首页配置项
     */
    fun saveMenuItems(mockData: MutableList<MenuItem>, type: Int): Observable<HttpResponse<Unit>> {
        // The user id comes from the inherited userInfo, unlike getMenuItems, where the caller
        // passes it.
        return api.editElement(mapOf(
            "userId" to userInfo.id,
            "elementModels" to mockData,
            "categoryType" to type
        ))
    }

    fun getLikeList(objId: Long?, type: Int): Observable<HttpResponse<ListPageBean<LikeListBean>>> {
        // Sends the current user's id, objId, the constant 10 and type.
        return api.findThumbsUpPage(userInfo.id, objId, 10, type)
    }

    /**
     * targetId 为 0 时按 null 传递
     */
    fun getComments(wordId: Long?, targetId: Long?): Observable<HttpResponse<CommentAndLikeBean>> {
        // A null targetId stays null, so both 0 and null reach countThumbsUp as null; any other id
        // is passed through unchanged.
        return api.countThumbsUp(wordId, if (targetId == 0L) null else targetId)
    }

}
