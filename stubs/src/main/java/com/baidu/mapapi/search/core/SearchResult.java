package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's SearchResult (not served): the outcome of a search.
 */
public class SearchResult {
    /**
     * Only two codes exist here, while Baidu's ERRORNO has many more.
     */
    public enum ERRORNO {NO_ERROR, RESULT_NOT_FOUND}

    public ERRORNO error = ERRORNO.NO_ERROR;
}
