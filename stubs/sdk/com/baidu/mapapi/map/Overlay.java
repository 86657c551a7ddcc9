// Stand-in for the Baidu map SDK's Overlay: the base of what a BaiduMap holds.
package com.baidu.mapapi.map;

public abstract class Overlay {

	Overlay() {
	}
}
