// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.core.SearchResult (base of all results).
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR,
        NETWORK_TIME_OUT
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
