/*
 * Declares three Retrofit POST endpoints that each send the caller's object through the configured
 * converter as the body, with no form fields. They return an ArrayList of DataList, a single
 * DateSource tree and a list of SearchData.
 */
package com.hp.okr.network.api

import com.hp.core.network.response.HttpResponse
import com.hp.okr.model.entity.DataList
import com.hp.okr.model.entity.DateSource
import com.hp.okr.model.entity.SearchData


import io.reactivex.Observable
import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The first method names java.util.ArrayList as its result, so callers get a mutable list type
 * rather than a read-only List.
 */
interface DataApi {
     /**
      * 选择任务
      */
     @POST("mobile/enterprise/findByTypeAndUser")
    fun findEnterpriseByTypeAndUser(@Body body: Any?): Observable<HttpResponse<ArrayList<DataList>>>


    /**
     * 获取当前用户的组织树
     */
    @POST("mobile/permission/findAllEnterpriseTree")
    fun findAllEnterpriseTree(@Body body: Any?): Observable<HttpResponse<DateSource>>

    /**
     * 获取组织下的人员
     */
    @POST("mobile/user/solr/findAuthUserByEnterprise")
    fun findAuthUserByEnterprise(@Body body: Any?): Observable<HttpResponse<List<SearchData>>>


}
