package com.hp.common.event

class CounterHolder {
    /**
     * Starts at zero and can be written only from inside this class.
     */
    var count: Int = 0
        private set

    // constructor is default
}
