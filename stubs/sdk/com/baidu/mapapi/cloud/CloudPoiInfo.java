// Stand-in for the Baidu LBS cloud POI: a plain value.
package com.baidu.mapapi.cloud;

public class CloudPoiInfo {

	public String title;
	public String address;
	public double latitude;
	public double longitude;
}
