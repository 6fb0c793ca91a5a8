/*
 * Retrofit declarations for the bulletin endpoints. Each method returns an RxJava Observable of
 * the server's HttpResponse wrapper. The list query posts a request body, while the others send
 * form-encoded fields.
 */
package com.hp.bulletin.data

import com.hp.bulletin.model.entity.BulGroupDetail
import com.hp.bulletin.model.entity.Bulletin
import com.hp.bulletin.model.entity.BulletinDetail
import com.hp.bulletin.model.entity.ReadUserListBean
import com.hp.core.network.response.HttpResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BulletinApi {
    /**
     * The body is typed as Any. The repository passes a Map of filter, paging and user values,
     * which the client's converter serialises.
     */
    @POST("/mobile/notice/phoneFindNoticeList")
    fun findNoticeList(
        @Body params: Any
    ): Observable<HttpResponse<List<Bulletin>>>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path. The
     * paths that start with "/" resolve from the host root.
     */
    @POST("mobile/notice/findAllTeamAndGroupNotice")
    @FormUrlEncoded
    fun findTeamAndGroupNotices(@Field("userId") userId: Long): Observable<HttpResponse<List<BulGroupDetail>>>

    @POST("/mobile/notice/setReadByUserId")
    @FormUrlEncoded
    fun setReadByUserId(
        @Field("id") id: Long,
        @Field("userId") userId: Long
    ): Observable<HttpResponse<Unit>>

    @POST("/mobile/notice/findReadUserById")
    @FormUrlEncoded
    fun findReadUsers(
        @Field("id") id: Long,
        @Field("isRead") isRead: Int
    ): Observable<HttpResponse<ReadUserListBean>>

    @POST("/mobile/notice/queryById")
    @FormUrlEncoded
    fun queryById(
        @Field("id") id: Long,
        @Field("userId") userId: Long
    ): Observable<HttpResponse<BulletinDetail>>
}
