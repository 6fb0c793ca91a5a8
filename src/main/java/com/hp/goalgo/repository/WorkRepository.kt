/*
 * Wraps HomeApi calls for member lists, like counts, paged like records, and reading or saving
 * menu modules, each as an Observable of HttpResponse. Calls that need the current user take its
 * id from userInfo3, inherited from BaseRepository.
 */
package com.hp.goalgo.repository

import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.ListPageBean
import com.hp.goalgo.model.entity.CommentAndLikeBean2
import com.hp.goalgo.model.entity.LikeListBean2
import com.hp.goalgo.model.entity.MenuItem
import com.hp.goalgo.model.entity.NamePair
import com.hp.goalgo.repository.api.HomeApi
import io.reactivex.Observable

class WorkRepository : BaseRepository() {
    //webworkApi用于联网操作
    private val workApi by lazy {
        ApiClient.instance.create(HomeApi::class.java)
    }
    //查找成员
    fun listMembers(menuId:Long?,vcode:Long?,date:String):Observable<HttpResponse<List<NamePair>>>{
        // The fixed arguments "org", 0 and "user" are sent along with the caller's menuId, vcode
        // and date.
        return workApi.findFollowUsers(menuId,"org",0,vcode,"user",date)
    }

    fun getOrgStats(id:Long?,vcode:Long?):Observable<HttpResponse<CommentAndLikeBean2>>{
        // A vcode of 0 is sent as null, the same as no vcode; e.g. 0L becomes null while 5L stays
        // 5L.
        val newVCode = if (vcode==0L) null else vcode
        return workApi.countThumbsUp(id,newVCode)
    }

    fun listRecords(id:Long?,current:Int):Observable<HttpResponse<ListPageBean<LikeListBean2>>>{
        // Page size is fixed at 10, and current selects the page.
        return workApi.findUserThumbsUpPage(userInfo3.id,id,10,current)
    }

    fun listMenus(id:Long?,vcode:Int):Observable<HttpResponse<List<MenuItem>>>{
        return workApi.findHomeModules(id,vcode)
    }

    fun uploadMenu(mockData:List<MenuItem>,vcode:Int):Observable<HttpResponse<Unit>>{
        // These are the body keys for editHomeElement; the menu list is sent as given.
        val map = mapOf(
            "userId" to userInfo3.id,
            "elementModels" to mockData,
            "categoryType" to vcode
        )
        return workApi.editHomeElement(map)
    }

}
