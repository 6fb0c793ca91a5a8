// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.sug.SuggestionResult: no suggestions
// (error RESULT_NOT_FOUND, allSuggestions null).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public String tag;
        public LatLng pt;
    }

    SuggestionResult() {
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return null;
    }
}
