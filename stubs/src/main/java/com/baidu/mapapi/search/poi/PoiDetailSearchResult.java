package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiDetailSearchResult (not served); the city search never gives one.
 */
public class PoiDetailSearchResult extends SearchResult {
}
