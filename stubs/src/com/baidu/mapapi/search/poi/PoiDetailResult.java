// Stand-in for the Baidu Map SDK's PoiDetailResult (not served by any registry): the app only names the type.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
