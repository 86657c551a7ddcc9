// Stand-in for the Baidu LBS cloud detail search result: a plain value.
package com.baidu.mapapi.cloud;

public class DetailSearchResult {

	public CloudPoiInfo poiInfo;
	public int status;
}
