package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiDetailResult (not served); the city search never gives one.
 */
public class PoiDetailResult extends SearchResult {
}
