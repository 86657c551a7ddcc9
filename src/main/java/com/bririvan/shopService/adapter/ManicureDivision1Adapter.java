/*
 * Feeds DictCircle items to CheckListAdapter with each circle's name as the row text. Check states
 * live in the static ManicureDivision1Activity.isCheckMap, read by row position, so that array
 * needs at least as many entries as the list.
 */
package com.bririvan.shopService.adapter;

import android.content.Context;

import com.bririvan.shopService.ManicureDivision1Activity;
import com.mq.db.module.DictCircle;

import java.util.List;

/**
 * Service-circle checklist of the employee editor.
 */
public class ManicureDivision1Adapter extends CheckListAdapter<DictCircle> {

	public ManicureDivision1Adapter(Context context, List<DictCircle> list) {
		super(context, list);
	}

	@Override
	protected String getName(DictCircle item) {
		return item.getCircleName();
	}

	@Override
	protected boolean[] getCheckMap() {
		return ManicureDivision1Activity.isCheckMap;
	}
}
