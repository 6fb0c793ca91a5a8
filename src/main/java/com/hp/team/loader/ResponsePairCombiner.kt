/*
 * Joins the post and organization responses for Observable.zip into one response that holds both
 * payloads as a pair. The result always has code 0, whatever the input codes, and its message is
 * both messages joined by a comma.
 */
package com.hp.team.loader

import com.hp.common.model.entity.PostModel
import com.hp.core.network.response.HttpResponse
import com.hp.organization.model.entity.Organization
import io.reactivex.functions.BiFunction

internal object ResponsePairCombiner : BiFunction<HttpResponse<PostModel?>, HttpResponse<Organization?>, HttpResponse<Pair<PostModel?, Organization?>>> {

    override fun apply(
        t1: HttpResponse<PostModel?>,
        t2: HttpResponse<Organization?>
    ): HttpResponse<Pair<PostModel?, Organization?>> {
        return HttpResponse<Pair<PostModel?, Organization?>>().apply {
            code = 0
            message = "${t1.message}, ${t2.message}"
            data = t1.data to t2.data
        }
    }
}
