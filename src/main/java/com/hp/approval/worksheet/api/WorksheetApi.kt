/*
 * Declares the two worksheet endpoints; both take an arbitrary body that the converter serializes,
 * and WorksheetRepository passes maps.
 */
package com.hp.approval.worksheet.api

import com.hp.approval.model.entity.WorksheetBackElementBean
import com.hp.approval.model.entity.WorksheetListBean
import com.hp.core.network.response.HttpResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface WorksheetApi {

    /**
     * Both paths start with "/", so they resolve from the host root.
     */
    @POST("/mobile/approval/findOutBackElementValue")
    fun findOutBackElementValue(@Body body: Any):
            Observable<HttpResponse<WorksheetBackElementBean>>

    @POST("/mobile/approval/findBaseElementValue")
    fun findBaseElementValue(@Body body: Any):
            Observable<HttpResponse<WorksheetListBean>>

}
