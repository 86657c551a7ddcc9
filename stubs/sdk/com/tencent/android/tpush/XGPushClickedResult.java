// Stand-in for the Tencent XG push SDK's notification click: the custom content JSON the push carried.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final String customContent;

	public XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}
}
