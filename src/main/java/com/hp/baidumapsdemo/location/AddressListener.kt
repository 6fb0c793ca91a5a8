package com.hp.baidumapsdemo.location

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation

class AddressListener: BDAbstractLocationListener(){

    override fun onReceiveLocation(location: BDLocation?) {
        // A fix with any part missing or equal to "null" keeps the old address. The parts are joined with no
        // separator.
        if(location!=null&&
                location.province!=null&&location.city!=null&&location.district!=null&&
                location.province!="null"&&location.city!="null"&&location.district!="null"){
            AddressHolder.address = location.province+location.city+location.district
        }
    }

}
