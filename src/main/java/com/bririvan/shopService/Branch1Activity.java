/*
 * Shows the branch_1 layout and nothing else; getInstance returns null and excute ignores every
 * entity.
 */
package com.bririvan.shopService;

import android.os.Bundle;

import com.bririvan.shopService.util.CheckUtil;
import com.mq.db.module.BusinessEntity;

public class Branch1Activity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch_1);
	}

	public static Branch1Activity getInstance() {
		return null;
	}

	@Override
	public void excute(BusinessEntity entity) {

	}
}
