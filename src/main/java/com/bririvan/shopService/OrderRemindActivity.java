/*
 * Shows the order_remind layout and keeps a static reference to the live instance for getInstance,
 * cleared in onDestroy only while it still points here. excute ignores every reply.
 */
package com.bririvan.shopService;

import android.os.Bundle;

import com.bririvan.shopService.util.CheckUtil;
import com.mq.db.module.BusinessEntity;

public class OrderRemindActivity extends BaseActivity {

	private static OrderRemindActivity orderRemindActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		orderRemindActivity = this;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_remind);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (orderRemindActivity == this) {
			orderRemindActivity = null;
		}
	}
	
	public static OrderRemindActivity getInstance() {
		return orderRemindActivity;
	}

	public void excute(BusinessEntity businessEntity) {
		
	}
}
