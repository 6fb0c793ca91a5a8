/*
 * Calls the two worksheet endpoints and reshapes what they return. Each method builds a map
 * request body, calls an endpoint, and maps the reply into a new HttpResponse that copies code and
 * message but carries only the value pulled out of the returned bean. Nothing is sent until the
 * returned Observable is subscribed, and network errors pass through the map untouched.
 */
package com.hp.approval.facade

import com.hp.approval.worksheet.api.WorksheetApi
import com.hp.approval.model.entity.SearchParams
import com.hp.approval.model.entity.WorksheetItem
import com.hp.common.model.entity.PostModel
import com.hp.core.network.response.HttpResponse
import com.hp.core.network.ApiClient
import io.reactivex.Observable

class WorksheetRepository {

    /**
     * Created on first use and shared by every method of this instance. Kotlin's default lazy is
     * synchronized, so concurrent first calls still create only one service.
     */
    private val api: WorksheetApi by lazy {
        ApiClient.getInstance().createService(WorksheetApi::class.java)
    }

    /**
     * Sends a freshly constructed SearchParams as uniqueTagModel. If the reply carries no data,
     * the new response's data keeps its default value.
     */
    fun findOutBackElementValue(baseFormDataId: Long?, eventId: Long?): Observable<HttpResponse<String>> {
        return api.findOutBackElementValue(mapOf(
                Pair("baseFormDataId", baseFormDataId),
                Pair("eventId", eventId),
                Pair("uniqueTagModel", SearchParams())))
                .map {
                    HttpResponse<String>().apply {
                        code = it.code
                        message = it.message
                        data = it.data?.fetchWriteOffEntranceUuid()
                    }
                }
    }

    /**
     * The page size is fixed at 10 and isFindOnly at 0. listKey is not sent to the server; it is
     * only passed to fetchWorksheetList, and the result is stored in dataList rather than data.
     */
    fun getWorksheetList(eventId: Long?, pageNo: Int?, listKey: String?, searchParams: SearchParams): Observable<HttpResponse<List<WorksheetItem>>> {
        return api.findBaseElementValue(mapOf(
                Pair("eventId", eventId),
                Pair("isFindOnly", 0),
                Pair("pageNo", pageNo),
                Pair("pageSize", 10),
                Pair("uniqueTagModel", searchParams)
        ))
                .map {
                    HttpResponse<List<WorksheetItem>>().apply {
                        code = it.code
                        message = it.message
                        dataList = it.data?.fetchWorksheetList(listKey)
                    }
                }
    }

    /**
     * Uses the same endpoint as getWorksheetList but always asks for page 0 with no
     * uniqueTagModel. uuid and postModel never reach the server; they only filter the returned
     * bean on the client.
     */
    fun getRelatedFormUuids(eventId: Long?, uuid: String?, postModel: PostModel?): Observable<HttpResponse<Pair<List<String>?, Long?>>> {
        return api.findBaseElementValue(mapOf(
                Pair("eventId", eventId),
                Pair("isFindOnly", 0),
                Pair("pageNo", 0),
                Pair("pageSize", 10)
        ))
                .map {
                    HttpResponse<Pair<List<String>?, Long?>>().apply {
                        code = it.code
                        message = it.message
                        data = it.data?.fetchRelatedFormUuids(uuid, postModel)
                    }
                }
    }

    /**
     * Sends the same request body as findOutBackElementValue, and only the extraction differs, so
     * each of the two calls makes its own network request.
     */
    fun findWriteOffList(eventId: Long?, baseFormDataId: Long?): Observable<HttpResponse<List<WorksheetItem>>> {
        return api.findOutBackElementValue(mapOf(
                Pair("baseFormDataId", baseFormDataId),
                Pair("eventId", eventId),
                Pair("uniqueTagModel", SearchParams())
        ))
                .map {
                    HttpResponse<List<WorksheetItem>>().apply {
                        code = it.code
                        message = it.message
                        data = it.data?.fetchWriteOffList()
                    }
                }
    }
}
