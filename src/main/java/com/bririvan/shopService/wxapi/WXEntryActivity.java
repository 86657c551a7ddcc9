/*
 * Adds nothing of its own; all behaviour comes from WXCallbackActivity.
 */
package com.bririvan.shopService.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends
        WXCallbackActivity {

}
