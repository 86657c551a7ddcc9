/*
 * Shows a Baidu map above a list of 20 placeholder rows, each a fixed shop name with a staff name
 * numbered 1 to 20. MapUtil is initialised with the application context before the layout is
 * inflated, then bound to the MapView. The resume, pause and destroy lifecycle calls are forwarded
 * to it.
 */
package com.bririvan.shopService;

import android.os.Bundle;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.bririvan.shopService.adapter.RobOrder4Adapter;
import com.bririvan.shopService.bean.RobOrder4Bean;
import com.bririvan.shopService.util.MapUtil;
import com.mq.db.module.BusinessEntity;

import java.util.ArrayList;
import java.util.List;

public class RobOrder4Activity extends BaseActivity {
	private MapView mapView;
	private ListView lv;
	private MapUtil mapUtil ;
	private RobOrder4Adapter adapter;
	private List<RobOrder4Bean> list; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapUtil = new MapUtil();
		mapUtil.init(getApplicationContext());
		setContentView(R.layout.rob_order_4);	
		mapView = (MapView) findViewById(R.id.bmapView);
		lv = (ListView) findViewById(R.id.lv);
		mapUtil.initMap(mapView);
		list = new ArrayList<RobOrder4Bean>();
		for(int i=0;i<20;i++)
		{
			RobOrder4Bean bean = new RobOrder4Bean();
			bean.setShop("XX店");
			bean.setUsername("店员"+(i+1));
			list.add(bean);
		}
		adapter = new RobOrder4Adapter(this, list);
		lv.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapUtil.resume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapUtil.pause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapUtil.destroy();
	}
	@Override
	public void excute(BusinessEntity entity) {
	}
	/**
	 * Always returns null.
	 */
	public static BaseActivity getInstance() {
		return null;
	}
}
