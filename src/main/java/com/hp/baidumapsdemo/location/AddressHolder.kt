/*
 * Holds the last complete province, city and district text, empty until then.
 */
package com.hp.baidumapsdemo.location

object AddressHolder{
    var address = ""
}
