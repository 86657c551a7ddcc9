/*
 * Lists branches in a ListView through BranchAdapter and opens Branch1Activity from the add
 * button. The list is built locally in onCreate, not from a server reply; excute does nothing and
 * getInstance returns null.
 */
package com.bririvan.shopService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bririvan.shopService.adapter.BranchAdapter;
import com.bririvan.shopService.bean.BranchBean;
import com.bririvan.shopService.util.CheckUtil;
import com.mq.db.module.BusinessEntity;

import java.util.ArrayList;
import java.util.List;

public class BranchActivity  extends BaseActivity{

	private ListView lv;
	private List<BranchBean> list;
	private BranchAdapter adapter;
	private Button addBt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch);
		lv = (ListView)findViewById(R.id.lv);
		addBt = (Button)findViewById(R.id.add_bt);
		list = new ArrayList<BranchBean>();
		// Builds 20 entries named xx分店1 to xx分店20, because each name uses i + 1.
		for (int i = 0; i < 20; i++) {
			BranchBean bean = new BranchBean();
			bean.setShop("xx分店"+(i+1));
			list.add(bean);
		}
		adapter = new BranchAdapter(BranchActivity.this,list);
		lv.setAdapter(adapter);
		
		addBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BranchActivity.this,Branch1Activity.class);
				startActivity(intent);
			}
		});
	}

	public static BaseActivity getInstance() {
		
		return null;
	}

	@Override
	public void excute(BusinessEntity entity) {
		
	}
}
