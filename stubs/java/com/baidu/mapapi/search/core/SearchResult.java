// Stand-in for com.baidu.mapapi.search.core.SearchResult (not the Baidu SDK, which no registry
// serves; a plain stand-in): the outcome of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
