package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiIndoorResult (not served); the city search never gives one.
 */
public class PoiIndoorResult extends SearchResult {
}
