/*
 * Wraps three DataApi calls. Each builds a map of the caller's values under fixed keys and returns
 * the service's Observable without subscribing to it. The only thing kept between calls is the
 * service instance.
 */
package com.hp.okr.chat

import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.okr.model.entity.DataList
import com.hp.okr.model.entity.DateSource
import com.hp.okr.model.entity.SearchData
import com.hp.okr.network.api.DataApi
import io.reactivex.Observable

/**
 * 组织架构与工作台团队数据
 */
class EnterpriseDataRepository {

    /**
     * Created on the first request and then shared by all three methods.
     */
    private val api by lazy {
        ApiClient.getInstance().createService(DataApi::class.java)
    }

    /**
     * 组织树：id 为 0 时取顶层，否则取该节点下一层
     */
    fun loadDateSource(
        account: String,
        type: Int,
        id: Any?,
        keyword: Any?,
        permissionType: Int,
        isQueryAll: Int,
        userId: Long?
    ): Observable<HttpResponse<DateSource>> {
        // A null id, keyword or userId goes into the map as a null entry rather than being left
        // out.
        return api.findAllEnterpriseTree(
            mapOf(
                "account" to account,
                "type" to type,
                "id" to id,
                "keyword" to keyword,
                "permissionType" to permissionType,
                "isQueryAll" to isQueryAll,
                "userId" to userId
            )
        )
    }

    /**
     * 工作台团队列表
     */
    fun loadDataLists(account: String, type: Int, orgId: Long?): Observable<HttpResponse<ArrayList<DataList>>> {
        return api.findEnterpriseByTypeAndUser(
            mapOf(
                "account" to account,
                "type" to type,
                "orgId" to orgId
            )
        )
    }

    /**
     * 在给定组织内搜索人员
     */
    fun search(account: String, keywords: String, pageNo: Int, orgIds: List<Long>): Observable<HttpResponse<List<SearchData>>> {
        // orgIds is sent whole, as one list value under a single key.
        return api.findAuthUserByEnterprise(
            mapOf(
                "account" to account,
                "keywords" to keywords,
                "pageNo" to pageNo,
                "orgIds" to orgIds
            )
        )
    }
}
