/*
 * Shows the mine_1 layout and does nothing else; excute ignores the entity it receives, and
 * getInstance returns null.
 */
package com.bririvan.shopService;

import android.os.Bundle;

import com.mq.db.module.BusinessEntity;

public class Mine1Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_1);
	}

	@Override
	public void excute(BusinessEntity entity) {

	}

	public static BaseActivity getInstance() {
		return null;
	}
}
