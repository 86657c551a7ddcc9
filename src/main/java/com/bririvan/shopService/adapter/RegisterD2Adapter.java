/*
 * Feeds DictCircle items to CheckListAdapter, labelling each row with the circle name. Check
 * states are stored in the static RegisterD2Activity.isCheckMap by row position, so that array
 * must cover the whole list.
 */
package com.bririvan.shopService.adapter;

import android.content.Context;

import com.bririvan.shopService.RegisterD2Activity;
import com.mq.db.module.DictCircle;

import java.util.List;

/**
 * Service-circle checklist of shop registration.
 */
public class RegisterD2Adapter extends CheckListAdapter<DictCircle> {

	public RegisterD2Adapter(Context context, List<DictCircle> list) {
		super(context, list);
	}

	@Override
	protected String getName(DictCircle item) {
		return item.getCircleName();
	}

	@Override
	protected boolean[] getCheckMap() {
		return RegisterD2Activity.isCheckMap;
	}
}
