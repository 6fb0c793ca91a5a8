/*
 * Shows a list of nearby points of interest and turns a tapped row into a location result for the
 * task check item chosen in the constructor. getView fills each row and attaches a tap handler.
 * The handler builds a TaskCheckData from that item plus the tapped point, posts it on RxBus, and
 * closes the activity.
 */
package com.hp.baidumapsdemo.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.mapapi.search.core.PoiInfo
import com.hp.baidumapsdemo.R
import com.hp.common.model.entity.GeographicalLocationModel
import com.hp.common.model.entity.TaskCheckData
import com.hp.core.rxbus.RxBus

class PoiListAdapter(val context: Activity, val pois: List<PoiInfo>, index: Int?, check: TaskCheckData?,val taskId: Long?, val mode: Int?) : BaseAdapter() {

    var checkData: TaskCheckData? = null
        private set

    /**
     * Worked cases: with mode 0, check is used as is. Otherwise, with index 2 and three sub-checks
     * it takes subCheck[2]; with index 5 it falls back to check. With an index but no check or no
     * sub-checks, checkData stays null.
     */
    init {
        // mode 不为 0 时取 index 对应的子检查项
        if(mode==null||mode!=0){
            if(index!=null&&check!=null&&check.subCheck!=null){
                checkData = if(index<(check.subCheck?.size ?: 0))
                    check.subCheck?.get(index) else check
            }else if(index==null){
                checkData = check
            }
        }else{
            checkData = check
        }
    }

    override fun getCount(): Int {
        return pois.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        val holder: ViewHolder
        if (view == null) {
            view = View.inflate(context, R.layout.lv_poi, null)
            holder = ViewHolder()
            holder.titleView = view.findViewById(R.id.tv_title)
            holder.adsView = view.findViewById(R.id.tv_ads)
            holder.clickLayout = view.findViewById(R.id.viewOnClick)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        holder.titleView?.text = pois[position]?.name
        holder.adsView?.text = pois[position]?.address
        val lng = pois[position]?.location
        // A null location prints as "null" and gives a single part, so the tap handler below
        // returns without doing anything.
        val locationList = lng.toString().split(",")
        holder.clickLayout?.setOnClickListener {
            if (locationList.size < 2) return@setOnClickListener
            val name = pois[position]?.name
            // The parts are used in reverse order: part 1 from character 11 becomes jingdu, and
            // part 0 from character 10 becomes weidu.
            val jingdu = locationList[1].substring(11)
            val weidu = locationList[0].substring(10)
            val geoLoacl = GeographicalLocationModel(null,null,name,1,null,null,jingdu,weidu)
            val data = TaskCheckData(checkData?.id,checkData?.content,
                checkData?.userId,checkData?.username,checkData?.account,
                1,null,taskId,checkData?.isCheck,checkData?.endTime,
                if(mode==null||mode!=0)checkData?.parentId else null,geoLoacl,checkData?.operateUserName,checkData?.operateUser)
            // The result is posted before the activity is finished. parentId is kept only when
            // mode is not 0, matching the choice made in init.
            RxBus.getInstance().post(data)
            context.finish()
        }
        return view!!
    }

    inner class ViewHolder {
        var titleView: TextView? = null
        var adsView: TextView? = null
        var clickLayout: RelativeLayout? = null
    }
}
